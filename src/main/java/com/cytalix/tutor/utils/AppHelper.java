/*
 * A single eagerly created AppHelper, reached through getInstance, stores the Application passed
 * to init. Until init runs, the field is null.
 */
package com.cytalix.tutor.utils;

import android.app.Application;

/**
 * Keeps the running Application for app-wide helpers.
 */
public class AppHelper
{
    private static final AppHelper INSTANCE = new AppHelper();
    private Application application;

    public static AppHelper getInstance()
    {
        return INSTANCE;
    }

    public void init(Application application)
    {
        this.application = application;
    }
}
