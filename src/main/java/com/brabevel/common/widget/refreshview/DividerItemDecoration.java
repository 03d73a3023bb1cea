package com.brabevel.common.widget.refreshview;

import android.content.Context;

import com.brabevel.common.widget.LineItemDecoration;

/**
 * The divider of the XRefreshView lists; the same line as LineItemDecoration.
 */
public class DividerItemDecoration extends LineItemDecoration {
    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
