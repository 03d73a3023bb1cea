/*
 * A white FrameLayout overlay holding two children: a centred column with a spinner and loading
 * text, and a full-size message text whose taps go to the refresh listener. showLoading,
 * showMessage and showContent choose which child shows or hide the whole overlay; at construction
 * the message is hidden, so the loading column shows from the start. setWarnTxt and
 * setLoadingVisible change one child without touching the rest.
 */
package com.brabevel.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay over a list: a spinner with text while loading, or a message (empty or error text)
 * that calls the refresh listener when tapped; showContent hides the overlay. It starts loading.
 */
public class Progressly extends FrameLayout implements View.OnClickListener {
    private final LinearLayout loadingLayout;
    private final ProgressBar progressBar;
    private final TextView loadingText;
    private final TextView messageText;
    private OnRefreshClickListener refreshClickListener;

    public Progressly(Context context) {
        this(context, null);
    }

    public Progressly(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.VERTICAL);
        loadingLayout.setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        loadingText = new TextView(context);
        loadingLayout.addView(progressBar);
        loadingLayout.addView(loadingText);
        addView(loadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        messageText.setVisibility(GONE);
        // Only the message text forwards taps, so the loading state cannot trigger a refresh.
        messageText.setOnClickListener(this);
        addView(messageText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void showLoading() {
        // Brings the overlay back after showContent or showMessage(false) hid it.
        setVisibility(VISIBLE);
        loadingLayout.setVisibility(VISIBLE);
        // Restores the spinner in case setLoadingVisible(false) hid it.
        progressBar.setVisibility(VISIBLE);
        messageText.setVisibility(GONE);
    }

    public void showContent() {
        setVisibility(GONE);
    }

    /**
     * With show true the message replaces the spinner; with false the overlay goes away.
     */
    public void showMessage(boolean show, CharSequence message) {
        if (!show) {
            showContent();
            return;
        }
        setVisibility(VISIBLE);
        // The message fills the overlay, so the loading column is hidden rather than left
        // underneath.
        loadingLayout.setVisibility(GONE);
        messageText.setText(message);
        messageText.setVisibility(VISIBLE);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
        // Setting the text also switches the overlay back to the loading state.
        showLoading();
    }

    public void setLoadingVisible(boolean visible) {
        progressBar.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Shows a warning in the message line without taking the overlay away.
     */
    public void setWarnTxt(String text) {
        messageText.setText(text);
        // The loading column is left as it is, so the warning and the spinner can show together.
        messageText.setVisibility(VISIBLE);
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        this.refreshClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps with no listener set are ignored.
        if (refreshClickListener != null) {
            refreshClickListener.onRefreshClick();
        }
    }

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }
}
