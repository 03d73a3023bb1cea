package com.cytalix.tutor.tinker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cytalix.tutor.CytaLixApplication;

/**
 * Lets the patch result service restart the process only when the user cannot see it: at once when the app
 * is in the background, else when the screen goes off.
 */
public class ScreenWaiter
{
    public static boolean isInBackground()
    {
        return CytaLixApplication.getAppState() == CytaLixApplication.ON_BACKGROUND;
    }

    /** Waits for the screen to go off, then calls back once. */
    public static class ScreenWaitDialog
    {
        public interface ScreenWaitCallback
        {
            void onWaitFinished();
        }

        public ScreenWaitDialog(Context context, final ScreenWaitCallback callback)
        {
            context.registerReceiver(new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    context.unregisterReceiver(this);
                    callback.onWaitFinished();
                }
            }, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
    }
}
