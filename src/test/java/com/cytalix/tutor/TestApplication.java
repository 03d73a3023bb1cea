package com.cytalix.tutor;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app's Application (TutorApplication) as the tests run it (robolectric.properties): after each test it lets
 * the requests that test started come in and takes its windows off the screen, so that no late answer or picture
 * lays out a screen of that test while Robolectric sets up the next one.
 */
public class TestApplication extends TutorApplication implements TestLifecycleApplication
{
    @Override
    public void beforeTest(Method method)
    {
    }

    @Override
    public void prepareTest(Object test)
    {
    }

    @Override
    public void afterTest(Method method)
    {
        try
        {
            AppDriver.settle();
            android.view.WindowManagerGlobal windows = android.view.WindowManagerGlobal.getInstance();
            for (String name : windows.getViewRootNames())
            {
                windows.removeView(windows.getRootView(name), true);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
