// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout holding one
// content view with a header above and a footer below. A pull down at the top past the header height refreshes,
// a pull up at the end loads more; the content, header and footer move together (SpinnerStyle.Translate).
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight = DensityUtil.dp2px(100);
    private int footerHeight = DensityUtil.dp2px(60);
    private int reboundDuration = 250;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean enableLoadmoreWhenContentNotFull;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private RefreshState state = RefreshState.None;
    private int spinner; // > 0: header shown, < 0: footer shown
    private float downY;
    private boolean dragging;
    private boolean pullDown;
    private ValueAnimator animator;
    private final int touchSlop;
    /**
     * Each header and footer gets this in onInitialized, but it offers no methods, unlike the
     * library's RefreshKernel, through which a header or footer can move the spinner or change the
     * layout's state.
     */
    private final RefreshKernel kernel = new RefreshKernel() {
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((header == null || child != header.getView()) && (footer == null || child != footer.getView())) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = 0, height = 0;
        if (content != null) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = content.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
            height = content.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        int exactWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        if (header != null) {
            header.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = content();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + content.getMeasuredWidth(),
                    getPaddingTop() + content.getMeasuredHeight());
        }
        if (header != null) {
            header.getView().layout(0, -headerHeight, r - l, 0);
        }
        if (footer != null) {
            footer.getView().layout(0, b - t, r - l, b - t + footerHeight);
        }
        setSpinner(spinner);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return drag(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return isEnabled();
    }

    private boolean drag(MotionEvent e) {
        View content = content();
        if (!isEnabled() || content == null) {
            return false;
        }
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The spinner follows half the finger's travel in a straight line with no
                    // upper limit, unlike the library, which damps the pull harder the further it
                    // goes and caps it at a multiple of the header or footer height.
                    int offset = (int) ((y - downY) / 2);
                    moveSpinner(pullDown ? Math.max(0, offset) : Math.min(0, offset));
                } else if (state == RefreshState.None && Math.abs(y - downY) > touchSlop) {
                    pullDown = y > downY;
                    dragging = pullDown ? enableRefresh && !content.canScrollVertically(-1)
                            : enableLoadmore && !content.canScrollVertically(1)
                            && (enableLoadmoreWhenContentNotFull || content.canScrollVertically(-1));
                    downY = y;
                    if (dragging && !pullDown && enableAutoLoadmore) {
                        // Auto load more: reaching the end starts loading without a full pull.
                        dragging = false;
                        startLoadmore();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
        }
        return dragging;
    }

    private void moveSpinner(int offset) {
        setSpinner(offset);
        if (offset > 0) {
            setState(offset >= headerHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (header != null) {
                header.onPullingDown(offset / (float) headerHeight, offset, headerHeight, headerHeight);
            }
        } else if (offset < 0) {
            setState(-offset >= footerHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
            if (footer != null) {
                footer.onPullingUp(-offset / (float) footerHeight, -offset, footerHeight, footerHeight);
            }
        }
    }

    private void release() {
        if (state == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else if (state == RefreshState.ReleaseToLoad) {
            startLoadmore();
        } else {
            if (spinner > 0 && header != null) {
                header.onReleasing(spinner / (float) headerHeight, spinner, headerHeight, headerHeight);
            } else if (spinner < 0 && footer != null) {
                footer.onPullReleasing(-spinner / (float) footerHeight, -spinner, footerHeight, footerHeight);
            }
            animateSpinner(0);
            setState(RefreshState.None);
        }
    }

    private void startRefresh() {
        animateSpinner(headerHeight);
        if (header != null) {
            header.onRefreshReleased(this, headerHeight, headerHeight);
        }
        setState(RefreshState.Refreshing);
        if (header != null) {
            header.onStartAnimator(this, headerHeight, headerHeight);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadmore() {
        animateSpinner(-footerHeight);
        if (footer != null) {
            footer.onLoadmoreReleased(this, footerHeight, footerHeight);
        }
        setState(RefreshState.Loading);
        if (footer != null) {
            footer.onStartAnimator(this, footerHeight, footerHeight);
        }
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    private void finish(RefreshState finished, int delay) {
        setState(finished);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateSpinner(0);
                setState(RefreshState.None);
            }
        }, delay);
    }

    private void setState(RefreshState newState) {
        RefreshState old = state;
        if (old == newState) {
            return;
        }
        state = newState;
        if (header != null) {
            header.onStateChanged(this, old, newState);
        }
        if (footer != null) {
            footer.onStateChanged(this, old, newState);
        }
    }

    /**
     * Every child moves by the same offset whatever getSpinnerStyle returns, unlike the library,
     * where a header or footer with a style such as FixedBehind or Scale stays behind the content
     * or is stretched instead of moving with it.
     */
    private void setSpinner(int offset) {
        spinner = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateSpinner(int target) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(spinner, target).setDuration(reboundDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public SmartRefreshLayout setHeaderHeight(float dp) {
        headerHeight = DensityUtil.dp2px(dp);
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setFooterHeight(float dp) {
        footerHeight = DensityUtil.dp2px(dp);
        requestLayout();
        return this;
    }

    @Override
    public SmartRefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        enableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
        return this;
    }

    /** The stand-in never bounces past the content's edges, so there is nothing to switch. */
    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enable) {
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmoreWhenContentNotFull(boolean enable) {
        enableLoadmoreWhenContentNotFull = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshHeader(RefreshHeader newHeader) {
        if (header != null) {
            removeView(header.getView());
        }
        header = newHeader;
        addView(header.getView());
        header.onInitialized(kernel, headerHeight, headerHeight);
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(RefreshFooter newFooter) {
        if (footer != null) {
            removeView(footer.getView());
        }
        footer = newFooter;
        addView(footer.getView());
        footer.onInitialized(kernel, footerHeight, footerHeight);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            finish(RefreshState.RefreshFinish, header == null ? 0 : header.onFinish(this, true));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        if (state == RefreshState.Loading) {
            finish(RefreshState.LoadFinish, footer == null ? 0 : footer.onFinish(this, true));
        }
        return this;
    }

    /** Starts a refresh as if the user had pulled the header down; false when refreshing is off or busy. */
    @Override
    public boolean autoRefresh() {
        if (state != RefreshState.None || !enableRefresh) {
            return false;
        }
        setState(RefreshState.PullDownToRefresh);
        post(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        });
        return true;
    }
}
