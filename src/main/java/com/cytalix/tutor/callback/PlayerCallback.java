package com.cytalix.tutor.callback;

/**
 * Player events as the older player API (binder.PlayerBinder.getService) reports them.
 */
public interface PlayerCallback {

    void onPrepared();

    void onTotalTime(int totalTime);

    void onProgressTime(String progressTime);

    void onProgress(String time, int progress);
}
