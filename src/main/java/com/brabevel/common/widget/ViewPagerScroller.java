/*
 * Swaps the pager's private mScroller field, found by reflection, for a Scroller that ignores the
 * requested duration and always uses the given one.
 */
package com.brabevel.common.widget;

import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Gives a ViewPager a fixed page-change duration by replacing its private scroller.
 */
public class ViewPagerScroller {

    public void init(ViewPager viewPager, final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new Scroller(viewPager.getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // If the field is missing or not writable, the exception is only printed and the pager
            // keeps its own scroller.
            e.printStackTrace();
        }
    }
}
