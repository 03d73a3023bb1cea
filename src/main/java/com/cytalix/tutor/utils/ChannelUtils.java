package com.cytalix.tutor.utils;

import android.content.Context;

import com.cytalix.tutor.BuildConfig;

/**
 * The install channel this build was made for.
 */
public class ChannelUtils
{
    public static String getChannel(Context context)
    {
        return BuildConfig.CHANNEL;
    }
}
