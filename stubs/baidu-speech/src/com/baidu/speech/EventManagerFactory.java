// Stand-in for com.baidu.speech.EventManagerFactory (Baidu ASR / wake-up SDK): makes a recogniser
// ("asr") or wake-up ("wp") manager that hears what is queued on Microphone.
package com.baidu.speech;

import android.content.Context;

public class EventManagerFactory {
    public static EventManager create(Context context, String name) {
        return new Microphone.Manager(name);
    }
}
