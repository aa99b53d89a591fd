/*
 * Shows a floating log console in a `PopupWindow` anchored near the bottom of the screen, and
 * collects log entries for it. `showWithMargin` builds a fresh `ConsoleView` and popup, sizes
 * them, and shows the popup 500 ms later. Until a view exists, entries passed to `addLog` are
 * buffered in `pendingLogs`. Each entry is also posted to the main thread, where it is added to
 * the view and written to a file. The maximize listener resizes and re-shows the popup, so it
 * needs `popupWindow` and `anchorView` from a prior `show` call.
 */
package com.wellevia.activity.console;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.wellevia.activity.console.log.ConsoleLog;
import com.wellevia.activity.console.model.LogEntry;
import com.wellevia.activity.console.utils.ConsoleResources;
import com.wellevia.activity.console.utils.LogFileWriter;
import com.wellevia.activity.console.widget.ConsoleView;
import com.wellevia.activity.manager.SdkConfig;
import com.wellevia.activity.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class ConsoleWindow {
    /**
     * In dp; `showWithMargin` converts it to pixels with `ConsoleResources.dpToPx`.
     */
    private static final int DEFAULT_WIDTH = 120;
    private static final String[] MODULES = {"Apk", "Act", "Js", "Dfga", "Push", "Space", "Fairy", "Apk"};
    // ALL:All Levels
    // DEBUG、INFO、WARN、ERROR
    private static final String[] TABS = {"All", "Info", "Debug", "Warn", "Error"};

    /**
     * Static and set to true at the end of `showWithMargin`, before the delayed show runs, so
     * `isShowing` can report true while the popup is not yet on screen; `dismissPopup` also reads
     * it.
     */
    private static boolean sVisible = false;

    private ConsoleView consoleView;
    private PopupWindow popupWindow;
    private int defaultHeight = 0;
    private int popupWidth = 0;
    private View anchorView;
    private int marginBottom = 0;
    private List<LogEntry> pendingLogs;

    /**
     * On maximize, the popup becomes full width and half the screen height at offset (0, 0). On
     * restore, it gets the stored pixel size again at x = screenWidth − popupWidth. For example, a
     * 1080-px screen with a 360-px popup restores at x = 720, y = marginBottom.
     */
    private ConsoleView.ConsoleClickListener consoleListener =
            new ConsoleView.ConsoleClickListener() {
                @Override
                public void onMaximizeChanged(boolean isMaximize) {
                    dismissPopup();
                    ConsoleLog.debug("screenHeight = " + ConsoleResources.getInstance().getScreenHeight());
                    if (isMaximize) {
                        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                        popupWindow.setHeight(ConsoleResources.getInstance().getScreenHeight() / 2);
                        showAtLocation(0, 0);
                    } else {
                        popupWindow.setWidth(popupWidth);
                        popupWindow.setHeight(defaultHeight);
                        showAtLocation(ConsoleResources.getInstance().getScreenWidth() - popupWidth, marginBottom);
                    }
                }

                @Override
                public void onConsoleClick() {
                }
            };

    private ConsoleWindow() {
    }

    private static class InstanceHolder {
        private static final ConsoleWindow instance = new ConsoleWindow();
    }

    public static ConsoleWindow getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isShowing() {
        return sVisible;
    }

    public void dismiss() {
        // The flag is cleared at once, while the dismiss and nulling of `popupWindow` run through
        // `ThreadUtils.runOnThread`.
        sVisible = false;
        ThreadUtils.runOnThread(new Runnable() {
            @Override
            public void run() {
                ConsoleLog.debug("consoleWindow " + (popupWindow == null ? "= null" : "!= null"));
                try {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                } catch (Exception e) {
                    ConsoleLog.error(e.toString());
                }

            }
        });
    }


    public void logSdk(String tag, String message) {
        log(tag, message, "sdk");
    }

    public void show(View anchor) {
        showWithMargin(anchor, 0);
    }

    /**
     * Each call first dismisses any existing popup, then builds a new view and window.
     * `marginBottom` is given in dp and stored in pixels.
     */
    public void showWithMargin(View anchor, int marginBottom) {
        dismissPopup();
        anchorView = anchor;
        Context context = anchor.getContext();

        // Must run before `dpToPx` and the screen-size getters below use `ConsoleResources`.
        ConsoleResources.getInstance().init(context);
        consoleView = new ConsoleView(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fixed 100, not converted from dp, unlike the popup sizes below.
        lp.bottomMargin = 100;
        consoleView.setLayoutParams(lp);
        consoleView.setOnConsoleClickListener(consoleListener);


        consoleView.setModules(MODULES);
        consoleView.setTabs(TABS);
        popupWindow = new PopupWindow(consoleView);
        popupWidth = ConsoleResources.getInstance().dpToPx(anchorView.getContext(), DEFAULT_WIDTH);
        defaultHeight = ConsoleResources.getInstance().dpToPx(context, 50);
        this.marginBottom = ConsoleResources.getInstance().dpToPx(context, marginBottom);
        ConsoleLog.debug("marginBottom = " + marginBottom + ", mMarginBottom = " + this.marginBottom);
        popupWindow.setWidth(popupWidth);
        ConsoleLog.debug("mDefaultHeight = " + defaultHeight);
        popupWindow.setHeight(defaultHeight);
        // Showing is posted to the anchor's queue with a 500 ms delay; the runnable reads the
        // fields when it runs, so a second `show` within that window changes what this one uses.
        anchorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Qualified with `ConsoleWindow.this` because the method parameter `marginBottom`
                // shadows the field inside `showWithMargin`.
                showAtLocation(ConsoleResources.getInstance().getScreenWidth() - popupWidth, ConsoleWindow.this.marginBottom);
            }
        }, 500);
        sVisible = true;
    }

    /**
     * Any exception from `showAtLocation` is logged and swallowed, so callers never see a show
     * failure.
     */
    private void showAtLocation(int x, int y) {
        try {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, x, y);
        } catch (Exception e) {
            ConsoleLog.error(e.toString());
        }
    }

    /**
     * Acts only when visible and a popup exists; unlike `dismiss`, it keeps the `popupWindow`
     * reference so the maximize listener can resize and show it again.
     */
    private void dismissPopup() {
        if (sVisible && this.popupWindow != null) {
            ThreadUtils.runOnThread(new Runnable() {
                @Override
                public void run() {
                    ConsoleLog.debug("dissmiss");
                    try {
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        ConsoleLog.error(e.toString());
                    }

                }
            });
        }
    }

    /**
     * With no view yet, the entry is appended to `pendingLogs`, creating the list if needed. Once
     * a view exists, a waiting buffer is handed to `initData` and set to null, and the entry goes
     * only through `consoleView.addLog`. If the main handler is null, the entry is neither shown
     * nor written to the file.
     */
    public void addLog(final LogEntry entry) {
        if (consoleView != null) {
            if (pendingLogs != null) {
                consoleView.initData(pendingLogs);
                pendingLogs = null;
            }
        } else {
            if (pendingLogs == null) {
                pendingLogs = new ArrayList<>();
            }
        }
        if (pendingLogs != null) {
            pendingLogs.add(entry);
        }

        if (SdkConfig.getInstance().getMainHandler() != null) {
            SdkConfig.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because `consoleView` may have been null
                    // when `addLog` was called.
                    if (consoleView != null) {
                        consoleView.addLog(entry);
                    }
                    if (SdkConfig.getInstance().getAppContext() != null) {
                        LogFileWriter.getInstance().writeEntry(SdkConfig.getInstance().getAppContext(), entry);
                    }
                }
            });
        }
    }

    public void logApk(String tag, String message) {
        log(tag, message, "apk");
    }


    /**
     * Entries with a null or empty tag are dropped; `logSdk` and `logApk` pass the level strings
     * "sdk" and "apk".
     */
    public void log(String tag, String message, String level) {
        if (!TextUtils.isEmpty(tag)) {
            addLog(new LogEntry(tag, message, level));
        }
    }

}
