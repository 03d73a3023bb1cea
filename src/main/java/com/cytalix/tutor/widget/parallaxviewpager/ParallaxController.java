/*
 * Connects each page's scrolling view to one shared listener and adds the page position to every
 * event, so the listener knows which page moved. The listener field is package-visible so that
 * ParallaxHelper reports page changes through the same object.
 */
package com.cytalix.tutor.widget.parallaxviewpager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

/**
 * Hands the scrolls of each page's list to the listener, tagged with the page position.
 */
public class ParallaxController {
    final OnParallaxScrollListener listener;

    public ParallaxController(OnParallaxScrollListener listener) {
        this.listener = listener;
    }

    public void attach(RecyclerView recyclerView, final int pagePosition) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of dy since attach, so it equals the list's offset only when the list
            // started at its top. Each attached list keeps its own sum.
            private int scrollY;

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                scrollY += dy;
                listener.onRecyclerViewScroll(view, dx, dy, scrollY, pagePosition);
            }
        });
    }

    public void attach(AbsListView listView, final int pagePosition) {
        // setOnScrollListener replaces any listener already set on the list, whereas the
        // RecyclerView path adds one alongside others.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, pagePosition);
            }
        });
    }

    public void attach(final ScrollView scrollView, final int pagePosition) {
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                listener.onScrollViewScroll(scrollView, scrollX, scrollY, oldScrollX, oldScrollY, pagePosition);
            }
        });
    }
}
