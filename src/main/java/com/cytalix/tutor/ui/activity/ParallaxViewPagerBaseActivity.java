/*
 * Base for screens where a ViewPager sits under a shared parallax header. Each page's scrolling
 * view reports its scroll through the listener callbacks, tagged with its page position. Only the
 * page being shown moves the header, by passing a vertical offset to the subclass's scrollHeader.
 * viewPager, parallaxController and headerView must be set before createParallaxHelper is called.
 */
package com.cytalix.tutor.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.cytalix.tutor.widget.parallaxviewpager.OnParallaxScrollListener;
import com.cytalix.tutor.widget.parallaxviewpager.ParallaxController;
import com.cytalix.tutor.widget.parallaxviewpager.ParallaxHelper;
import com.brabevel.common.basepage.BaseActivity;

public abstract class ParallaxViewPagerBaseActivity extends BaseActivity implements OnParallaxScrollListener{

    @SuppressWarnings("UnusedDeclaration")
    public static final String TAG = ParallaxViewPagerBaseActivity.class.getSimpleName();

    protected static final String IMAGE_TRANSLATION_Y = "image_translation_y";
    protected static final String HEADER_TRANSLATION_Y = "header_translation_y";

    protected ViewPager viewPager;

    protected ParallaxController parallaxController;
    protected View headerView;
    protected int imageMaxHeight;
    protected int headerHeight;

    protected int scrollOffset;
    protected int lastScrollY;

    @Override
    public void onScrollChanged(int scrollY, int pagePosition) {

    }

    /**
     * Events from pages other than the selected one are ignored, so pages that are not shown
     * cannot move the shared header.
     */
    @Override
    public void onRecyclerViewScroll(RecyclerView view, int dx, int dy, int scrollY, int pagePosition) {
        if (viewPager.getCurrentItem() == pagePosition) {
            scrollHeader(scrollY);
        }
    }

    @Override
    public void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        if (viewPager.getCurrentItem() == pagePosition) {
            scrollHeader(getListScrollY(view));
        }
    }

    @Override
    public void onScrollViewScroll(ScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY, int pagePosition) {
        if (viewPager.getCurrentItem() == pagePosition) {
            scrollHeader(view.getScrollY());
        }
    }

    protected abstract void setupHeader();

    protected abstract void onHeaderScrollStart();

    protected abstract void scrollHeader(int scrollY);

    protected ParallaxHelper createParallaxHelper() {
        return new ParallaxHelper(viewPager, parallaxController, headerView);
    }

    /**
     * Estimates the scroll offset from the first visible child and treats every row as having that
     * child's height. From position 1 on, headerHeight is added. For example, headerHeight 300,
     * position 2, row height 100 and top -40 give 300 + 200 + 40 = 540. Position 0 with top -25
     * gives 25. An empty list gives 0.
     */
    protected int getListScrollY(AbsListView listView) {
        View topChild = listView.getChildAt(0);
        if (topChild == null) {
            return 0;
        } else {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int top = topChild.getTop();

            int headerHeight;
            if (firstVisiblePosition >= 1) {
                headerHeight = this.headerHeight;
            } else {
                headerHeight = 0;
            }

            return headerHeight + firstVisiblePosition * topChild.getHeight() - top;
        }
    }
}
