/*
 * Hosts a pull-to-refresh ListView and keeps its paging state. onViewCreated finds the widget,
 * sets its pull mode from isPullFromStartEnabled and isPullFromEndEnabled, and registers this
 * fragment for the pull callbacks. Pulling down calls onRefreshRequested and pulling up calls
 * onLoadMoreRequested; both set currentPage and a busy flag. When a result arrives, readSuccess
 * advances nextPage after a load-more. Both readSuccess and readError schedule
 * resetLoadStateLater, which clears the flags and ends the widget's animation. Every method that
 * touches refreshListView needs onViewCreated to have run first.
 */
package com.brabevel.common.basepage;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.brabevel.common.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.widget.listview.LoadingLayout;
import com.brabevel.common.widget.listview.PullToRefreshBase;
import com.brabevel.common.widget.listview.PullToRefreshBase.Mode;
import com.brabevel.common.widget.listview.PullToRefreshBase.State;
import com.brabevel.common.widget.listview.PullToRefreshListView;

public class PullToListFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        PullToRefreshBase.OnPullEventListener {
    private static final String TAG = "BasePullToListViewFragment";
    protected static final int INITIAL_PAGE = 0;
    private static final String DEFAULT_PAGE_SIZE = "10";
    private Context appContext;//application的Context
    protected PullToRefreshListView refreshListView;// 下拉刷新的ListView
    protected int currentPage = 0;// 当前页面
    protected String pageSize = DEFAULT_PAGE_SIZE;// 默认分页大小

    /**
     * Page that the next pull-up loads. It starts at 2, so a pull-up before any refresh sets
     * currentPage to 2. After onRefreshRequested it is 1, and each successful load-more with
     * hasMore raises it by one.
     */
    protected int nextPage = 2;// 下一页
    protected boolean hasMore = true;// 是否有更多
    protected boolean isLoadingMore;// 正在加载更多
    protected boolean isRefreshing;// 正在刷新

    /**
     * DISABLED is set directly when neither hook allows pulling; otherwise applyPullMode maps the
     * two flags.
     */
    private void setupPullMode() {
        if (isPullEnabled()) {
            resetPullMode();
        } else {
            refreshListView.setMode(Mode.DISABLED);
        }
    }

    /**
     * Maps the two flags to one mode: both gives BOTH, only the end gives PULL_FROM_END, only the
     * start gives PULL_FROM_START, and neither gives DISABLED.
     */
    private void applyPullMode(boolean pullFromStartEnabled, boolean pullFromEndEnabled) {
        if (pullFromStartEnabled && pullFromEndEnabled) {
            refreshListView.setMode(Mode.BOTH);
        } else if (pullFromEndEnabled) {
            refreshListView.setMode(Mode.PULL_FROM_END);
        } else if (pullFromStartEnabled) {
            refreshListView.setMode(Mode.PULL_FROM_START);
        } else {
            refreshListView.setMode(Mode.DISABLED);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        // Errors also clear the flags and end the spinner, but nextPage is left as it was, so a
        // later pull-up requests the same page again.
        resetLoadStateLater();
    }

    /**
     * 获取当前list的key前缀
     */
    private String getListKey() {
        // Returns null for a null or empty prefix, otherwise the prefix plus "_ListView"; for
        // example "news" gives "news_ListView".
        String key_prefix = getCacheKeyPrefix();
        if (TextUtils.isEmpty(key_prefix)) {
            return null;
        } else {
            return key_prefix + "_ListView";
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void readSuccess(String result, String url) {
        // Only a load-more that still expects more pages moves nextPage on; a refresh leaves it at
        // the 1 set by onRefreshRequested. hasMore must already hold the latest answer when this
        // runs.
        if (isLoadingMore) {
            if (hasMore) {
                nextPage++;// 加载成功后增加分页
            }
        }
        resetLoadStateLater();

        getListKey();
    }

    public void onListScroll(AbsListView view,
                             int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    protected void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        getListView().setOnItemClickListener(onItemClickListener);
    }

    protected void setAdapter(BaseAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public void onListScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 当用户甩动滚动条，当此方法会在页面滚动过程中，不停地被调用。
                break;
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        onRefreshRequested();
    }

    /**
     * 拉动状态变化回调
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onPullEvent(PullToRefreshBase refreshView, State state,
                  Mode direction) {
        if (direction == Mode.PULL_FROM_END) {
            switch (state) {
                default:
                    break;
            }
        }
    }

    /**
     * 上拉加载更多回调
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        onLoadMoreRequested();
    }

    /**
     * Read by readSuccess when a load-more succeeds; false stops nextPage from growing.
     */
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Hook for touches on the list, reached through ListTouchListener; returning false lets the
     * list handle the event as usual.
     */
    public boolean handleTouch(View view, MotionEvent event) {
        return false;
    }

    protected int getLayoutId() {
        return R.layout.base_pull_to_list;
    }


    /**
     * Resets paging so the current request is page 0 and the following pull-up asks for page 1.
     */
    protected synchronized void onRefreshRequested() {
        currentPage = 0;
        nextPage = 1;
        isRefreshing = true;
        getListKey();
    }

    /**
     * Copies nextPage into currentPage without changing nextPage. readSuccess raises it only when
     * the load succeeds, so a failed load-more repeats the same page.
     */
    protected synchronized void onLoadMoreRequested() {
        currentPage = nextPage;
        isLoadingMore = true;
    }

    /**
     * 获取ListView 默认的ListView 不是默认添加单选（点击）事件
     */
    protected ListView getListView() {
        // Valid only after onViewCreated.
        return refreshListView.getRefreshableView();
    }

    /**
     * 获取刷新控件
     */
    protected PullToRefreshListView getPullToRefreshListView() {
        return refreshListView;
    }

    /**
     * 是否启用下拉刷新,默认启用
     */
    protected boolean isPullFromStartEnabled() {
        return true;
    }

    /**
     * 是否启用上拉加载更多,默认启动上啦加载更多
     */
    protected boolean isPullFromEndEnabled() {
        return true;
    }

    /**
     * 是否启用了上拉或下拉
     */
    protected final boolean isPullEnabled() {
        return isPullFromStartEnabled() || isPullFromEndEnabled();
    }

    /**
     * 设置只启用下拉刷新功能
     */
    protected void enablePullFromStartOnly() {
        // Ends any running refresh or load animation before the end pull is turned off.
        refreshListView.onRefreshComplete();
        refreshListView.setMode(Mode.PULL_FROM_START);
    }

    /**
     * 设置启用上拉和下拉功能
     */
    protected void enableBothPull() {
        refreshListView.setMode(Mode.BOTH);
    }

    /**
     * 按配置设置上拉和下拉功能
     */
    protected void resetPullMode() {
        // Can be called at any time after onViewCreated to restore the configured mode, for
        // example after enablePullFromStartOnly.
        applyPullMode(isPullFromStartEnabled(), isPullFromEndEnabled());
    }

    /**
     * 关闭刷新状态
     */
    protected void completeRefreshLater() {
        // Starts the widget's refresh 800 ms after the call, on the UI thread through the view's
        // message queue.
        refreshListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.startRefresh();
            }
        }, 800L);
    }

    /**
     * 重置加载状态
     */
    protected void resetLoadStateLater() {
        // The flags stay true for 200 ms after a result. They are then cleared on the UI thread
        // together with onRefreshComplete.
        refreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                isLoadingMore = false;
                isRefreshing = false;
                refreshListView.onRefreshComplete();
            }
        }, 200L);
    }

    /**
     * 默认没有缓存
     */
    protected String getCacheKeyPrefix() {
        return null;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * 屏幕滚动时收起键盘
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        /**
         * Remembers the previous state so the keyboard is hidden once when a drag starts, not on
         * every state event during it.
         */
        private int lastScrollState;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL
                    && lastScrollState != SCROLL_STATE_TOUCH_SCROLL) {
                // Focus is looked up from the root, so a focused field outside the list also loses
                // its keyboard.
                View focusView = view.getRootView().findFocus();
                if (focusView != null) {
                    DensityUtils.hideKeyboard(focusView.getContext(), focusView.getWindowToken());
                }
            }
            lastScrollState = scrollState;
            onListScrollStateChanged(view, scrollState);
            switch (scrollState) {
                case SCROLL_STATE_IDLE: {// 停止滚动
                    // True when the last adapter position is visible at rest, meaning the list is
                    // scrolled to its end; only a log line follows.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        Log.e("------------", "--------");
                    }
                }
                break;
            }
        }
    }

    /**
     * 触摸事件交给handleTouch处理
     */
    private class ListTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return handleTouch(view, event);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 初始化刷新控件
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.gz_pull_to_listview);
        // 设置上拉上拉加载模式
        setupPullMode();
        // 是否在指示器上显示拉动
        refreshListView.setShowIndicator(false);
        // 关闭越界滚动
        refreshListView.setPullToRefreshOverScrollEnabled(false);
        //true在刷新时显示刷新视图。假的当刷新视图已经完全显示视图。
        refreshListView.setShowViewWhileRefreshing(true);
        // 刷新和操作事件的监听
        refreshListView.setOnRefreshListener(this);
        // Together with setOnRefreshListener above, pull-down goes to onPullDownToRefresh and
        // pull-up goes to onPullUpToRefresh.
        refreshListView.setOnPullEventListener(this);
        // list在滚动和触摸时的事件监听
        refreshListView.setOnScrollListener(new ListScrollListener());// 监听为了滚动隐藏虚拟键盘
        refreshListView.setOnTouchListener(new ListTouchListener());

        Resources resources = getResources();
        resources.getString(R.string.xlistview_footer_hint_ready);
        // Only the refreshing text comes from resources; the load-more pull and release labels are
        // fixed strings.
        String loading = resources.getString(R.string.xlistview_header_hint_loading);
        LoadingLayout loadingLayout = refreshListView.getLoadingLayout(false, true);
        loadingLayout.setPullLabel("上拉加载更多");
        loadingLayout.setReleaseLabel("松开加载");
        loadingLayout.setRefreshingLabel(loading);

        // Header and footer dividers are turned off, so no line is drawn next to views added above
        // or below the items.
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);

        appContext = getActivity().getApplicationContext();
    }


}
