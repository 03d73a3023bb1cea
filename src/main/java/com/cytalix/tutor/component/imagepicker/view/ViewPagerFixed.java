/*
 * A ViewPager whose touch interception and touch handling catch an IllegalArgumentException thrown
 * by the base class. It prints the stack trace and reports the event as not consumed, so a bad
 * pointer sequence does not crash the app.
 */
package com.cytalix.tutor.component.imagepicker.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 触摸事件中抛出 IllegalArgumentException 时不崩溃的 ViewPager
 */
public class ViewPagerFixed extends ViewPager {

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Returning false lets the parent and children keep receiving the gesture instead of
            // the pager claiming it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

}
