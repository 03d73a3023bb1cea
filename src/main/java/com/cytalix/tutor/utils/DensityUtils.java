package com.cytalix.tutor.utils;

import android.content.res.Resources;

/**
 * dp to px without a Context, from the system display metrics (the library's DensityUtils takes a
 * Context).
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
