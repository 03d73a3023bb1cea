// Stand-in for com.baidu.tts.client.SpeechSynthesizerListener (Baidu TTS SDK): the start and finish
// of each utterance spoken.
package com.baidu.tts.client;

public interface SpeechSynthesizerListener {
    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);
}
