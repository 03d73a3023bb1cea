/*
 * Makes an AppBarLayout fling harder, and also fling after slow drags. onNestedPreScroll records a
 * pending fling whenever a pre-scroll step has dy greater than 20, and onStopNestedScroll replays
 * it through onNestedFling with that step as the velocity. onNestedFling adjusts the consumed flag
 * by target type and raises small velocities to 3500 before calling the base behavior.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 实现AppBar快速滑动功能
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    private static final String TAG                = FlingBehavior.class.getName();
    private static final int    DEFAULT_FLAG       = 0x1;
    private static final float  MAX_FLING_VELOCITY = 3500.f;
    private static final float  MIN_SCROLL_VELOCITY = 20.0f;

    // Measure the scroll velocity, fling AppBarLayout need a big enough fling velocity
    // so if velocity is not big enough, We should trigger fling animation.
    boolean     flingPending   = false;
    /**
     * Last dy above the threshold, in pixels per step, reused as a fling velocity.
     */
    float      pendingVelocity = 0.f;

    public FlingBehavior(){
    }

    public FlingBehavior(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);

        if (flingPending) {
            // The flag is cleared after the replayed fling so one drag triggers it only once.
            onNestedFling(coordinatorLayout, child, target, 0, pendingVelocity, true);
            flingPending = false;
        }
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        // Example: dy 35 sets a pending fling of 35, which onNestedFling later raises to 3500. dy
        // 10 or any negative dy clears it.
        if(dy > MIN_SCROLL_VELOCITY) {
            flingPending = true;
            pendingVelocity = dy;
        } else {
            // Trigger trivial scroll flag invalid
            flingPending = false;
        }
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {

        // For a negative-velocity fling on a RecyclerView, consumed is true only when the first
        // attached child's adapter position is above 1. For example, position 0 or 1 passes false
        // to the base behavior.
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            consumed = childAdapterPosition > 1;
        }

        if (target instanceof NestedScrollView && velocityY > 0) {
            consumed = true;
        }

        // Magnitudes below 3500 are raised to 3500, keeping the sign: -1200 becomes -3500, 5000 is
        // kept, and 0 becomes +3500.
        if (Math.abs(velocityY) < MAX_FLING_VELOCITY) {
            velocityY = MAX_FLING_VELOCITY * (velocityY < 0 ? -1 : 1);
        }

        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }
}
