package com.cytalix.tutor.widget.parallaxviewpager;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Scrolls of the pages under a shared parallax header, each tagged with its page position.
 */
public interface OnParallaxScrollListener {

    /**
     * A page was selected while the header stood scrolled by scrollY.
     */
    void onScrollChanged(int scrollY, int pagePosition);

    void onRecyclerViewScroll(RecyclerView view, int dx, int dy, int scrollY, int pagePosition);

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    void onScrollViewScroll(ScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY, int pagePosition);
}
