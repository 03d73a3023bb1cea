package com.brabevel.common.widget.ClipViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.brabevel.common.widget.ViewPagerScroller;

/**
 * A ViewPager whose neighbouring pages show beside the current one (the layout gives it side
 * margins and clipChildren false).
 */
public class ClipViewPager extends ViewPager {

    public ClipViewPager(Context context) {
        super(context);
    }

    public ClipViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeedScroller(int duration) {
        new ViewPagerScroller().init(this, duration);
    }
}
