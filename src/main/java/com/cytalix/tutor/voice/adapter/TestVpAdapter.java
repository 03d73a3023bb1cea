/*
 * Supplies a ViewPager with a fixed four pages, each a new TextView holding the same fixed text. A
 * page's view is added to the container when it is created and removed when it is destroyed, and
 * the page key returned is the view itself.
 */
package com.cytalix.tutor.voice.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * @description 随意塞东西进去
 **/
public class TestVpAdapter extends PagerAdapter {
    @Override
    public int getCount() {
        return 4;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TextView textView = new TextView(container.getContext());
        textView.setText("测试vpAdapter");
        container.addView(textView);
        return textView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison works because instantiateItem returns the very TextView it added as
        // the page key.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
