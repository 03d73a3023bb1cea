package com.cytalix.tutor.utils;

import android.content.Context;

import java.util.HashMap;

/**
 * Request parameters. Every request carries the session token as "token" (empty when nobody is logged
 * in); callers put the rest.
 */
public class CommonMap extends HashMap<String, String>
{
    public CommonMap(Context context)
    {
        put("token", UserSession.getToken(context));
    }
}
