/*
 * Finds a single PanelSwitchLayout inside a view tree and forwards keyboard and panel commands and
 * state queries to it. Builder collects a Window, a root view, listener and measurer lists, and
 * flags. build searches the root view for exactly one PanelSwitchLayout, then the private
 * constructor pushes every collected setting into that layout through applyBuilder. Turning
 * logging on sets the global Constants.DEBUG and adds PanelEventLogger to all four listener lists.
 * After construction, each public method delegates directly to the layout.
 */
package com.wellevia.activity.panel.view.panel;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.wellevia.activity.panel.view.panel.interfaces.DefaultIntSource;
import com.wellevia.activity.panel.view.panel.interfaces.DefaultPanelListener;
import com.wellevia.activity.panel.view.panel.interfaces.DefaultPanelMetrics;
import com.wellevia.activity.panel.view.panel.interfaces.DefaultViewFocusListener;
import com.wellevia.activity.panel.view.panel.interfaces.DefaultViewSelectListener;
import com.wellevia.activity.panel.view.panel.interfaces.DefaultVisibilityListener;
import com.wellevia.activity.panel.view.panel.interfaces.IntSource;
import com.wellevia.activity.panel.view.panel.interfaces.PanelListener;
import com.wellevia.activity.panel.view.panel.interfaces.PanelMetrics;
import com.wellevia.activity.panel.view.panel.interfaces.PositionFilter;
import com.wellevia.activity.panel.view.panel.interfaces.ViewFocusListener;
import com.wellevia.activity.panel.view.panel.interfaces.ViewSelectListener;
import com.wellevia.activity.panel.view.panel.interfaces.VisibilityListener;
import com.wellevia.activity.panel.view.panel.log.PanelEventLogger;
import com.wellevia.activity.panel.view.panel.view.PanelSwitchLayout;

import java.util.ArrayList;
import java.util.List;

public class PanelSwitchHelper {
    /**
     * Taken from the builder in applyBuilder and dereferenced by every other method.
     */
    private PanelSwitchLayout panelSwitchLayout;

    private PanelSwitchHelper(PanelSwitchHelper.Builder builder, boolean isKeyboardActive, boolean isFullScreen) {
        this.applyBuilder(builder, isKeyboardActive, isFullScreen);
    }
    public boolean isKeyboardState() {
        return this.panelSwitchLayout.isKeyboardState();
    }

    public boolean isPanelState() {
        return this.panelSwitchLayout.isPanelState();
    }

    public boolean isResetState() {
        return this.panelSwitchLayout.isResetState();
    }

    public void closePanel() {
        this.panelSwitchLayout.checkoutPanel(-1, true);
    }

    public boolean isContentScrollOutsizeEnabled() {
        return this.panelSwitchLayout.isContentScrollOutsizeEnable();
    }

    public void clickViewById(int id) {
        // The id must belong to a view inside the layout's tree. If findViewById returns null,
        // performClick throws a NullPointerException.
        this.panelSwitchLayout.findViewById(id).performClick();
    }

    private void applyBuilder(PanelSwitchHelper.Builder builder, boolean initialVisible, boolean isFullScreen) {
        // DEBUG is static, so the most recently built helper decides logging for all of them.
        Constants.DEBUG = builder.loggingEnabled;
        if (builder.loggingEnabled) {
            // The logger is added before bindListener below, so it is bound along with the
            // caller's listeners and receives the same events.
            builder.keyboardStateListeners.add(PanelEventLogger.getInstance());
            builder.panelStateListeners.add(PanelEventLogger.getInstance());
            builder.contentScrollListeners.add(PanelEventLogger.getInstance());
            builder.editFocusListeners.add(PanelEventLogger.getInstance());
        }

        this.panelSwitchLayout = builder.panelSwitchLayout;
        this.panelSwitchLayout.setTriggerViewClickInterceptor(builder.triggerViewClickInterceptor);
        this.panelSwitchLayout.setContentScrollOutsizeEnable(builder.contentScrollOutsizeEnabled);
        this.panelSwitchLayout.setScrollMeasurers(builder.scrollMeasurers);
        this.panelSwitchLayout.setPanelHeightMeasurers(builder.panelHeightMeasurers);
        // Listeners and measurers are handed over before bindWindow. The optional switch to the
        // keyboard comes last, once every setting is in place.
        this.panelSwitchLayout.bindListener(builder.keyboardStateListeners, builder.panelStateListeners,
                builder.contentScrollListeners, builder.editFocusListeners);
        this.panelSwitchLayout.bindWindow(builder.window, isFullScreen);
        // build() passes false here; only build(true) asks for the keyboard at once.
        if (initialVisible) {
            this.panelSwitchLayout.toKeyboardState(true);
        }

    }

    public void setContentScrollOutsizeEnabled(boolean isOpen) {
        this.panelSwitchLayout.setContentScrollOutsizeEnable(isOpen);
    }

    public void addEditText(EditText editText) {
        // Edit texts are registered with the content container's input action, not with the helper
        // itself.
        this.panelSwitchLayout.getContentContainer().getInputActionImpl().addEditText(editText);
    }
    public void removeEditText(EditText editText)
    {
        this.panelSwitchLayout.getContentContainer().getInputActionImpl().removeEditText(editText);
    }

    public void setKeyboardState(boolean toKeyboard) {
        this.panelSwitchLayout.toKeyboardState(toKeyboard);
    }

    public boolean hookSystemBack() {
        // Returns exactly what the layout reports; the helper adds no logic of its own.
        return this.panelSwitchLayout.hookSystemBackByPanelSwitcher();
    }

    /**
     * Collects configuration for one helper. Methods typed with the listener and measurer
     * interfaces skip an item already in the list, judged by equals through contains. The Default*
     * variants append without checking.
     */
    public static class Builder {
        List<ViewSelectListener> keyboardStateListeners = new ArrayList();
        List<PanelListener> panelStateListeners = new ArrayList();
        List<VisibilityListener> contentScrollListeners = new ArrayList();
        List<ViewFocusListener> editFocusListeners = new ArrayList();

        Window window;
        View rootView;
        List<IntSource> scrollMeasurers = new ArrayList();
        List<PanelMetrics> panelHeightMeasurers = new ArrayList();
        PositionFilter triggerViewClickInterceptor = null;
        /**
         * Stays null until build finds the layout in the root view.
         */
        PanelSwitchLayout panelSwitchLayout = null;
        boolean loggingEnabled = false;
        boolean fullScreen = false;
        /**
         * Outside-content scrolling is enabled unless the caller turns it off.
         */
        boolean contentScrollOutsizeEnabled = true;

        /**
         * Uses the Activity window and its decor view as the search root. No validate call is made
         * here.
         */
        public Builder(Activity activity) {
            this.window = activity.getWindow();
            this.rootView = activity.getWindow().getDecorView();
        }

        /**
         * The window comes from the hosting Activity and the root from the fragment's view.
         * validate throws if either is null, so the fragment must be attached and must already
         * have created its view.
         */
        public Builder(Fragment fragment) {
            if (fragment.getActivity() != null) {
                this.window = fragment.getActivity().getWindow();
            }

            this.rootView = fragment.getView();
            this.validate(this.window);
        }

        /**
         * The window comes from the fragment's dialog. The boolean parameter is never read.
         */
        public Builder(DialogFragment fragment, boolean unused) {
            if (fragment.getDialog() != null) {
                this.window = fragment.getDialog().getWindow();
            }

            this.rootView = fragment.getView();
            this.validate(this.window);
        }

        public Builder(Window window, View rootView) {
            this.window = window;
            this.rootView = rootView;
        }

        /**
         * The window is checked first, so when both are null the window message is the one thrown.
         */
        private void validate(Window window) {
            if (window == null) {
                throw new RuntimeException("PanelSwitchHelper Builderbuild : window can't be null!please set value by call #Builder!!");
            } else if (this.rootView == null) {
                throw new RuntimeException("PanelSwitchHelper Builderbuild : rootView can't be null!please set value by call #Builder");
            }
        }

        Builder addScrollMeasurer(IntSource measurer) {
            if (!this.scrollMeasurers.contains(measurer)) {
                this.scrollMeasurers.add(measurer);
            }

            return this;
        }

        Builder addScrollMeasurerAdapter(DefaultIntSource measurer) {
            this.scrollMeasurers.add(measurer);
            return this;
        }

        Builder setContentScrollOutsizeEnabled(boolean enabled) {
            this.contentScrollOutsizeEnabled = enabled;
            return this;
        }

        Builder addPanelHeightMeasurer(PanelMetrics measurer) {
            if (!this.panelHeightMeasurers.contains(measurer)) {
                this.panelHeightMeasurers.add(measurer);
            }

            return this;
        }

        Builder addPanelHeightListener(DefaultPanelMetrics measurer) {
            this.panelHeightMeasurers.add(measurer);
            return this;
        }



        Builder setTriggerViewClickInterceptor(PositionFilter interceptor) {
            this.triggerViewClickInterceptor = interceptor;
            return this;
        }

        public Builder addKeyboardStateListener(ViewSelectListener listener) {
            if (!this.keyboardStateListeners.contains(listener)) {
                this.keyboardStateListeners.add(listener);
            }

            return this;
        }

        public Builder addKeyboardStateAdapter(DefaultViewSelectListener listener) {
            this.keyboardStateListeners.add(listener);
            return this;
        }

        public Builder addPanelStateListener(PanelListener listener) {
            if (!this.panelStateListeners.contains(listener)) {
                this.panelStateListeners.add(listener);
            }

            return this;
        }

        public Builder addPanelStateCallback(DefaultPanelListener listener) {
            this.panelStateListeners.add(listener);
            return this;
        }

        public Builder addContentScrollListener(VisibilityListener listener) {
            if (!this.contentScrollListeners.contains(listener)) {
                this.contentScrollListeners.add(listener);
            }

            return this;
        }

        Builder addContentScrollCallback(DefaultVisibilityListener listener) {
            this.contentScrollListeners.add(listener);
            return this;
        }

        Builder addEditFocusListener(DefaultViewFocusListener listener) {
            this.editFocusListeners.add(listener);
            return this;
        }

        public Builder addKeyboardVisibilityListener(ViewFocusListener listener) {
            if (!this.editFocusListeners.contains(listener)) {
                this.editFocusListeners.add(listener);
            }

            return this;
        }

        public Builder setLoggingEnabled(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        public Builder setFullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public PanelSwitchHelper build() {
            return this.build(false);
        }

        /**
         * A depth-first search. A matching layout's own children are not searched, because the
         * instanceof test comes first. A second match anywhere else in the tree throws.
         */
        private void findPanelSwitchLayout(View view) {
            if (view instanceof PanelSwitchLayout) {
                if (this.panelSwitchLayout != null) {
                    throw new RuntimeException("PanelSwitchHelper Builderbuild : rootView has one more panelSwitchLayout!!");
                }

                this.panelSwitchLayout = (PanelSwitchLayout)view;
            } else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup)view;
                int childCount = group.getChildCount();

                for(int index = 0; index < childCount; ++index) {
                    this.findPanelSwitchLayout(group.getChildAt(index));
                }
            }

        }

        public PanelSwitchHelper build(boolean initialVisible) {
            // The found layout stays in the field. A second build on the same Builder therefore
            // finds it again and throws the "one more" error, so each Builder builds only once.
            this.findPanelSwitchLayout(this.rootView);
            if (this.panelSwitchLayout == null) {
                throw new RuntimeException("PanelSwitchHelper Builderbuild : not found PanelSwitchLayout!");
            } else {
                return new PanelSwitchHelper(this, initialVisible, this.fullScreen);
            }
        }
    }
}
