/*
 * Hosts two activity lists, joined and published, as swipeable tabs under one title. init pairs
 * the two fragments with their tab labels in the same order and picks the starting tab from the
 * "index" extra.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.cytalix.tutor.R;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.fragment.JoinedOutdoorListFragment;
import com.cytalix.tutor.ui.fragment.PublishedOutdoorListFragment;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class UserOutDoorSortActivity extends BaseActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    @Override
    protected boolean isAutoHideKeyboard() {
        return false;
    }

    @Override
    protected void findViews() {
        super.findViews();
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("我的活动");
        fragments = new ArrayList<>();
        JoinedOutdoorListFragment fragment1 = new JoinedOutdoorListFragment();
        fragments.add(fragment1);
        PublishedOutdoorListFragment fragment2 = new PublishedOutdoorListFragment();
        fragments.add(fragment2);
        // Labels are given in the same order as the fragments list: joined first, published
        // second.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, new String[]{"我参与的", "我发布的"});
        viewPager.setAdapter(adapter);
        // With two fragments the limit is 1, so the tab not on screen is kept alive instead of
        // being rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(fragments.size() - 1);
        tabStrip.setViewPager(viewPager);
        // A missing "index" extra opens the first tab; 1 opens the second.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_sort_labels);
    }
}
