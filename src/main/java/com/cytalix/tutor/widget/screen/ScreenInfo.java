package com.cytalix.tutor.widget.screen;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Size of the screen the context shows on, in pixels.
 */
public class ScreenInfo {
    private final DisplayMetrics metrics;

    private ScreenInfo(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static ScreenInfo get(Context context) {
        return new ScreenInfo(context);
    }

    public int getScreenWidth() {
        return metrics.widthPixels;
    }
}
