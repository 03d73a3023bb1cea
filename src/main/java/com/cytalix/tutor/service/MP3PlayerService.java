package com.cytalix.tutor.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.player.MP3PlayerBinder;
import com.brabevel.common.utils.TimeUtils;

/**
 * Plays one audio answer at a time with MediaPlayer. Clients bind, attach a MessageView through
 * MP3PlayerBinder.attachController and hear: showCount(duration ms) once prepared,
 * showMessage(remaining "mm:ss") then, showMessageWithCode(remaining "mm:ss", position ms) each
 * second while playing, and showEmpty() when the track ends or fails.
 */
public class MP3PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, Runnable {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_FINISHED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MP3PlayerBinder binder;
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private int duration;
    private int startPosition;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new MP3PlayerBinder(this, this);
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void play(String url) {
        play(url, 0);
    }

    /** Drops the current track and prepares url; playback starts at position (ms) once prepared. */
    public void play(String url, int position) {
        stop();
        startPosition = position;
        try {
            player.setDataSource(url);
            state = STATE_PREPARING;
            player.prepareAsync();
        } catch (Exception e) {
            onCompletion(player);
        }
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            player.pause();
            state = STATE_PAUSED;
            handler.removeCallbacks(this);
        }
    }

    /** Continues a paused track, or plays a finished one again from the start. */
    public void resume() {
        if (state == STATE_PAUSED || state == STATE_FINISHED) {
            player.start();
            state = STATE_PLAYING;
            handler.post(this);
        }
    }

    public void pauseOrResume() {
        if (state == STATE_PLAYING) {
            pause();
        } else {
            resume();
        }
    }

    public void seekTo(int position) {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            player.seekTo(position);
        }
    }

    /** Stops and forgets the track; getDuration() still answers the last track's length. */
    public void stop() {
        handler.removeCallbacks(this);
        player.reset();
        state = STATE_IDLE;
    }

    public int getState() {
        return state;
    }

    /** Length in ms of the current or last track, 0 before any track was prepared. */
    public int getDuration() {
        return duration;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        player.setOnBufferingUpdateListener(listener);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        duration = mp.getDuration();
        if (startPosition > 0) {
            mp.seekTo(startPosition);
        }
        mp.start();
        state = STATE_PLAYING;
        MessageView controller = binder.getController();
        if (controller != null) {
            controller.showCount(duration);
            controller.showMessage(TimeUtils.formatDuration(duration - startPosition));
        }
        handler.postDelayed(this, 1000);
    }

    /** Also reached when MediaPlayer fails, as no OnErrorListener is set. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(this);
        state = state == STATE_PLAYING ? STATE_FINISHED : STATE_IDLE;
        MessageView controller = binder.getController();
        if (controller != null) {
            controller.showEmpty();
        }
    }

    /** The once-a-second progress report while playing. */
    @Override
    public void run() {
        if (state != STATE_PLAYING) {
            return;
        }
        int position = player.getCurrentPosition();
        MessageView controller = binder.getController();
        if (controller != null) {
            controller.showMessageWithCode(TimeUtils.formatDuration(duration - position), position);
        }
        handler.postDelayed(this, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(this);
        player.release();
        super.onDestroy();
    }
}
