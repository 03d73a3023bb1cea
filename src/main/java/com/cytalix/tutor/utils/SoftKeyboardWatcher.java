/*
 * Detects the soft keyboard being shown or hidden by checking the window's visible height on each
 * global layout pass of the decor view. The first pass only records the height. After that, a drop
 * of more than 200 px counts as shown and a rise of more than 200 px counts as hidden; each is
 * reported with the size of the change, which then becomes the new baseline. attach is the entry
 * point: it creates a watcher and sets its listener.
 */
package com.cytalix.tutor.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 用于监控键盘的显示与隐藏
 * <p/>
 * 解决Android键盘弹起与隐藏监听问题
 */
public class SoftKeyboardWatcher {
    private View contentView;
    private SoftKeyboardListener listener;
    /**
     * Visible height at the last reported change; 0 means nothing has been measured yet.
     */
    int lastVisibleHeight;

    /**
     * 传入Activity
     *
     * @param activity
     */
    public SoftKeyboardWatcher(Activity activity) {
        contentView = activity.getWindow().getDecorView();

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect outRect = new Rect();
                contentView.getWindowVisibleDisplayFrame(outRect);

                int visibleHeight = outRect.height();
                System.out.println("" + visibleHeight);
                if (lastVisibleHeight == 0) {
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //可见高度未变化
                if (lastVisibleHeight == visibleHeight) {
                    return;
                }
                //键盘弹出
                if (lastVisibleHeight - visibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardShown(lastVisibleHeight - visibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
                //键盘收起
                if (visibleHeight - lastVisibleHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(visibleHeight - lastVisibleHeight);
                    }
                    lastVisibleHeight = visibleHeight;
                    return;
                }
            }
        });
    }

    /**
     * 监听
     *
     * @param activity
     * @param listener
     */
    public static void attach(Activity activity, SoftKeyboardListener listener) {
        SoftKeyboardWatcher watcher = new SoftKeyboardWatcher(activity);
        watcher.setListener(listener);
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    private void setListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * 监听
     */
    public interface SoftKeyboardListener {

        /**
         * 键盘弹起
         */
        void onKeyboardShown(int height);

        /**
         * 键盘收起
         */
        void onKeyboardHidden(int height);
    }

}
