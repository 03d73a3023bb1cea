package com.brabevel.common.widget;

import android.view.View;

public class MeasureUtil {

    /**
     * Measures the view with no size limits, so getMeasuredWidth/Height give its natural size.
     */
    public static void measure(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }
}
