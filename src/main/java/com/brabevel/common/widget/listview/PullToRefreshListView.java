/*
 * Puts a ListView with row animations under the swipe-down refresh of its base. When the mode
 * allows pulling from the end, it adds a load-more footer row. Its own scroll listener watches for
 * the list reaching that footer and turns a settled scroll there into an end refresh. Every scroll
 * event is then passed on to a listener set by the caller.
 */
package com.brabevel.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brabevel.common.widget.jazzylistview.JazzyListView;

/**
 * Pull-to-refresh ListView. With PULL_FROM_END a load-more row ends the list: scrolling to it
 * shows the release label, and letting the list rest there loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private final LoadingLayout footer;
    private boolean footerAdded;
    private AbsListView.OnScrollListener scrollListener;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LoadingLayout(context);
        refreshableView.setOnScrollListener(this);
        // Re-applies the default mode now that the footer exists, so the footer and the
        // swipe-enabled state both match it.
        setMode(getMode());
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new JazzyListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void setMode(Mode mode) {
        super.setMode(mode);
        if (mode.canPullEnd() && !footerAdded) {
            // Not selectable, so tapping the footer does not count as an item click.
            refreshableView.addFooterView(footer, null, false);
        } else if (!mode.canPullEnd() && footerAdded) {
            refreshableView.removeFooterView(footer);
        }
        footerAdded = mode.canPullEnd();
    }

    public void setAdapter(ListAdapter adapter) {
        refreshableView.setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * The load-more row; only the end row exists, so includeStart is not looked at.
     */
    public LoadingLayout getLoadingLayout(boolean includeStart, boolean includeEnd) {
        return includeEnd ? footer : null;
    }

    @Override
    public void initRefresh() {
        super.initRefresh();
        // Puts the footer back to the arrow and pull label after any refresh ends.
        footer.reset();
    }

    private boolean atEnd(AbsListView view) {
        // Counts include the footer. With 20 items plus the footer the count is 21, and the list
        // is at its end when position 20 is visible.
        return footerAdded && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // While a refresh runs nothing changes. Otherwise, scrolling at the end shows the release
        // label, and coming to rest there starts an end refresh.
        if (atEnd(view) && getState() != State.REFRESHING) {
            if (scrollState == SCROLL_STATE_IDLE) {
                footer.refreshing();
                setState(State.REFRESHING, Mode.PULL_FROM_END);
            } else {
                footer.releaseToRefresh();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
