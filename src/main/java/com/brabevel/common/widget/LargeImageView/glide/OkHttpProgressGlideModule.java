package com.brabevel.common.widget.LargeImageView.glide;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of download progress listeners, keyed by the model's URL.
 */
public class OkHttpProgressGlideModule {
    private static final Map<String, ProgressListener> listeners = new ConcurrentHashMap<>();

    public static void registerListener(String url, ProgressListener listener) {
        listeners.put(url, listener);
    }

    public static void unregisterListener(String url) {
        listeners.remove(url);
    }

    public interface ProgressListener {
        /**
         * Fraction of the download after which the listener wants to hear again.
         */
        float getProgress();
    }
}
