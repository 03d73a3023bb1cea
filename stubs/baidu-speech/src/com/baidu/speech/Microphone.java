// Stand-in for the device microphone behind the Baidu ASR / wake-up SDK (not an SDK class).
// A run or test queues what is said:
//   Microphone.say("text")          - heard by the next (or current) recognition, "asr.start";
//   Microphone.sayWakeWord("word")  - heard by a wake-up manager while it listens, "wp.start".
// A recognition that hears text sends, on the main thread: asr.ready, asr.begin, asr.partial
// {"results_recognition":[text],"result_type":"final_result","best_result":text}, asr.end,
// asr.finish {"error":0}, asr.exit. One that is stopped or cancelled before hearing anything sends
// asr.finish {"error":3,"sub_error":3101,"desc":"No speech"} and asr.exit. Wake-up sends
// wp.data {"errorCode":0,"word":word,"errorDesc":"wakeup success"}. Microphone.clear() forgets what
// was queued and every listening manager (between tests).
package com.baidu.speech;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class Microphone {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LinkedList<String> SPEECH = new LinkedList<>();
    private static final LinkedList<String> WAKE_WORDS = new LinkedList<>();
    private static final List<Manager> LISTENING = new ArrayList<>();

    private Microphone() {
    }

    public static synchronized void say(String text) {
        SPEECH.add(text);
        hear();
    }

    public static synchronized void sayWakeWord(String word) {
        WAKE_WORDS.add(word);
        hear();
    }

    public static synchronized void clear() {
        SPEECH.clear();
        WAKE_WORDS.clear();
        LISTENING.clear();
    }

    private static synchronized void hear() {
        for (Manager m : new ArrayList<>(LISTENING)) {
            LinkedList<String> queue = m.wakeUp ? WAKE_WORDS : SPEECH;
            if (queue.isEmpty()) {
                continue;
            }
            String said = queue.poll();
            try {
                if (m.wakeUp) {
                    m.emit("wp.data", new JSONObject().put("errorCode", 0).put("word", said).put("errorDesc", "wakeup success"));
                } else {
                    LISTENING.remove(m);
                    JSONObject partial = new JSONObject().put("results_recognition", new JSONArray().put(said))
                            .put("result_type", "final_result").put("best_result", said);
                    m.emit("asr.begin", null);
                    m.emit("asr.partial", partial);
                    m.emit("asr.end", null);
                    m.emit("asr.finish", new JSONObject().put("error", 0).put("desc", "Speech Recognize success."));
                    m.emit("asr.exit", null);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static final class Manager implements EventManager {
        final boolean wakeUp;
        private final List<EventListener> listeners = new ArrayList<>();

        Manager(String name) {
            wakeUp = "wp".equals(name);
        }

        @Override
        public synchronized void registerListener(EventListener listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        @Override
        public synchronized void unregisterListener(EventListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void send(String name, String params, byte[] data, int offset, int length) {
            synchronized (Microphone.class) {
                if (name.equals("asr.start") || name.equals("wp.start")) {
                    if (!LISTENING.contains(this)) {
                        LISTENING.add(this);
                        if (!wakeUp) {
                            emit("asr.ready", null);
                        }
                    }
                    hear();
                } else if (name.equals("asr.stop") || name.equals("asr.cancel") || name.equals("wp.stop")) {
                    if (LISTENING.remove(this) && !wakeUp) {
                        emit("asr.finish", "{\"error\":3,\"sub_error\":3101,\"desc\":\"No speech\"}");
                        emit("asr.exit", null);
                    }
                }
            }
        }

        void emit(final String name, final Object params) {
            MAIN.post(() -> {
                List<EventListener> now;
                synchronized (this) {
                    now = new ArrayList<>(listeners);
                }
                for (EventListener l : now) {
                    l.onEvent(name, params == null ? null : params.toString(), null, 0, 0);
                }
            });
        }
    }
}
