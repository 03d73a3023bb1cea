/*
 * Puts one drawable on a chosen side of a TextView, loading it through the app-wide context's
 * resources and sizing it to its minimum dimensions.
 */
package com.cytalix.tutor.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.widget.TextView;

/**
 * Drawable工具类(设置TextView组件的左、上、右、下方向的图片(Drawable))
 */
public class DrawableUtils {
    /**
     * @param drawableId 目标图片(Drawable)的r.drawable.xx值
     * @param type       图片的位置 1 2 3 4 分别对应左 上 右 下
     */
    public static void setCompoundDrawable(@DrawableRes int drawableId, int type, TextView view) {
        Resources res = AppContextHelper.getContext().getResources();
        Drawable drawable = res.getDrawable(drawableId);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Each case passes null for the other three sides, clearing any drawables set there
        // before; a type outside 1 to 4 leaves the view unchanged.
        switch (type) {
            case 1:
                view.setCompoundDrawables(drawable, null, null, null);
                break;
            case 2:
                view.setCompoundDrawables(null, drawable, null, null);
                break;
            case 3:
                view.setCompoundDrawables(null, null, drawable, null);
                break;
            case 4:
                view.setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                break;
        }
    }
}
