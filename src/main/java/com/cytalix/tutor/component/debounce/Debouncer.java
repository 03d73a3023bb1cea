/*
 * Delays delivery of a value so that only the last one in a burst reaches the callback. Each
 * postDebounced call cancels the task still waiting on the handler and schedules a new one
 * delayMillis later. The handler is built in the constructor, so tasks run on the looper of the
 * thread that created the Debouncer.
 */
package com.cytalix.tutor.component.debounce;

import android.os.Handler;

public class Debouncer {
    private int delayMillis = 500;
    private Callback callback;
    private Handler handler;

    public Debouncer() {
        handler = new Handler();
    }

    private DelayedTask pendingTask;

    private void cancelPending() {
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

    public interface Callback<T> {
        void onResult(T value);
    }

    private final class DelayedTask<T> implements Runnable {
        private T value;

        public DelayedTask(T value) {
            this.value = value;
        }

        @Override
        public void run() {
            if(callback != null) {
                callback.onResult(value);
                if (pendingTask == this) {
                    pendingTask = null;
                }
            }
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public <T> void postDebounced(T content){
        // Cancelling first keeps at most one task queued. For example, with a 500 ms delay, posts
        // at 0 ms and 300 ms deliver only the second value, at 800 ms.
        cancelPending();
        pendingTask = new DelayedTask<T>(content);
        handler.postDelayed(pendingTask, delayMillis);
    }

    public Callback getCallback() {
        return callback;
    }

    public void postEmpty(){
        postDebounced("");
    }
}
