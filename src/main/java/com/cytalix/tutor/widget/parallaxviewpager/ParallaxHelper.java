package com.cytalix.tutor.widget.parallaxviewpager;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * When another page is selected, tells the listener how far the header stands scrolled, so the
 * new page can be brought level with it.
 */
public class ParallaxHelper extends ViewPager.SimpleOnPageChangeListener {
    private final ParallaxController controller;
    private final View headerView;

    public ParallaxHelper(ViewPager viewPager, ParallaxController controller, View headerView) {
        this.controller = controller;
        this.headerView = headerView;
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageSelected(int position) {
        controller.listener.onScrollChanged((int) -headerView.getTranslationY(), position);
    }
}
