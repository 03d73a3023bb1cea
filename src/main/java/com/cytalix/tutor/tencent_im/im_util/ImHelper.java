package com.cytalix.tutor.tencent_im.im_util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

import com.cytalix.tutor.CytaLixApplication;
import com.cytalix.tutor.utils.UserSession;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

/**
 * Starts the Tencent IM SDK for the app, logs the session's user in, clears the IM notifications and plays
 * one voice message at a time.
 */
public class ImHelper
{
    /** The app's IM application id, a placeholder like the app's other SDK keys. */
    private static final int SDK_APP_ID = 0;

    private static final ImHelper instance = new ImHelper();

    private MediaPlayer player;
    private AnimationDrawable playingAnim;

    public static ImHelper getInstance()
    {
        return instance;
    }

    /** logLevel is the ordinal of a TIMLogLevel. */
    public static void start(Context context, int logLevel)
    {
        TIMManager.getInstance().init(context, new TIMSdkConfig(SDK_APP_ID).setLogLevel(TIMLogLevel.values()[logLevel]));
        login();
    }

    /**
     * Logs the signed-in user in to IM under the app's user id (the token as signature) when nobody or
     * another user is logged in there.
     */
    public static void login()
    {
        Context context = CytaLixApplication.getApplicationContext();
        String userId = UserSession.getUserId(context);
        if (!userId.isEmpty() && !userId.equals(TIMManager.getInstance().getLoginUser()))
        {
            TIMManager.getInstance().login(userId, UserSession.getToken(context), new TIMCallBack()
            {
                @Override
                public void onError(int code, String desc)
                {
                }

                @Override
                public void onSuccess()
                {
                }
            });
        }
    }

    /** Clears the app's notifications once the conversations are in view. */
    public void reset()
    {
        ((NotificationManager) CytaLixApplication.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /** Plays a voice file, stopping any other; anim runs while it plays. */
    public void play(String path, AnimationDrawable anim)
    {
        stop();
        try
        {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    stop();
                }
            });
            player.start();
            playingAnim = anim;
            anim.start();
        }
        catch (Exception e)
        {
            stop();
        }
    }

    /** Stops the voice being played, if any. */
    public void stop()
    {
        if (playingAnim != null)
        {
            playingAnim.stop();
            playingAnim.selectDrawable(0);
            playingAnim = null;
        }
        if (player != null)
        {
            player.release();
            player = null;
        }
    }
}
