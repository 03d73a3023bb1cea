/*
 * Sets up an XRefreshView around a RecyclerView and tracks paging for subclasses that load data.
 * Pulling down or up reaches the fragment through the view's listener, which calls
 * onPullDownRefresh or onLoadMoreStart to set the busy flags. readSuccess counts the page, scrolls
 * back to the top after a first-page refresh, and stops the animations unless manualFinish is set.
 * readError stops them at once. Overridable hooks decide the layout, the divider and which pulls
 * are enabled when onViewCreated runs.
 */
package com.brabevel.common.basepage;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabevel.common.R;
import com.brabevel.common.widget.LoadingDialogHelper;
import com.brabevel.common.widget.refreshview.DividerItemDecoration;
import com.brabevel.common.widget.refreshview.XRefreshView;

public class PullToRecyclerFragment extends BaseFragment {
    protected XRefreshView refreshView;// 下拉刷新控件
    protected RecyclerView recyclerView;
    protected int layoutOrientation = LinearLayoutManager.VERTICAL;


    /**
     * When true, readSuccess leaves the refresh and load-more animations running, and the subclass
     * must end them, for example with stopLoading.
     */
    protected boolean manualFinish;

    /**
     * 是否已滚动到底部
     */
    private boolean isScrolledToBottom() {
        // Compares the scrolled offset plus the visible extent with the total range: an extent of
        // 800 and an offset of 1200 against a range of 2000 gives true. Returns false before the
        // view is set.
        return recyclerView != null
                && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * The page counter only goes back to 0 here; readSuccess turns it into 1 when this refresh
     * succeeds.
     */
    protected void onPullDownRefresh() {
        currentPage = INITIAL_PAGE;
        isRefreshing = true;
        isLoadingMore = false;
    }


    /**
     * Leaves currentPage alone; it grows only in readSuccess, so a failed load-more requests the
     * same page again.
     */
    protected void onLoadMoreStart() {
        isLoadingMore = true;
        isRefreshing = false;
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 是否启用上拉加载更多
     */
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    protected int getLayoutId() {
        return R.layout.base_fragment_pull_to_recycler_view;
    }

    protected LinearLayoutManager createLayoutManager() {
        // layoutOrientation is read here, so change it before onViewCreated.
        return new LinearLayoutManager(context, layoutOrientation, false);
    }

    protected boolean isPullRefreshEnabled() {
        return true;
    }

    protected boolean hasDivider() {
        return true;
    }

    /**
     * 完成刷新
     */
    protected void completeRefreshLater() {
        // Stops only the pull-down refresh, 150 ms later on the UI thread; a running load-more is
        // not stopped here.
        refreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.stopRefresh();
            }
        }, 150);
    }

    protected void stopLoading() {
        refreshView.stopRefresh();
        refreshView.stopLoadMore();
    }


    protected boolean isSwipeLocked() {
        return false;
    }

    protected boolean isAutoFinishEnabled() {
        return true;
    }

    protected boolean isDefaultEnabled() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected LoadingDialogHelper loadingDialog;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        refreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());

        refreshView.setMoveForHorizontal(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决刷新recyclerview闪屏
        // Together with the cast above, item changes apply without a crossfade.
        // DefaultItemAnimator is a SimpleItemAnimator, so the cast holds.
        recyclerView.getItemAnimator().setChangeDuration(0);

        refreshView.setPullRefreshEnable(isPullRefreshEnabled());//设置是否可以下拉刷新
        refreshView.setPinnedTime(10);//可以控制刷新时间
        refreshView.setPullLoadEnable(isLoadMoreEnabled());//是否可以上拉加载
        // Auto load-more follows the same hook as pull-up loading, so turning one off turns off
        // both.
        refreshView.setAutoLoadMore(isLoadMoreEnabled());// 自动加载更多


        // readError and readSuccess check this for null, so results handled before this line skip
        // the dialog.
        loadingDialog = new LoadingDialogHelper(context);

        if (hasDivider())
            recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决刷新recyclerview闪屏

        // 下拉刷新和上拉加载监听
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                onPullDownRefresh();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                onLoadMoreStart();
            }
        });
    }

    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        if (loadingDialog != null && loadingDialog.isLoading()) {
            loadingDialog.dismissLoading();
        }

        stopLoading();
    }

    @Override
    protected void readSuccess(String result, String url) {
        if (loadingDialog != null && loadingDialog.isLoading()) {
            loadingDialog.dismissLoading();
        }

        // Either kind of load counts one page: a refresh moves 0 to 1, and each later load-more
        // adds one more, for example 1 to 2.
        if ( isLoadingMore || isRefreshing) {
            currentPage++;
        }
        // Only the refresh that produced the first page scrolls to the top. The scroll is posted
        // 10 ms later, so it runs after this call returns.
        if (currentPage == 1 && isRefreshing) {// 首页刷新完成后滚动到顶部
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(0);
                }
            }, 10);
        }
        isRefreshing = false;
        isLoadingMore = false;
        if (!manualFinish) {
            stopLoading();
        }
    }

    protected int currentPage = INITIAL_PAGE; // 当前页

    protected static final int INITIAL_PAGE = 0;

    protected boolean isRefreshing;// 正在下拉刷新

    protected boolean isLoadingMore;// 正在加载更多


    protected int extraCount = 0;

}
