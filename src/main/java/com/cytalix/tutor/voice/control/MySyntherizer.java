/*
 * Wraps the SpeechSynthesizer singleton. init pushes an InitConfig's listener, credentials and
 * params into the engine and then starts it; the other methods forward to the engine and return
 * its status codes. Readiness is signalled by INIT_SUCCESS on mainHandler, not by a return value.
 * The constructor is protected, so instances come from subclasses.
 */
package com.cytalix.tutor.voice.control;

import android.content.Context;
import android.os.Handler;

import com.baidu.tts.client.SpeechSynthesizer;
import com.cytalix.tutor.voice.MainHandlerConstant;

import java.util.Map;

/**
 * 语音合成控制类：初始化、播放、暂停、继续、停止、释放
 */
public class MySyntherizer {
    /**
     * 一次合成请求的最大字数，更长的文字由longSpeak分段合成
     */
    private static final int MAX_LENGTH = 500;
    /**
     * getInstance returns a shared engine, so every MySyntherizer drives the same synthesizer.
     */
    protected final SpeechSynthesizer mSpeechSynthesizer = SpeechSynthesizer.getInstance();
    protected final Context context;
    protected final Handler mainHandler;

    protected MySyntherizer(Context context, Handler mainHandler) {
        this.context = context;
        this.mainHandler = mainHandler;
    }

    /**
     * 初始化成功后向mainHandler发送INIT_SUCCESS
     */
    protected void init(InitConfig config) {
        mSpeechSynthesizer.setContext(context);
        mSpeechSynthesizer.setSpeechSynthesizerListener(config.listener);
        mSpeechSynthesizer.setAppId(config.appId);
        mSpeechSynthesizer.setApiKey(config.appKey, config.secretKey);
        // The params are set before initTts so the engine starts with them.
        for (Map.Entry<String, String> e : config.params.entrySet()) {
            mSpeechSynthesizer.setParam(e.getKey(), e.getValue());
        }
        // 0 means success. For any other code nothing is sent, so a caller waiting for
        // INIT_SUCCESS gets no failure message.
        if (mSpeechSynthesizer.initTts(config.ttsMode) == 0) {
            mainHandler.sendEmptyMessage(MainHandlerConstant.INIT_SUCCESS);
        }
    }

    public int speak(String text) {
        return mSpeechSynthesizer.speak(text);
    }

    /**
     * 合成超过一次请求字数的文字
     */
    public void longSpeak(String text) {
        // Splits by char count: 1200 chars give the pieces 0-499, 500-999 and 1000-1199, each
        // queued with speak, and their return codes are dropped. Empty text makes no call.
        for (int i = 0; i < text.length(); i += MAX_LENGTH) {
            speak(text.substring(i, Math.min(text.length(), i + MAX_LENGTH)));
        }
    }

    public int pause() {
        return mSpeechSynthesizer.pause();
    }

    public int resume() {
        return mSpeechSynthesizer.resume();
    }

    public int stop() {
        return mSpeechSynthesizer.stop();
    }

    public void release() {
        mSpeechSynthesizer.release();
    }
}
