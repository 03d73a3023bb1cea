/*
 * Draws a thin theme-colored line after every item of a RecyclerView laid out in one linear
 * direction. getItemOffsets reserves dividerSize pixels below each item (vertical) or to its right
 * (horizontal). onDraw then paints a rectangle into that same gap, so both methods must agree on
 * orientation and size. The last item gets a line too.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.cytalix.tutor.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private int orientation = LinearLayoutManager.VERTICAL; //和最底层的LinearLayout方向保持一致
    private int dividerSize = 1;
    private Paint dividerPaint;

    /**
     * Only VERTICAL and HORIZONTAL are accepted; any other value throws after the field has
     * already been assigned.
     */
    public DividerItemDecoration(Context context, int orientation) {
        this.orientation = orientation;
        if ((orientation != LinearLayoutManager.VERTICAL) && (orientation != LinearLayoutManager.HORIZONTAL)){
            throw new IllegalArgumentException("请传入正确的参数");
        }

        // The unit argument is dividerSize, which is 1 and equals TypedValue.COMPLEX_UNIT_DIP, so
        // this converts 1 dp to pixels; at density 3 it gives 3.
        dividerSize = (int) TypedValue.applyDimension(dividerSize, 1, context.getResources().getDisplayMetrics());

        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        dividerPaint.setColor(ContextCompat.getColor(context,R.color.theme_color));
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each line spans the parent's width inside its padding and starts just below the child's
     * bottom margin, filling the gap that getItemOffsets reserved.
     */
    private void drawVerticalDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * This mirrors the vertical case: lines span the padded height and sit to the right of each
     * child's right margin.
     */
    private void drawHorizontalDivider(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL){
            outRect.set(0,0,0,dividerSize);
        } else {
            outRect.set(0,0,dividerSize,0);
        }
    }

    /**
     * Drawing happens in onDraw, so the lines lie beneath the item views.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL){
            drawVerticalDivider(c, parent);
        } else {
            drawHorizontalDivider(c, parent);
        }
    }
}
