/*
 * Decides whether this RecyclerView takes a drag away from its children. It sums the absolute
 * horizontal and vertical movement since the press and intercepts as soon as the horizontal total
 * is the larger. Every other case is left to the RecyclerView's own interception logic.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 内部横向滑动的RecyclerView，横向滑动为主时拦截触摸事件
 */
public class InnerHorizontalRecyclerView extends RecyclerView {
    /**
     * The totals are path lengths built from absolute steps, so back-and-forth motion adds up
     * instead of cancelling out; they reset on each ACTION_DOWN.
     */
    private float totalDy;//竖向累计滑动距离
    private float totalDx;//横向累计滑动距离
    private float lastX; //上次拖动的X坐标
    private float lastY;//上次拖动的Y坐标


    public InnerHorizontalRecyclerView(Context context) {
        super(context);
    }

    public InnerHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerHorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下时的坐标
                totalDy = 0;
                totalDx = 0;
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = e.getX();
                final float y = e.getY();
                // 累加每次滑动的距离
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                // 记录此次滑动的位置
                lastX = x;
                lastY = y;
                // 横向滑动距离大于竖向滑动的距离,也就是说X方向上的滑动距离,大于Y方向上的距离,就认为是X方向滑动
                if (totalDx > totalDy) {
                    // Returning true takes the rest of the gesture away from the touched child;
                    // for example, moves of (5, 3) then (2, 6) give totals of 7 and 9, so nothing
                    // is taken yet.
                    return true;
                }
                break;
        }

        // 其他情况交给父类处理
        return super.onInterceptTouchEvent(e);
    }
}
