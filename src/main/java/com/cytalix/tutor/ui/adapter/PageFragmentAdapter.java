/*
 * Pages a list of refreshable recycler fragments in a ViewPager. Every fragment it hands out gets
 * the same RecycledViewPool, so item views dropped by one page can be reused by another. getItem
 * routes through getFragment, which attaches the pool before the pager receives the fragment.
 */
package com.cytalix.tutor.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v7.widget.RecyclerView;

import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;

import java.util.List;

public class PageFragmentAdapter extends FragmentStatePagerAdapter {

    private List<SmartRefreshRecyclerFragment> fragments;
    private String[] titles;
    /**
     * A single pool that lasts as long as the adapter and is shared by every page it returns.
     */
    RecyclerView.RecycledViewPool recycledViewPool=new RecyclerView.RecycledViewPool();

    public PageFragmentAdapter(FragmentManager fm, List<SmartRefreshRecyclerFragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Returns the list's fragment at the given position after attaching the shared pool. Repeated
     * calls attach the same pool again.
     */
    public SmartRefreshRecyclerFragment getFragment(int position) {
        SmartRefreshRecyclerFragment smartRefreshRecyclerFragment=fragments.get(position);
        // shared pool across pages, up to 20 recycled views per view type
        recycledViewPool.setMaxRecycledViews(1,20);
        // The caps are applied again on every call, which has no further effect after the first.
        // View types not listed keep the pool's default cap.
        recycledViewPool.setMaxRecycledViews(2,20);
        recycledViewPool.setMaxRecycledViews(3,20);
        recycledViewPool.setMaxRecycledViews(5,20);
        recycledViewPool.setMaxRecycledViews(6,20);
        recycledViewPool.setMaxRecycledViews(8,20);
        recycledViewPool.setMaxRecycledViews(12,20);
        smartRefreshRecyclerFragment.setRecycledViewPool(recycledViewPool);
        return fragments.get(position);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
