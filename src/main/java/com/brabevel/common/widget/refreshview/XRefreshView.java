package com.brabevel.common.widget.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh around a RecyclerView (its child in the layout), loading more automatically
 * when the list is scrolled to its end.
 */
public class XRefreshView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private XRefreshViewListener listener;
    private boolean pullLoadEnable;
    private boolean autoLoadMore;
    private boolean loadingMore;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RecyclerView) {
                ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                            loadMore();
                        }
                    }
                });
            }
        }
    }

    private void loadMore() {
        if (pullLoadEnable && autoLoadMore && !loadingMore && !isRefreshing()) {
            loadingMore = true;
            if (listener != null) {
                listener.onLoadMore(true);
            }
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        setEnabled(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    /**
     * Horizontal drags inside the list never start a pull here, so there is nothing to switch.
     */
    public void setMoveForHorizontal(boolean enable) {
    }

    /**
     * The spinner goes as soon as stopRefresh is called, so there is no time to pin it.
     */
    public void setPinnedTime(int millis) {
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            listener.onRefresh(true);
        }
    }

    /**
     * Shows the spinner and refreshes as if the user had pulled down.
     */
    public void startRefresh() {
        if (!isRefreshing()) {
            setRefreshing(true);
            onRefresh();
        }
    }

    public void stopRefresh() {
        setRefreshing(false);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * Listener with empty defaults; override the calls needed.
     */
    public static class XRefreshViewListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
