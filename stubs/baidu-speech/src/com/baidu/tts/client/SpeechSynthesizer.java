// Stand-in for com.baidu.tts.client.SpeechSynthesizer (Baidu TTS SDK), a device with no sound: each
// speak() is an utterance (ids "0", "1", ...) whose onSpeechStart and onSpeechFinish reach the
// listener on the main thread, in order, and whose text reaches the Speaker; pause() holds the
// utterances not yet spoken (with none, it does nothing, as pause acts only on a speak) until
// resume(); stop() drops those not yet spoken; release() also forgets the listener and the instance.
package com.baidu.tts.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String PARAM_SPEAKER = "per";
    public static final String PARAM_VOLUME = "vol";
    public static final String PARAM_SPEED = "spd";
    public static final String PARAM_PITCH = "pit";
    public static final String PARAM_MIX_MODE = "mix_mode";
    public static final String MIX_MODE_DEFAULT = "DEFAULT";

    private static SpeechSynthesizer instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final LinkedList<String[]> queue = new LinkedList<>();
    private final Map<String, String> params = new HashMap<>();
    private SpeechSynthesizerListener listener;
    private Context context;
    private String appId, apiKey, secretKey;
    private int nextId;
    private boolean paused;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer getInstance() {
        if (instance == null) {
            instance = new SpeechSynthesizer();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public synchronized void setSpeechSynthesizerListener(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public int setAppId(String appId) {
        this.appId = appId;
        return 0;
    }

    public int setApiKey(String apiKey, String secretKey) {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        return 0;
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initTts(TtsMode mode) {
        return 0;
    }

    public synchronized int speak(String text) {
        queue.add(new String[]{String.valueOf(nextId++), text});
        main.post(this::play);
        return 0;
    }

    public synchronized int pause() {
        paused = !queue.isEmpty();
        return 0;
    }

    public synchronized int resume() {
        paused = false;
        main.post(this::play);
        return 0;
    }

    public synchronized int stop() {
        queue.clear();
        return 0;
    }

    public int release() {
        synchronized (SpeechSynthesizer.class) {
            instance = null;
        }
        synchronized (this) {
            queue.clear();
            listener = null;
        }
        return 0;
    }

    private void play() {
        while (true) {
            String[] utterance;
            SpeechSynthesizerListener l;
            synchronized (this) {
                if (paused || queue.isEmpty()) {
                    return;
                }
                utterance = queue.poll();
                l = listener;
            }
            Speaker.heard.add(utterance[1]);
            if (l != null) {
                l.onSpeechStart(utterance[0]);
                l.onSpeechFinish(utterance[0]);
            }
        }
    }
}
