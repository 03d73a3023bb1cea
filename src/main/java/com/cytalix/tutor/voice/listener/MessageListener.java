/*
 * Receives playback callbacks from the Baidu TTS client and writes the utterance id to the debug
 * log at the start and at the finish of each utterance.
 */
package com.cytalix.tutor.voice.listener;

import com.baidu.tts.client.SpeechSynthesizerListener;
import com.cytalix.tutor.utils.LogUtil;

/**
 * 语音合成的回调，只打印日志
 */
public class MessageListener implements SpeechSynthesizerListener {
    private static final String TAG = "MessageListener";

    @Override
    public void onSpeechStart(String utteranceId) {
        LogUtil.debug(TAG, "播放开始 " + utteranceId);
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
        LogUtil.debug(TAG, "播放结束 " + utteranceId);
    }
}
