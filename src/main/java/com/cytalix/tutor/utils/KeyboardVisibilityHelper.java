/*
 * Detects whether the soft keyboard is showing by watching layout passes of the activity's content
 * view and comparing the visible window frame with the root view's height. attach builds an
 * instance that it does not keep, so the layout listener it registers is its only reference and
 * there is no call to detach it. The listener is told something only when the visible height
 * changes, and that includes the first layout after attaching.
 */
package com.cytalix.tutor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardVisibilityHelper {
    private View contentView;
    private Activity activity;
    //键盘弹出监听者
    KeyboardListener listener;

    private KeyboardVisibilityHelper(Activity act, KeyboardListener listener) {
        this.listener = listener;
        int resourceId = act.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // Reads the platform's status bar height resource, looked up by name in the "android"
        // package.
        statusBarHeight = act.getResources().getDimensionPixelSize(resourceId);
        activity = act;
        // Takes the first child of the content frame, which is the layout given to setContentView,
        // so attach must run after the content view has been set.
        contentView = ((FrameLayout) act.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // contentHeight is captured once, on the first layout pass only.
                        if (firstLayout) {
                            contentHeight = contentView.getHeight();
                            firstLayout = false;
                        }
                        notifyKeyboardState();
                    }
                });
    }

    /**
     * 可见区域高度变化时，根据被遮挡的高度判断键盘显示或隐藏
     */
    private void notifyKeyboardState() {
        int newHeight = getVisibleHeight();
        // visibleHeight starts at 0, so the first layout pass always produces a shown or hidden
        // call.
        if (newHeight != visibleHeight) {
            // two kinds of notifications are possible here:
            // keyboard is shown or keyboard is hidden
            int delta = contentView.getRootView().getHeight() - newHeight;
            // Shown when more than a quarter of the root height is covered: with a root of 2000
            // px, visible 1200 gives 800 > 500, shown; visible 1900 gives 100, hidden, so the
            // status bar alone stays under the threshold.
            if (delta > contentView.getRootView().getHeight() / 4) {
                listener.onKeyboardShown();
            } else {
                listener.onKeyboardHidden();
            }
            visibleHeight = newHeight;
        }
    }
    private int statusBarHeight;
    private boolean firstLayout = true;
    private int visibleHeight;
    private int contentHeight;
    public static void attach(Activity activity, KeyboardListener listener) {
        new KeyboardVisibilityHelper(activity, listener);
    }

    private int getVisibleHeight() {
        final Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Height of the window area not covered by system bars or the keyboard.
        int visibleHeight = r.bottom - r.top;
        return visibleHeight;
    }
    public interface KeyboardListener {
        /**
         * 键盘显示
         */
        void onKeyboardShown();
        /**
         * 键盘隐藏
         */
        void onKeyboardHidden();
    }
}
