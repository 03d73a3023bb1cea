package com.brabevel.common.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Draws the theme's list divider between items; orientation is LinearLayoutManager's.
 */
public class LineItemDecoration extends DividerItemDecoration {
    public LineItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
