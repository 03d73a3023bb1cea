package com.brabevel.common.widget.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container around a refreshable view: pulling down at the top refreshes
 * (PULL_FROM_START); subclasses add loading more at the end (PULL_FROM_END).
 */
public abstract class PullToRefreshBase<T extends View> extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean canPullStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean canPullEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener {
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    public interface OnPullEventListener {
        void onPullEvent(PullToRefreshBase refreshView, State state, Mode direction);
    }

    protected final T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener onRefreshListener;
    private OnPullEventListener onPullEventListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(this);
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        setEnabled(mode.canPullStart());
    }

    public State getState() {
        return state;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnPullEventListener(OnPullEventListener listener) {
        onPullEventListener = listener;
    }

    /**
     * The indicator arrows of the pulled edges are not drawn here, so there is nothing to hide.
     */
    public void setShowIndicator(boolean show) {
    }

    /**
     * The container never scrolls past the list's ends.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    /**
     * The spinner always stays in view while refreshing.
     */
    public void setShowViewWhileRefreshing(boolean show) {
    }

    /**
     * The list always scrolls while refreshing.
     */
    public void setDisableScrollingWhileRefreshing(boolean disable) {
    }

    /**
     * Called by the swipe gesture at the top.
     */
    @Override
    public void onRefresh() {
        setState(State.REFRESHING, Mode.PULL_FROM_START);
    }

    protected void setState(State state, Mode direction) {
        this.state = state;
        this.currentMode = direction;
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, state, direction);
        }
        if (state == State.REFRESHING && onRefreshListener != null) {
            if (direction == Mode.PULL_FROM_START) {
                onRefreshListener.onPullDownToRefresh(this);
            } else {
                onRefreshListener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * Shows the spinner and refreshes as if the user had pulled down.
     */
    public void startRefresh() {
        if (state != State.REFRESHING) {
            setRefreshing(true);
            setState(State.REFRESHING, Mode.PULL_FROM_START);
        }
    }

    public void onRefreshComplete() {
        if (state == State.REFRESHING) {
            initRefresh();
        }
    }

    /**
     * Back to the idle state, whether or not a refresh was running.
     */
    public void initRefresh() {
        setRefreshing(false);
        setState(State.RESET, currentMode);
    }
}
