/*
 * Registers itself with the given context for the screen on, screen off and unlock actions, and
 * forwards each broadcast to the listener set in register. Every other action is ignored.
 */
package com.cytalix.tutor.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Passes the system's screen on, screen off and unlock broadcasts to one listener.
 */
public class ScreenReceiver extends BroadcastReceiver
{
    public interface ScreenStateListener
    {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();
    }

    private final Context context;
    private ScreenStateListener listener;

    public ScreenReceiver(Context context)
    {
        this.context = context;
    }

    /**
     * The listener must be non-null, because onReceive calls it without a check.
     */
    public void register(ScreenStateListener listener)
    {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered at runtime through the constructor's context, which keeps
        // this receiver referenced while registered.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action))
        {
            listener.onScreenOn();
        }
        else if (Intent.ACTION_SCREEN_OFF.equals(action))
        {
            listener.onScreenOff();
        }
        else if (Intent.ACTION_USER_PRESENT.equals(action))
        {
            // USER_PRESENT comes when the keyguard is dismissed, which is separate from the screen
            // turning on.
            listener.onUserPresent();
        }
    }
}
