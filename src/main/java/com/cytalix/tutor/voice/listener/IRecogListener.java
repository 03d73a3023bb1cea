package com.cytalix.tutor.voice.listener;

/**
 * 语音识别的回调，MyRecognizer持有
 */
public interface IRecogListener {
}
