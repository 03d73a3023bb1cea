// Stand-in for the device loudspeaker behind the Baidu TTS SDK (not an SDK class): the texts the
// synthesizer has spoken, in order, for a run or test to read; a test clears it between runs.
package com.baidu.tts.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Speaker {
    public static final List<String> heard = new CopyOnWriteArrayList<>();

    private Speaker() {
    }
}
