/*
 * Hosts a SmartRefreshLayout around a RecyclerView and counts loaded pages for subclasses.
 * onCreate inflates getLayoutId, sets the header, footer and their heights, wires the error view,
 * and routes the refresh and load-more callbacks to startRefresh and startLoadMore, which only set
 * flags. readSuccess counts the page, hides the error views and stops both indicators. readError
 * shows a retry message when nothing has loaded yet; tapping it calls autoRefresh. When
 * isGlideScrollEnabled is false, Glide requests are paused while the list flings and resumed when
 * it stops.
 */
package com.brabevel.common.basepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brabevel.common.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.LineItemDecoration;
import com.brabevel.common.widget.SmartLoadFooter;
import com.brabevel.common.widget.refreshheadview.SmartRefreshHeader;

/**
 * 包含recyclerView的页面基类，可继承该基类开发相应的页面 如果需要分页，则需要将{@link #isLoadMoreEnabled()}设置为true
 * 如果不需要分页，则需要将{@link #isLoadMoreEnabled()}设置为false 支持下拉刷新，需要将{@link #isPullRefreshEnabled()}设置为true
 * 设置orientation为{@link LinearLayoutManager#HORIZONTAL}即可使能横向布局
 */

public class BaseSmartRefreshRecyclerViewActivity extends BaseActivity implements View.OnClickListener {
    /*******************
     * 公用属性，子类可直接访问
     ******************************/
    @SuppressWarnings("unused")
    protected final static int START_PAGE = 0;


    /************* 公用控件 **************/
    protected RefreshLayout refreshLayout;
    @SuppressWarnings("WeakerAccess")
    protected RecyclerView recyclerView;
    /**
     * Root container whose background setBaseBackgroundColor changes.
     */
    protected FrameLayout baseLayout;

    protected TextView errorView;
    /**
     * Container shown and hidden together with errorView.
     */
    private LinearLayout errorLayout;

    /********************** 下拉加载相关属性 ****************************/
    protected boolean loadingMore;
    protected boolean refreshing;
    /**
     * Successful loads since the last refresh; 0 means nothing has loaded, which is when readError
     * shows the error view.
     */
    protected int pageCount = 0;
    protected int orientation = LinearLayoutManager.VERTICAL;
    protected int pendingCount = 0;
    /**
     * Read in readSuccess; this class never sets it.
     */
    protected boolean noMoreData;
    protected boolean hasMore = false;

    /**
     * 该页面是否使能加载更多
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    /**
     * 是否自动加载更多
     */
    protected boolean isAutoLoadEnabled() {
        // Passed to setEnableAutoLoadmore in onCreate.
        return true;
    }

    protected boolean isExtraFeatureEnabled() {
        return false;
    }

    /**
     * 返回false时添加滚动监听，根据滚动状态控制Glide请求
     */
    protected boolean isGlideScrollEnabled() {
        // The default true leaves Glide alone; false adds the listener that pauses Glide requests
        // while the list settles after a fling.
        return true;
    }


    /**
     * 该页面是否使能下拉刷新，false表示不可下拉刷新
     */
    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected LinearLayoutManager createLayoutManager() {
        // Called once in onCreate, so orientation must be set before then to take effect.
        return new LinearLayoutManager(this, orientation, false);
    }

    protected boolean isDividerEnabled() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.base_activity_smart_recycler_view;
    }

    /**
     * 启动加载更多
     */
    protected void startLoadMore() {
        // Only sets flags; subclasses override this to issue the request, and readSuccess counts
        // the result.
        loadingMore = true;
        refreshing = false;

    }

    /**
     * When true, readSuccess calls notifyDataSetChanged 600 ms later, so an adapter must be set by
     * then.
     */
    protected boolean shouldNotifyAfterLoad() {
        return false;
    }

    /**
     * 启动刷新
     */
    protected void startRefresh() {
        // Resets the count so the next success is treated as page 1.
        pageCount = 0;
        refreshing = true;
        loadingMore = false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 是否使能错误View的展示
     */
    protected boolean isErrorViewEnabled() {
        return true;
    }


    @Override
    public void onClick(View v) {
        // Hides both error views and starts a refresh through the layout; setErrorClickListener
        // replaces this handler.
        if (v.getId() == R.id.error_tv) {
            errorView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            triggerAutoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        refreshLayout = (RefreshLayout) findViewById(R.id.smart_layout);
        baseLayout = (FrameLayout) findViewById(R.id.base_layout);
        // Initial switches; setRefreshEnabled can change the refresh switch later.
        refreshLayout.setEnableRefresh(isPullRefreshEnabled());//启用下拉刷新
        refreshLayout.setEnableLoadmore(isLoadMoreEnabled());//启用加载更多
        refreshLayout.setRefreshHeader(new SmartRefreshHeader(this));
        refreshLayout.setRefreshFooter(new SmartLoadFooter(this));
        // Header and footer are both 60 tall.
        refreshLayout.setHeaderHeight(60.0F);
        refreshLayout.setFooterHeight(60.0F);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        errorView = (TextView) findViewById(R.id.error_tv);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // This class handles taps on the error text until setErrorClickListener replaces it.
        errorView.setOnClickListener(this);

        recyclerView.setLayoutManager(createLayoutManager());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // A change duration of 0 means item updates redraw without a cross-fade.
        recyclerView.getItemAnimator().setChangeDuration(0);
        if (isDividerEnabled()) {
            // The divider is vertical even when orientation is HORIZONTAL.
            recyclerView.addItemDecoration(new LineItemDecoration(this, LinearLayoutManager.VERTICAL));
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);


        // The refresh and load-more callbacks only reach startRefresh and startLoadMore, which
        // subclasses override.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                startRefresh();
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                startLoadMore();
            }
        });

        // Auto load-more follows the overridable switch, and overscroll bounce is turned off.
        refreshLayout.setEnableAutoLoadmore(isAutoLoadEnabled());
        refreshLayout.setEnableOverScrollBounce(false);
        // Tapping the title bar scrolls the list back to the first item.
        setBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
        // The listener is added only when the subclass returns false.
        if (!isGlideScrollEnabled()) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // Pauses Glide while the list settles after a fling; DRAGGING has no case,
                        // so the paused or resumed state is left as it is.
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            try {
                                // Any exception from Glide is printed and dropped, so scrolling
                                // goes on.
                                Glide.with(getApplicationContext()).pauseRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            try {
                                // Requests resume once the list is idle.
                                Glide.with(getApplicationContext()).resumeRequests();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        }
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        // Indicators stop first; the error view appears only when no page has loaded since the
        // last refresh.
        stopLoading();
        if (pageCount == 0) {
            showError("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void readSuccess(String result, String url) {
        // On success, both error views are hidden before the page is counted.
        stopLoading();
        errorView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // For example, a refresh sets pageCount to 0, a success makes it 1, and a following
        // load-more makes it 2. A success with neither flag set is not counted.
        if (loadingMore || refreshing) {
            pageCount = pageCount + 1;
        }
        // The flags are cleared here on success; readError leaves them set.
        refreshing = false;
        loadingMore = false;

        if (!noMoreData) {
            stopLoading();
        }

        if (shouldNotifyAfterLoad()) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 600);
        }

    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces this class's own handler, so a tap no longer hides the error views or refreshes.
     */
    protected void setErrorClickListener(View.OnClickListener onClickListener) {
        errorView.setOnClickListener(onClickListener);
    }

    protected void showError(String errorText) {
        if (isErrorViewEnabled()) {
            // Re-enables the view, which showErrorIcon disables, so a tap can retry again.
            errorView.setEnabled(true);
            errorView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(errorText)) {
                errorView.setText(errorText);
            }
        }
    }

    // 显示图片
    protected void showErrorWithIcon(String errorText, int imageId) {
        if (isErrorViewEnabled()) {
            errorView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(errorText)) {
                errorView.setText(errorText);
            }
            if (imageId != 0) {
                // An imageId of 0 shows no icon; otherwise the drawable sits above the text with 5
                // dp padding, using mContext.
                Drawable img = ContextCompat.getDrawable(mContext, imageId);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                // Only bind top
                errorView.setCompoundDrawablePadding(DensityUtils.dpToPx(mContext, 5.0F));
                errorView.setCompoundDrawables(null, img, null, null);
            }
        }
    }

    protected void stopLoading() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();

    }

    protected void triggerAutoRefresh() {
        // The layout runs its own refresh, which ends in the onRefresh listener and so in
        // startRefresh.
        refreshLayout.autoRefresh();
    }

    protected void showErrorIcon(String errorText, int imageId) {
        // Unlike showErrorWithIcon, this ignores isErrorViewEnabled, needs a real drawable id,
        // always sets the text and disables the view so taps do not retry. It uses 20 dp padding.
        Drawable img = ContextCompat.getDrawable(BaseSmartRefreshRecyclerViewActivity.this, imageId);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        // Only bind top
        errorView.setCompoundDrawables(null, img, null, null);
        errorView.setCompoundDrawablePadding(DensityUtils.dpToPx(this, 20.0F));
        errorView.setEnabled(false);
        errorView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        errorView.setText(errorText);
    }

    public void setRefreshEnabled(boolean isRefreshEnabled) {
        // Overrides at runtime the isPullRefreshEnabled value applied in onCreate.
        refreshLayout.setEnableRefresh(isRefreshEnabled);
    }

    public void setBaseBackgroundColor(int color) {
        // Colours the whole page behind the list and error views.
        baseLayout.setBackgroundColor(color);
    }
}
