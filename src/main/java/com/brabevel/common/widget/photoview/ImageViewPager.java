package com.brabevel.common.widget.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for picture browsing: setCurrentItem jumps without scrolling when jumpFast is set.
 */
public class ImageViewPager extends ViewPager {
    private boolean jumpFast;

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setJumpFast(boolean jumpFast) {
        this.jumpFast = jumpFast;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, !jumpFast);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A multi-touch gesture on a page can leave the pager with a stale pointer index.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
