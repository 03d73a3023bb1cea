/*
 * Positions every adapter item in a single layout pass, packing items into rows from the left
 * padding and starting a new row when the next item would cross the right padding. In reverse mode
 * each item's slot is mirrored, so rows fill from the right. Each row is as tall as its tallest
 * item, margins and decorations included. With auto-measure on and all items attached,
 * RecyclerView measures the list at its full content height.
 */
package com.cytalix.tutor.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays items out in rows that wrap when the next item does not fit, left to right or, reversed,
 * right to left. Every item is laid out, so the list reports its full height and does not scroll.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final boolean reverseLayout;

    public FlowLayoutManager(Context context, boolean reverseLayout) {
        this.reverseLayout = reverseLayout;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps the views from the previous pass so each layout rebuilds the rows from position
        // 0.
        detachAndScrapAttachedViews(recycler);
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            // The x > left check keeps an item wider than the row on its own row instead of
            // leaving an empty row before it; the first item of a row never wraps.
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            // Mirrors the slot across the content area: with left 0, right 100, x 20 and w 30 the
            // item spans 50 to 80, so it ends 20 from the right edge.
            int start = reverseLayout ? left + right - x - w : x;
            layoutDecorated(view, start + params.leftMargin, y + params.topMargin,
                    start + w - params.rightMargin, y + h - params.bottomMargin);
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
