/*
 * Hosts an XRefreshView around a RecyclerView and counts loaded pages for subclasses. onCreate
 * inflates getLayoutId, wires the layout manager, animator, divider and error view, and routes the
 * refresh widget's callbacks to startRefresh and startLoadMore, which only set flags. readSuccess
 * counts the page, stops both indicators and scrolls to the top after the first refresh. readError
 * shows a tappable error text when nothing has loaded yet; tapping it triggers the refresh widget
 * again.
 */
package com.brabevel.common.basepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import com.brabevel.common.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.refreshview.DividerItemDecoration;
import com.brabevel.common.widget.refreshview.XRefreshView;

/**
 * 包含recyclerView的页面基类，可继承该基类开发相应的页面 如果需要分页，则需要将{@link #isLoadMoreEnabled()}设置为true
 * 如果不需要分页，则需要将{@link #isLoadMoreEnabled()}设置为false 支持下拉刷新，需要将{@link #isPullRefreshEnabled()}设置为true
 * 设置orientation为{@link LinearLayoutManager#HORIZONTAL}即可使能横向布局
 */

public class BasePullToRecyclerViewActivity extends BaseActivity implements View.OnClickListener {
    /*******************
     * 公用属性，子类可直接访问
     ******************************/
    @SuppressWarnings("unused")
    protected final static int START_PAGE = 0;

    /************* 公用控件 **************/
    protected XRefreshView refreshView;
    @SuppressWarnings("WeakerAccess")
    protected RecyclerView recyclerView;
    /**
     * Hidden on tap and shown by showErrorText or showErrorWithIcon.
     */
    protected TextView errorView;

    /********************** 下拉加载相关属性 ****************************/
    protected boolean loadingMore;
    protected boolean refreshing;
    /**
     * Successful loads since the last refresh; 0 means nothing has loaded, which is when readError
     * shows the error view.
     */
    protected int loadedPages = 0;
    protected int orientation = LinearLayoutManager.VERTICAL;
    protected int pendingFlag = 0;
    protected boolean hasMore = false;

    /**
     * 该页面是否使能加载更多
     */
    protected boolean isLoadMoreEnabled() {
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
        return R.layout.base_activity_pull_to_recycler_view;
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
     * 启动刷新
     */
    protected void startRefresh() {

        // Resets the count so the next success is treated as page 1.
        loadedPages = 0;
        refreshing = true;
        loadingMore = false;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * 是否使能错误View的展示
     */
    protected boolean isErrorEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Hides the error text and asks the refresh widget to refresh after 150 ms.
        if (v.getId() == R.id.error_tv) {
            errorView.setVisibility(View.GONE);
            reloadDelayed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        refreshView = (XRefreshView) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        errorView = (TextView) findViewById(R.id.error_tv);
        errorView.setOnClickListener(this);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshView.setPullRefreshEnable(isPullRefreshEnabled());
        // Both pull directions and auto load-more follow the overridable switches.
        refreshView.setPullLoadEnable(isLoadMoreEnabled());
        refreshView.setMoveForHorizontal(true);
        recyclerView.setHasFixedSize(true);
        refreshView.setAutoLoadMore(isLoadMoreEnabled());
        if (isDividerEnabled()) {
            // The divider is vertical even when orientation is HORIZONTAL.
            recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        }
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The widget's callbacks only reach startRefresh and startLoadMore, which subclasses
        // override.
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                startRefresh();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                startLoadMore();
            }
        });
        // Tapping the title bar scrolls the list back to the first item.
        setBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        // Stops both indicators, whichever was running.
        stopRefreshing();
        // The error view appears only when no page has loaded since the last refresh; a failed
        // load-more keeps the list as it is.
        if (loadedPages == 0) {
            showErrorText("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void readSuccess(String result, String url) {

        stopRefreshing();
        // For example, a refresh sets loadedPages to 0 and a success makes it 1, so the list
        // scrolls to the top 50 ms later; a following load-more makes it 2. A success with neither
        // flag set is not counted.
        if (loadingMore || refreshing) {
            loadedPages = loadedPages + 1;
        }
        if (loadedPages == 1 && refreshing) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(0);
                }
            }, 50);

        }
        // The flags are cleared here on success; readError leaves them set.
        refreshing = false;
        loadingMore = false;
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    protected void showErrorText(String errorText) {
        if (isErrorEnabled()) {
            errorView.setVisibility(View.VISIBLE);
            // An empty text keeps whatever text the view showed before.
            if (StringUtils.isNotEmpty(errorText)) {
                errorView.setText(errorText);
            }
        }
    }

    protected void showErrorWithIcon(String errorText, int imageId) {
        if (isErrorEnabled()) {
            errorView.setVisibility(View.VISIBLE);

            if (StringUtils.isNotEmpty(errorText)) {
                errorView.setText(errorText);
            }
            // An imageId of 0 shows no icon; otherwise the drawable sits above the text with 5 dp
            // padding, using mContext.
            if (imageId != 0) {
                Drawable img = ContextCompat.getDrawable(mContext, imageId);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                // Only bind top
                errorView.setCompoundDrawablePadding(DensityUtils.dpToPx(mContext, 5.0F));
                errorView.setCompoundDrawables(null, img, null, null);
            }
        }
    }

    protected void stopRefreshing() {
        // Stopping both together means callers need not know which gesture started the load.
        refreshView.stopRefresh();
        refreshView.stopLoadMore();

    }

    protected void reloadDelayed() {
        // 150 ms delay before the refresh widget is asked to refresh again.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.startRefresh();
            }
        }, 150);
    }
}
