package com.brabevel.common.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Map;

/**
 * Puts space around each item; the map gives pixels under top_decoration, bottom_decoration,
 * left_decoration and right_decoration (a missing key means 0).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int top, bottom, left, right;

    public SpaceItemDecoration(Map<String, Integer> spaces) {
        top = value(spaces, "top_decoration");
        bottom = value(spaces, "bottom_decoration");
        left = value(spaces, "left_decoration");
        right = value(spaces, "right_decoration");
    }

    private static int value(Map<String, Integer> spaces, String key) {
        Integer v = spaces.get(key);
        return v == null ? 0 : v;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
