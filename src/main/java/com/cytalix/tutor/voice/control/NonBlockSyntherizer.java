/*
 * Builds the synthesizer, then runs the inherited init(config) on a new thread named
 * NonBlockSyntherizer, so the constructor returns before init has finished.
 */
package com.cytalix.tutor.voice.control;

import android.content.Context;
import android.os.Handler;

/**
 * 在子线程中初始化语音合成，不阻塞界面线程
 */
public class NonBlockSyntherizer extends MySyntherizer {

    public NonBlockSyntherizer(Context context, final InitConfig config, Handler mainHandler) {
        super(context, mainHandler);
        new Thread(new Runnable() {
            @Override
            public void run() {
                init(config);
            }
        }, "NonBlockSyntherizer").start();
    }
}
