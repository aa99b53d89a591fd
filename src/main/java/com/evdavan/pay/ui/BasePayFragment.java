/*
 * The base of the pay screens. onCreate takes the activity as the context and then reads the
 * arguments. onCreateView stacks a title bar over the subclass's view and passes that bar to
 * setupTitleLayout, which records it in titleLayout, so overrides must call super first. The back
 * key and closing both clear the pay manager's state before finishing the activity. The remaining
 * helpers resolve resources by name and show the SDK's AlertDialog.
 */
package com.evdavan.pay.ui;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evdavan.pay.EvdavanPayManager;
import com.evdavan.pay.common.PayStringUtil;
import com.evdavan.pay.ui.view.TitleLayout;
import com.evdavan.sdk.ui.view.AlertDialog;

/**
 * A pay page: the title bar over the page's own view (createView), its arguments read first
 * (loadArguments), the back key, closing, and the SDK's dialogs.
 */
public abstract class BasePayFragment extends Fragment {
    protected Context context;
    protected TitleLayout titleLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before loadArguments, so subclasses can already use the context there.
        context = getActivity();
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TitleLayout title = new TitleLayout(context);
        page.addView(title);
        // A height of 0 with weight 1 makes the page's view fill all the space under the title
        // bar.
        page.addView(createView(page), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Called after createView, so titleLayout is still null while createView runs.
        setupTitleLayout(title);
        return page;
    }

    protected void loadArguments() {
    }

    /** The page's view, under the title bar of the page view given. */
    protected abstract View createView(View view);

    protected void setupTitleLayout(TitleLayout layout) {
        titleLayout = layout;
    }

    public void onBackPressed() {
        closePayPage();
    }

    /** Leaves the pay screens: the payment's state ends (the result callback hears it). */
    protected void closePayPage() {
        // The state is cleared even when the activity is already gone, and before finishing.
        EvdavanPayManager.getInstance(context).clearState();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected String getResString(String name) {
        return PayStringUtil.getString(context, name);
    }

    protected int getResId(String name, String type) {
        // Resources.getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** A question: ok runs on yes; no only closes it. */
    protected void showDialog(String message, View.OnClickListener ok) {
        showDialog(message, null, ok, null, null);
    }

    protected void showDialog(String message, String positive, View.OnClickListener positiveListener,
            String negative, View.OnClickListener negativeListener) {
        createDialog(message, positive, positiveListener, negative, negativeListener).show();
    }

    /**
     * Subclasses can take the Dialog without showing it at once.
     */
    protected Dialog createDialog(String message, String positive, View.OnClickListener positiveListener,
            String negative, View.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context).setAlertMessage(message)
                .setPositiveButton(positive, positiveListener)
                .setNegativeButton(negative, negativeListener).create();
    }

    /** A message with one button. */
    protected void showMessage(String message, View.OnClickListener ok) {
        // Typed as an ALERT, unlike the two-button question dialogs.
        new AlertDialog.Builder(context).setAlertMessage(message).setPositiveButton(null, ok)
                .setTypeValue(AlertDialog.TypeValue.ALERT).show();
    }
}
