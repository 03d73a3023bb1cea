package com.brabevel.common.helper;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the application context of the activity it was first given.
 */
public class ContextHelper {
    private static ContextHelper instance;
    private final Context context;

    private ContextHelper(Context context) {
        this.context = context;
    }

    public static synchronized ContextHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new ContextHelper(activity.getApplicationContext());
        }
        return instance;
    }
}
