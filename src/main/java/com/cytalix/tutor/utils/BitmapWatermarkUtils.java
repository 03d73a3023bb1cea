package com.cytalix.tutor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapWatermarkUtils {

    /**
     * Returns a copy of src with mark drawn at its bottom-left corner, leftDp from the left edge
     * and bottomDp above the bottom edge.
     */
    public static Bitmap addWatermark(Context context, Bitmap src, Bitmap mark, int leftDp, int bottomDp) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(mark, leftDp * density,
                result.getHeight() - mark.getHeight() - bottomDp * density, null);
        return result;
    }
}
