/*
 * Draws the header of a SmartRefreshLayout as a row of a spinner, an arrow, a spacer and a status
 * text. The layout reports state changes through onStateChanged, which swaps the arrow and spinner
 * and sets the text. onStartAnimator starts the frame animation, and onFinish stops it and shows
 * the result. The pull and release progress callbacks are left empty, so during a drag the header
 * moves with the layout without drawing anything of its own.
 */
package com.brabevel.common.widget.refreshheadview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabevel.common.R;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;

/**
 * Header of the refresh layout, the twin of SmartLoadFooter: an arrow while pulling, a frame
 * animation while refreshing, and a text that follows the state.
 */
public class SmartRefreshHeader extends LinearLayout implements RefreshHeader {
    private final ImageView loadingView;
    private final ImageView arrowView;
    private final TextView refreshText;
    private final AnimationDrawable loadingAnimation;

    public SmartRefreshHeader(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        refreshText = new TextView(context);
        arrowView = new ImageView(context);
        loadingView = new ImageView(context);
        loadingView.setImageResource(R.drawable.bg_pull_refresh);
        // Kept so the same frame animation can be started and stopped across refreshes.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        loadingView.setVisibility(GONE);
        arrowView.setImageResource(R.drawable.listview_arrow);
        // The arrow points down to the content; it flips once a release would refresh.
        arrowView.setRotation(180);
        // The spinner and arrow take the first two slots and only one of them is visible at a
        // time. The blank 20dp view keeps a gap before the text.
        addView(loadingView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(arrowView, DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(new View(context), DensityUtil.dp2px(20), DensityUtil.dp2px(20));
        addView(refreshText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh restore the pull look and turn the arrow back to 180. States
        // not listed keep whatever is shown.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                refreshText.setText("下拉开始刷新");
                arrowView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                arrowView.animate().rotation(180);
                break;
            case Refreshing:
                refreshText.setText("正在刷新...");
                loadingView.setVisibility(VISIBLE);
                // The arrow is hidden here and comes back only on the next None or
                // PullDownToRefresh.
                arrowView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                refreshText.setText("释放刷新");
                arrowView.animate().rotation(0);
                break;
            default:
                break;
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header along with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) {
    }

    @Override
    public void onRefreshReleased(RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int extendHeight) {
        // Called when the layout begins the refresh, so the spinner plays only while refreshing.
        loadingAnimation.start();
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        loadingAnimation.stop();
        refreshText.setText(success ? "刷新完成" : "刷新失败");
        // Milliseconds the layout keeps the finished text on screen before closing the header.
        return 200;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }
}
