/*
 * Builds a dialog with a spinner above a text line on a dark translucent panel and wraps show,
 * dismiss and cancel in isShowing checks, so repeated calls do nothing extra. showLoadingIfActive
 * walks context wrappers back to an Activity and skips showing once that activity is finishing.
 * The text can be changed before or while the dialog shows.
 */
package com.brabevel.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading dialog: a spinner and a line of text on a dark rounded panel.
 */
public class LoadingDialogHelper extends Dialog {
    private TextView messageView;

    public LoadingDialogHelper(Context context) {
        super(context);
        init();
    }

    public static LoadingDialogHelper create(Activity activity) {
        return new LoadingDialogHelper(activity);
    }

    /**
     * Builds the dialog's content; the constructor already calls it.
     */
    public void init() {
        // Must run before setContentView, or the window feature request fails.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the dark panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        panel.setPadding(pad, pad, pad, pad);
        panel.setBackgroundColor(0xcc000000);
        panel.addView(new ProgressBar(getContext()));
        messageView = new TextView(getContext());
        messageView.setTextColor(Color.WHITE);
        messageView.setText("加载中...");
        panel.addView(messageView);
        setContentView(panel);
        // Taps outside the panel do not close it.
        setCanceledOnTouchOutside(false);
    }

    public void setLoadingText(String text) {
        messageView.setText(text);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    /**
     * Shows only while the owning activity is alive.
     */
    public void showLoadingIfActive() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is reached or no wrapper is left.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // If no Activity is found the dialog is shown anyway; only a finishing activity stops it.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            showLoading();
        }
    }

    public void showMessage(String text) {
        setLoadingText(text);
        showLoadingIfActive();
    }

    public boolean isLoading() {
        return isShowing();
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Same as dismissLoading.
     */
    public void hideLoading() {
        dismissLoading();
    }

    /**
     * Same as dismissLoading.
     */
    public void stopAndDismiss() {
        dismissLoading();
    }

    public void cancelLoading() {
        // Unlike dismiss, cancel also notifies any cancel listener before closing.
        if (isShowing()) {
            cancel();
        }
    }
}
