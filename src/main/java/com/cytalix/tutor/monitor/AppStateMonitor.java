/*
 * Counts the activities that are started but not yet stopped. A change from 0 to 1 reports the
 * foreground, and a change from 1 to 0 reports the background. init must run once with the
 * Application before getInstance returns anything. Listeners are called in the order they were
 * added.
 */
package com.cytalix.tutor.monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners when the app comes to the foreground (its first activity starts) and when it goes to
 * the background (its last started activity stops).
 */
public class AppStateMonitor implements Application.ActivityLifecycleCallbacks
{
    public interface AppStateListener
    {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static AppStateMonitor instance;
    private final List<AppStateListener> listeners = new ArrayList<>();
    /**
     * Example: A starts (count 1, foreground). A opens B, and B starts (count 2) before A stops
     * (count 1), so nothing is reported. Pressing Home stops B (count 0), which reports the
     * background.
     */
    private int started;

    public static void init(Application application)
    {
        // Repeated calls are ignored, so the callbacks are registered only once and there is a
        // single count.
        if (instance == null)
        {
            instance = new AppStateMonitor();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public static AppStateMonitor getInstance()
    {
        // null until init has run.
        return instance;
    }

    public void addListener(AppStateListener listener)
    {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // The post-increment compares the old value, so only the first start fires.
        if (started++ == 0)
        {
            for (AppStateListener listener : listeners)
            {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // The pre-decrement compares the new value, so only the stop that empties the count fires.
        if (--started == 0)
        {
            for (AppStateListener listener : listeners)
            {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
