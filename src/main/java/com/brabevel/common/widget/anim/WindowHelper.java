package com.brabevel.common.widget.anim;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * Calls the platform's hidden Activity.convertToTranslucent/convertFromTranslucent, so the
 * activity below shows through during a transition. Failures leave the window as it is.
 */
public class WindowHelper {

    public static void convertToTranslucent(Activity activity, ActivityOptions options) {
        try {
            Class<?> listener = Class.forName("android.app.Activity$TranslucentConversionListener");
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listener, ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, options);
        } catch (Throwable ignored) {
        }
    }

    public static void convertFromTranslucent(Activity activity) {
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(activity);
        } catch (Throwable ignored) {
        }
    }
}
