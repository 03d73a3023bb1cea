// Stand-in for com.aliyun.vodplayer.media.AliyunVodPlayer (Aliyun VOD player SDK), a renderer that
// draws nothing: it goes through the player's states by the calls made and reports them on the main
// thread. Playing runs on the main-thread clock for the duration in ms set by the system property
// "aliyun.player.duration" (default 10000), then completes. A local source has one quality, so
// changeQuality fails.
package com.aliyun.vodplayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

public class AliyunVodPlayer implements IAliyunVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable complete = this::complete;
    private PlayerState state = PlayerState.Idle;
    private SurfaceHolder display;
    private long duration, position, startedAt;
    private boolean firstFrame;
    private boolean nativeLog;
    private OnPreparedListener onPrepared;
    private OnFirstFrameStartListener onFirstFrameStart;
    private OnErrorListener onError;
    private OnCompletionListener onCompletion;
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnChangeQualityListener onChangeQuality;

    public AliyunVodPlayer(Context context) {
    }

    public PlayerState getPlayerState() {
        return state;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
    }

    /**
     * Empty here, as nothing is drawn; the SDK player adjusts its rendering to the surface's new
     * size.
     */
    public void surfaceChanged() {
    }

    public void enableNativeLog() {
        nativeLog = true;
    }

    public void prepareAsync(final AliyunLocalSource source) {
        main.post(() -> {
            if (source == null || TextUtils.isEmpty(source.getSource())) {
                if (onError != null) {
                    onError.onError(4001, 0, "source is empty");
                }
                return;
            }
            duration = Long.getLong("aliyun.player.duration", 10000L);
            position = 0;
            firstFrame = true;
            state = PlayerState.Prepared;
            if (onBufferingUpdate != null) {
                onBufferingUpdate.onBufferingUpdate(100);
            }
            if (onPrepared != null) {
                onPrepared.onPrepared();
            }
        });
    }

    public void start() {
        if (state == PlayerState.Prepared || state == PlayerState.Paused) {
            state = PlayerState.Started;
            startedAt = SystemClock.uptimeMillis();
            main.postDelayed(complete, duration - position);
            if (firstFrame) {
                firstFrame = false;
                main.post(() -> {
                    if (onFirstFrameStart != null) {
                        onFirstFrameStart.onFirstFrameStart();
                    }
                });
            }
        }
    }

    public void pause() {
        if (state == PlayerState.Started) {
            main.removeCallbacks(complete);
            position += SystemClock.uptimeMillis() - startedAt;
            state = PlayerState.Paused;
        }
    }

    public void resume() {
        if (state == PlayerState.Paused) {
            start();
        }
    }

    public void replay() {
        main.removeCallbacks(complete);
        position = 0;
        firstFrame = true;
        if (state != PlayerState.Idle && state != PlayerState.Released) {
            state = PlayerState.Prepared;
            start();
        }
    }

    public void stop() {
        main.removeCallbacksAndMessages(null);
        position = 0;
        if (state != PlayerState.Idle && state != PlayerState.Released) {
            state = PlayerState.Stopped;
        }
    }

    public void release() {
        stop();
        state = PlayerState.Released;
    }

    public void changeQuality(String quality) {
        main.post(() -> {
            if (onChangeQuality != null) {
                onChangeQuality.onChangeQualityFail(-1, "no quality " + quality + " for a local source");
            }
        });
    }

    private void complete() {
        position = duration;
        state = PlayerState.Completed;
        if (onCompletion != null) {
            onCompletion.onCompletion();
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnFirstFrameStartListener(OnFirstFrameStartListener l) {
        onFirstFrameStart = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        onError = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        onCompletion = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        onBufferingUpdate = l;
    }

    public void setOnChangeQualityListener(OnChangeQualityListener l) {
        onChangeQuality = l;
    }
}
