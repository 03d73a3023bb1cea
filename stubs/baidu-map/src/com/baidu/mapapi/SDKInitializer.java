// Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK): keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
