/*
 * Builds a list page from a SmartRefreshLayout holding a RecyclerView, with an error layout over
 * it. onViewCreated finds the views, attaches the layout manager and any shared view pool, and
 * installs the custom header and footer. It also applies the hook methods and routes the layout's
 * refresh and load-more callbacks to onRefreshStart and onLoadMoreStart, which set the busy flags.
 * readSuccess counts loadedPage, clears the flags, ends the animations unless manualFinish is set,
 * and can repaint the adapter later; readError ends the animations. The error helpers and
 * showContent swap visibility between the error layout and the refresh layout, and a tap on an
 * enabled error text starts a new refresh.
 */
package com.brabevel.common.basepage;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.brabevel.common.R;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.widget.LineItemDecoration;
import com.brabevel.common.widget.LoadingDialogHelper;
import com.brabevel.common.widget.SmartLoadFooter;
import com.brabevel.common.widget.refreshheadview.SmartRefreshHeader;

public class SmartRefreshRecyclerFragment extends BaseFragment {
    protected SmartRefreshLayout refreshLayout;// 刷新控件
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected LoadingDialogHelper loadingDialog;

    protected TextView errorTextView;
    protected LinearLayout errorLayout;
    protected FrameLayout rootView;
    /**
     * When true, readSuccess leaves the header and footer animations running until the subclass
     * calls finishLoading.
     */
    protected boolean manualFinish;

    /**
     * 是否已滚动到底部
     */
    private boolean isScrolledToBottom() {
        // True once the visible extent plus the offset reaches the scroll range, for example 600 +
        // 1400 >= 2000; false while the view is null.
        return recyclerView != null && recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    protected void onRefreshStart() {
        // Only resets the counter; readSuccess makes it 1 when this refresh succeeds.
        loadedPage = INITIAL_PAGE;
        isRefreshing = true;
        isLoadingMore = false;
    }


    /**
     * loadedPage is not changed here, so a failed load-more leaves it where it was.
     */
    protected void onLoadMoreStart() {
        isLoadingMore = true;
        isRefreshing = false;
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    private RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Read only in onViewCreated, so it must be set before the view is created to take effect.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    protected void setRefreshHeader(com.scwang.smartrefresh.layout.api.RefreshHeader header) {
        // Null is ignored. Call this after onViewCreated, which installs SmartRefreshHeader and
        // would replace a header set earlier.
        if (header != null)
            refreshLayout.setRefreshHeader(header);
    }

    protected int getExtraPadding() {
        return 0;
    }

    protected int getLayoutId() {
        return R.layout.base_fragment_smart_refresh;
    }

    protected boolean isFooterEnabled() {
        return true;
    }

    protected boolean isStickyHeader() {
        return false;
    }

    public void setRootBackground(int color) {
        rootView.setBackgroundColor(color);
    }

    public void setRootPadding(int padding) {
        rootView.setPadding(padding, 0, padding, 0);
    }

    protected boolean isHeaderEnabled() {
        return true;
    }

    /**
     * 显示错误提示并隐藏刷新控件
     */
    protected void showError(String tip, int res) {
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set from
        // its minimum size; without them the icon has zero size.
        Drawable drawable = ContextCompat.getDrawable(context, res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        errorTextView.setCompoundDrawables(null, drawable, null, null);//只放上面
        errorTextView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 20));
        // Enabled so a tap on the text retries. The refresh layout stays hidden until that tap or
        // showContent brings it back.
        errorTextView.setEnabled(true);
        errorTextView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
        errorTextView.setText(tip);
    }

    protected void setRefreshVisible(boolean visible) {
        refreshLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showDisabledError(String tip, int res) {
        Drawable drawable = ContextCompat.getDrawable(context, res);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        errorTextView.setCompoundDrawables(null, drawable, null, null);//只放上面
        errorTextView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 20));
        // Disabled so a tap does not retry. Unlike showError, this leaves the refresh layout's
        // visibility as it was.
        errorTextView.setEnabled(false);
        errorTextView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTextView.setText(tip);
    }

    protected void setRefreshEnabled(boolean enabled) {
        // Auto load-more is switched on whatever value is passed.
        refreshLayout.setEnabled(enabled);
        refreshLayout.setEnableAutoLoadmore(true);
    }

    /**
     * 显示错误文字
     */
    protected void showErrorText(String tip) {
        // Changes only the text and visibility, and lets a tap retry again; the icon and the refresh
        // layout stay as they were.
        errorTextView.setEnabled(true);
        errorTextView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.VISIBLE);
        errorTextView.setText(tip);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected boolean isEmptyViewEnabled() {
        return true;
    }

    protected boolean isErrorRetryEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = (FrameLayout) view.findViewById(R.id.root_view);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        errorLayout = (LinearLayout) view.findViewById(R.id.error_layout);
        errorTextView = (TextView) view.findViewById(R.id.error_tv);
        errorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the error layout back for the list before refreshing; errorTextView itself
                // stays visible inside the hidden layout.
                errorLayout.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                autoRefresh();
            }
        });

        layoutManager = new LinearLayoutManager(context, layoutOrientation, false);
        // The list fills from the bottom when isStackFromEnd returns true.
        layoutManager.setStackFromEnd(isStackFromEnd());
        if(recycledViewPool!=null){
            // With a shared pool, children go back to the pool when the manager detaches. The list
            // keeps up to 100 scrapped views in its own cache before handing them to the pool.
            layoutManager.setRecycleChildrenOnDetach(true);
            recyclerView.setRecycledViewPool(recycledViewPool);
            recyclerView.setItemViewCacheSize(100);
        }
        // With isCustomLayoutManager true, the manager is still built but not attached, and
        // getLayoutManager returns that unattached one; the subclass has to set its own.
        if (!isCustomLayoutManager())
            recyclerView.setLayoutManager(layoutManager);

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are off and their duration is zero, so item updates redraw in place
        // without a crossfade.
        recyclerView.getItemAnimator().setChangeDuration(0);

        refreshLayout.setEnableLoadmore(isFooterEnabled());

        refreshLayout.setEnableRefresh(isHeaderEnabled());//设置是否可以下拉刷新

        // setEnabled on the layout is separate from setEnableRefresh; setRefreshEnabled changes it
        // later.
        refreshLayout.setEnabled(isRefreshEnabled());


        // These replace the library's default header and footer; setRefreshHeader can swap the
        // header afterwards.
        refreshLayout.setRefreshHeader(new SmartRefreshHeader(context));
        refreshLayout.setRefreshFooter(new SmartLoadFooter(context));

        refreshLayout.setFooterHeight(60.0F);


        loadingDialog = new LoadingDialogHelper(context);

        if (isDividerEnabled())
            recyclerView.addItemDecoration(new LineItemDecoration(context, LinearLayoutManager.VERTICAL));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//解决刷新recyclerview闪屏

        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        // Both listeners only set flags; no request is sent in this class.
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                onRefreshStart();
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                onLoadMoreStart();
            }
        });

        // Set regardless of isFooterEnabled; whether load-more runs still depends on
        // setEnableLoadmore above.
        refreshLayout.setEnableAutoLoadmore(true);

        refreshLayout.setEnableOverScrollBounce(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        break;
                }
            }
        });

    }

    /**是否添加分割线
     * @return
     */
    protected boolean isDividerEnabled() {return true;
    }

    protected boolean isCustomLayoutManager() {
        return false;
    }

    protected void disableLoadMore() {
        refreshLayout.setEnableLoadmore(false);
    }

    protected int loadedPage = INITIAL_PAGE; // 当前页

    protected static final int INITIAL_PAGE = 0;

    protected boolean isRefreshing;// 正在下拉刷新

    protected boolean isLoadingMore;// 正在加载更多

    protected int extraCount = 0;

    protected int layoutOrientation = LinearLayoutManager.VERTICAL;

    protected boolean isNotifyOnSuccess() {
        return false;
    }

    /**
     * 触发自动刷新并显示刷新控件
     */
    protected void autoRefresh() {
        // Starts the layout's refresh, which reaches onRefreshStart through the listener set in
        // onViewCreated. The layout is made visible in case showError hid it.
        refreshLayout.autoRefresh();
        refreshLayout.setVisibility(View.VISIBLE);
    }

    protected boolean isRefreshEnabled() {

        return true;
    }

    protected boolean isStackFromEnd() {
        return false;
    }


    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        if (loadingDialog != null && loadingDialog.isLoading()) {
            loadingDialog.dismissLoading();
        }

        finishLoading();

    }


    protected void finishLoading() {
        // Ends both animations, since the caller does not track which one is running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    protected void showContent() {
        errorTextView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 接口返回成功
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void readSuccess(String result, String url) {
        if (loadingDialog != null && loadingDialog.isLoading()) {
            loadingDialog.dismissLoading();
        }

        // Each successful refresh or load-more adds one page, for example refresh 0 to 1, then
        // load-more 1 to 2. A result with neither flag set, such as a first load, leaves the
        // counter unchanged.
        if (isLoadingMore || isRefreshing) {
            loadedPage++;
        }


        isRefreshing = false;
        isLoadingMore = false;

        if (!manualFinish) {
            finishLoading();
        }
        if (isNotifyOnSuccess()) {
            // The adapter is redrawn 600 ms after the result. An adapter must be set by then,
            // since getAdapter returns null otherwise.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 600);
        }
    }

}
