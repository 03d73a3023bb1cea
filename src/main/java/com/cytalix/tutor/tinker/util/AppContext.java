package com.cytalix.tutor.tinker.util;

import android.app.Application;
import android.content.Context;

/**
 * The Application and its context, filled by CytaLixApplication as soon as its base context is attached.
 */
public class AppContext
{
    public static Application application;
    public static Context context;
}
