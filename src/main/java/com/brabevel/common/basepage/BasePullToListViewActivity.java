/*
 * Hosts a PullToRefreshListView and tracks page-based loading for subclasses. onCreate inflates
 * getLayoutId, finds the list, picks a pull mode from isRefreshEnabled and isLoadMoreEnabled, and
 * registers this class as the refresh, pull, scroll and touch listener. Pulling down runs
 * startRefresh, which rewinds paging; pulling up runs startLoadMore, which records the page being
 * requested. The readSuccess and readError overrides advance pageIndex and close the loading
 * indicator after a short delay. The scroll and touch listeners forward to overridable hooks, and
 * starting a touch scroll hides the soft keyboard.
 */
package com.brabevel.common.basepage;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brabevel.common.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.widget.jazzylistview.JazzyListView;
import com.brabevel.common.widget.jazzylistview.effects.JazzyTransitionEffect;
import com.brabevel.common.widget.listview.LoadingLayout;
import com.brabevel.common.widget.listview.PullToRefreshBase;
import com.brabevel.common.widget.listview.PullToRefreshListView;

/**
 * 包含xlistview的页面基类，可继承该基类开发相应的页面
 * 如果需要上拉加载更多，需要将isLoadMoreEnabled设置为true，并且在回调中根据hasNextPage来判断是否存在下一页,相应的改变hasNextPage
 * 如果不需要加载更多，则需要将isLoadMoreEnabled设置为false
 * 如果需要下拉刷新，需要将isRefreshEnabled设置为true，并且在刷新回调中，加载第一页数据
 * 如果不需要刷新，则需要将isRefreshEnabled设置为false
 */

public class BasePullToListViewActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener, PullToRefreshBase.OnPullEventListener {

    /*******************
     * 公用属性，子类可直接访问
     ******************************/
    @SuppressWarnings("unused")
    protected final static int START_PAGE = 0;

    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private static final String LOG_TAG = "BasePullToListViewActivity";

    /**
     * Kept as a String and copied into pageSize.
     */
    private static final String DEFAULT_PAGE_SIZE = "10";

    /************* 公用控件 **************/
    protected PullToRefreshListView refreshView;

    /********************** 下拉加载相关属性 ****************************/
    private int pageIndex = START_PAGE + 1;
    /**
     * Set by startLoadMore and cleared only when finishLoadLater's delayed task runs.
     */
    protected boolean loadingMore;
    protected boolean refreshing;
    /**
     * Read by readSuccess to decide whether a load-more moves pageIndex forward; subclasses update
     * it from their load callback, before readSuccess runs.
     */
    protected boolean hasNextPage = true;

    /**
     * Page currently requested: START_PAGE after a refresh, or the current pageIndex on a
     * load-more.
     */
    protected int lastPage = START_PAGE;
    protected String pageSize = DEFAULT_PAGE_SIZE;

    /**
     * Goes through refreshView, so it works only after onCreate has found the list.
     */
    protected void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getListView().setOnItemClickListener(listener);
    }

    protected void setAdapter(BaseAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    /**
     * Refresh plus load-more maps to BOTH, load-more alone to PULL_FROM_END, refresh alone to
     * PULL_FROM_START, neither to DISABLED.
     */
    private void setPullMode(boolean refreshEnabled, boolean loadMoreEnabled) {
        if (refreshEnabled && loadMoreEnabled) {
            refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        } else if (loadMoreEnabled) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        } else if (refreshEnabled) {
            refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /********************************
     * 公有回调，以下回调可能应用于子类
     ***************************************/

    public void setHasNextPage(boolean hasNextPage) {
        // Must be called before readSuccess for that response to affect the page increment.
        this.hasNextPage = hasNextPage;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Pull-down gesture from the list becomes a first-page reload.
        startRefresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up gesture from the list becomes a next-page load.
        startLoadMore();
    }

    @Override
    public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
                            PullToRefreshBase.Mode direction) {
        if (direction == PullToRefreshBase.Mode.PULL_FROM_END) {
            switch (state) {
                default:
                    break;
            }
        }
    }

    protected void onPageLoaded(String data) {

    }

    /*************************** 滚动事件封装 start ********************************/

    /**
     * 对列表操作的钩子，返回true消费该事件
     */
    @SuppressWarnings("unused")
    public boolean onListTouch(View v, MotionEvent evt) {
        // Returned by TouchListener, so returning true here stops the list from handling the
        // touch.
        return false;
    }

    /**
     * 列表滚动事件回调
     */
    public void onListScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {

    }

    /**
     * 列表滚动状态变化回调
     */
    @SuppressWarnings("unused")
    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            default:
                break;
        }

    }

    /**
     * Forwards list touches to onListTouch.
     */
    private class TouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return onListTouch(v, event);
        }
    }

    /**
     * Forwards list scrolls to the onListScroll and onListScrollStateChanged hooks, and hides the
     * keyboard when dragging begins.
     */
    protected class ScrollListener implements AbsListView.OnScrollListener {
        private int lastScrollState;

        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            onListScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            // Acts only on the change into TOUCH_SCROLL, so one drag hides the keyboard once.
            // lastScrollState starts at 0, which is SCROLL_STATE_IDLE, so the first drag also
            // counts.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && lastScrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // Searches the whole window for the focused view, not just the list.
                View current = view.getRootView().findFocus();
                if (current != null) {
                    DensityUtils.hideSoftInput(current.getContext(), current.getWindowToken());
                }
            }
            lastScrollState = scrollState;
            // 对外进行抛送
            onListScrollStateChanged(view, scrollState);
        }
    }

    /*******************************
     * 内部实现，尽量不要改变以下方法
     ****************************************/
    /**
     * 启动加载更多
     */
    protected void startLoadMore() {
        // For example, with pageIndex 2 after one successful load-more, lastPage becomes 2.
        lastPage = pageIndex;
        loadingMore = true;
    }

    /**
     * 该页面是否使能加载更多
     */
    protected boolean isLoadMoreEnabled() {
        // With both defaults false, setupPullMode leaves the list DISABLED unless a subclass
        // overrides one of them.
        return false;
    }

    /**
     * 该页面是否使能下拉刷新，false表示不可下拉刷新
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * 启动刷新
     */
    protected void startRefresh() {
        // Rewinds paging so the next load-more asks for page START_PAGE + 1 again.
        lastPage = START_PAGE;
        pageIndex = START_PAGE + 1;
        refreshing = true;
        getListKey();
    }

    public PullToRefreshListView getRefreshView() {
        return refreshView;
    }

    public void enableJazzyTransition() {
        // The list in the layout must be a JazzyListView, or this cast throws ClassCastException.
        JazzyListView listView = (JazzyListView) getListView();
        listView.setTransitionEffect(new JazzyTransitionEffect());
    }

    protected ListView getListView() {
        // The inner ListView wrapped by the pull-to-refresh widget.
        return refreshView.getRefreshableView();
    }

    /**
     * 该页面是否需要响应下拉刷新
     */
    protected final boolean hasPullEnabled() {
        // True if either pull direction is enabled; setupPullMode uses it to choose between
        // updatePullMode and DISABLED.
        return isRefreshEnabled() || isLoadMoreEnabled();
    }

    /**
     * 更新pull模式，子类也可以重写
     */
    protected void updatePullMode() {
        // Can be called again after the enable flags change, to apply the new mode.
        setPullMode(isRefreshEnabled(), isLoadMoreEnabled());
    }

    protected void finishRefreshLater() {

        // Closes the indicator after 800 ms without clearing loadingMore or refreshing.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.onRefreshComplete();
            }
        }, 800L);

    }

    /**
     * 延迟关闭刷新
     */
    protected void finishLoadLater() {
        // Both flags stay true until the 200 ms task runs, so a readSuccess arriving in that
        // window still sees the load in progress.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingMore = false;
                refreshing = false;
                refreshView.onRefreshComplete();
            }
        }, 200L);

    }

    /**
     * 布局决定样式
     */
    protected int getLayoutId() {
        // Any replacement layout must still contain the gz_pull_to_listview id looked up in
        // onCreate.
        return R.layout.base_pull_to_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Everything below, and every list helper, depends on this view being found.
        refreshView = (PullToRefreshListView) findViewById(R.id.gz_pull_to_listview);
        // Runs before the listeners are attached, so the mode is set before any pull can fire.
        setupPullMode();
        refreshView.setShowIndicator(false);
        refreshView.setPullToRefreshOverScrollEnabled(false);
        refreshView.setShowViewWhileRefreshing(true);
        refreshView.setOnRefreshListener(this);
        refreshView.setOnPullEventListener(this);
        refreshView.setOnScrollListener(new ScrollListener());
        refreshView.setOnTouchListener(new TouchListener());
        refreshView.setDisableScrollingWhileRefreshing(false);
        Resources resource = getResources();
        resource.getString(R.string.xlistview_footer_hint_ready);
        String loading = resource.getString(R.string.xlistview_header_hint_loading);
        // The loading layout fetched with (false, true) gets fixed Chinese pull and release labels
        // and the resource loading string.
        LoadingLayout layout = refreshView.getLoadingLayout(false, true);
        layout.setPullLabel("上拉加载更多");
        layout.setReleaseLabel("松开加载");
        layout.setRefreshingLabel(loading);
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);
    }

    protected String getTagPrefix() {
        // Null by default, which makes getListKey return null.
        return null;
    }

    @Override
    protected void readError(String result, String url) {
        // pageIndex is left unchanged on error, so the next load-more asks for the same page
        // again.
        super.readError(result, url);
        finishLoadLater();
    }

    @Override
    protected void readSuccess(String result, String url) {
        // pageIndex moves only on a successful load more. For example, it starts at 1, so a
        // successful load more makes it 2, and a refresh sets it back to 1.
        if (loadingMore) {
            // Only a load-more with a next page advances the index; a refresh response leaves it
            // at START_PAGE + 1.
            if (hasNextPage) {
                pageIndex = pageIndex + 1;
            }
        }
        // The increment happens before the delayed task clears loadingMore.
        finishLoadLater();
        getListKey();
    }

    private void setupPullMode() {
        // 是否有更新的需求
        if (hasPullEnabled()) {
            updatePullMode();
        } else {
            refreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    private String getListKey() {
        String prefix = getTagPrefix();
        // For example, prefix "home" gives "home_ListView"; a null or empty prefix gives null.
        if (TextUtils.isEmpty(prefix)) {
            return null;
        }

        return prefix + "_ListView";
    }

}
