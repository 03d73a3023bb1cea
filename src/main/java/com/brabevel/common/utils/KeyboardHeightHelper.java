package com.brabevel.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the activity's visible frame and reports the soft keyboard opening and closing.
 */
public class KeyboardHeightHelper implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View rootView;
    private KeyboardListener listener;
    private boolean opened;

    public KeyboardHeightHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rootView.getRootView().getHeight() - rect.bottom;
        // More than 100 px hidden below the visible frame counts as an open keyboard.
        boolean nowOpened = height > 100;
        if (nowOpened != opened) {
            opened = nowOpened;
            if (listener != null) {
                listener.onKeyboardChanged(opened, nowOpened ? height : 0);
            }
        }
    }

    public interface KeyboardListener {
        void onKeyboardChanged(boolean opened, int keyboardHeight);
    }
}
