package com.cytalix.tutor.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the application context for classes that have none of their own.
 */
public class AppContextHelper
{
    private static Context context;

    public static void init(Context appContext)
    {
        context = appContext;
    }

    public static Context getContext()
    {
        return context;
    }

    /** Headers that tell the app's own web pages they are opened inside the app. */
    public static Map<String, String> getOpenInAppParams()
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("openinapp", "1");
        return headers;
    }

    public static boolean isWeiboInstalled(Context context)
    {
        try
        {
            context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }
}
