/*
 * Footer view for a SmartRefreshLayout pull-up load: a row with a frame-animated loading icon, an
 * arrow, a fixed spacer and a status text. The layout calls onStateChanged as the pull goes on,
 * which swaps the arrow and the icon and rotates the arrow. onStartAnimator starts the icon's
 * frame animation once loading begins, and onFinish stops it and shows the result text. The
 * AnimationDrawable field is shared between those two calls.
 */
package com.brabevel.common.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.brabevel.common.R;

public class SmartLoadFooter extends LinearLayout implements com.scwang.smartrefresh.layout.api.RefreshFooter {

    private ImageView loadingView;
    private ImageView arrowView;
    private TextView loadText;
    /**
     * Taken from loadingView in initView, and every constructor calls initView, so it is set
     * before any state callback arrives.
     */
    AnimationDrawable loadingAnimation;

    public SmartLoadFooter(Context context) {
        super(context);
        initView(context);
    }

    public SmartLoadFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SmartLoadFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Children are added in this order: loading icon, arrow, a blank 20dp spacer between the icons
     * and the text, then the text. Both icons start visible, and after the first listed state
     * change only one of them shows.
     */
    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        loadText = new TextView(context);
        arrowView=new ImageView(context);
        loadingView=new ImageView(context);
        loadingView.setImageResource(R.drawable.bg_pull_refresh);
        // The cast needs bg_pull_refresh to be a frame-animation drawable; any other drawable type
        // throws ClassCastException here.
        loadingAnimation= (AnimationDrawable) loadingView.getDrawable();
        arrowView.setImageResource(R.drawable.listview_arrow);
        addView(loadingView,DensityUtil.dp2px(20),DensityUtil.dp2px(20));
        addView(arrowView,DensityUtil.dp2px(20),DensityUtil.dp2px(20));
        addView(new View(context),DensityUtil.dp2px(20),DensityUtil.dp2px(20));
        addView(loadText,  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setMinimumHeight(DensityUtil.dp2px(60));
    }

    @Override
    public void onStateChanged(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // States not listed here leave the footer unchanged. ReleaseToLoad changes only the text
        // and the arrow rotation and keeps whatever visibility the previous state set.
        switch (newState) {
            case None:
            case PullToUpLoad:
                loadText.setText("上拉开始加载");
                arrowView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                // Rotating back to 0 undoes the 180 degree turn made on ReleaseToLoad.
                arrowView.animate().rotation(0);
                break;
            case Loading:
                loadText.setText("正在加载...");
                loadingView.setVisibility(View.VISIBLE);
                arrowView.setVisibility(View.GONE);
                break;
            case ReleaseToLoad:
                loadText.setText("释放加载");
                arrowView.animate().rotation(180);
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
        // Translate makes the footer move together with the content as it is pulled, rather than
        // stay fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public int onFinish(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, boolean isSuccess) {
        // This stops the animation started in onStartAnimator(...). The text then reports the result.
        loadingAnimation.stop();
        if (isSuccess) {
            loadText.setText("加载完成");
        }else{
            loadText.setText("加载失败");
        }
        // The layout treats the return value as a delay in milliseconds, so the success or failure
        // text stays visible for 200 ms before the footer closes.
        return 200;
    }

    @Override
    public boolean setLoadmoreFinished(boolean noMoreData) {
        // Returning false tells the layout that this footer has no separate no-more-data display.
        return false;
    }

    @Override
    public void onLoadmoreReleased(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int height, int extendHeight) {

    }

    @Override
    public void onPullingUp(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public void onPullReleasing(float percent, int offset, int height, int extendHeight) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStartAnimator(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout, int height, int extendHeight) {
        // Only starts the frames; the icon itself was made visible when the state reached Loading.
        loadingAnimation.start();
    }

    @Override
    public void onInitialized(com.scwang.smartrefresh.layout.api.RefreshKernel kernel, int height, int extendHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void setPrimaryColors(int... colors) {

    }
}
