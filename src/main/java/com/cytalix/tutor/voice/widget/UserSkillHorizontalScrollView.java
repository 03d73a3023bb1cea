/*
 * Turns a horizontal swipe into a jump to one end of the content. The press position is captured
 * when the gesture starts, and on release a movement of more than MOVEFLAG pixels snaps the view
 * fully left or right. Scroll callbacks separately track whether the view rests at the left or
 * right edge.
 */
package com.cytalix.tutor.voice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class UserSkillHorizontalScrollView extends HorizontalScrollView {

    /**
     * Minimum horizontal travel in pixels before a release counts as a swipe; a move of 10 or less
     * leaves the position unchanged.
     */
    private final  int MOVEFLAG = 10;
    private int downX;
    private int upX;

    //true:右方不可滑动，false：左方不可滑动
    private boolean right_flag = false;

    public UserSkillHorizontalScrollView(Context context) {
        this(context, null);
    }

    public UserSkillHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserSkillHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Largest reachable scrollX is the child width minus this view's width, e.g. 1000 - 400 =
        // 600; this needs a child at index 0.
        int scrollXAbleDistance = getChildAt(0).getMeasuredWidth() - getMeasuredWidth();

        if (getScrollX() == 0) {
            right_flag = false;
        }
        if (getScrollX() == scrollXAbleDistance) {
            right_flag = true;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            upX = (int) ev.getX();
            // A finger that moved left (downX 300, upX 250, 50 > 10) reveals the right end;
            // super.onTouchEvent is never called, so this snap is the only scrolling done on
            // touch.
            if (downX - upX > MOVEFLAG) {
                fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            } else if (upX - downX > MOVEFLAG) {
                fullScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        }
        return false;
    }
}
