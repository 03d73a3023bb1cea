/*
 * Wraps ViewPager's touch interception so an IllegalArgumentException thrown there is logged
 * instead of crashing.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class FixMultiViewPager extends ViewPager {

    private static final String     TAG         = FixMultiViewPager.class.getSimpleName();

    public FixMultiViewPager(Context context) {
        super(context);
    }

    public FixMultiViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // On that exception the method returns false, so the pager does not intercept this event
        // and it stays with the child views.
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (final IllegalArgumentException e) {
            Log.w(TAG, "onInterceptTouchEvent() ", e);
            e.printStackTrace();
        }

        return false;
    }
}
