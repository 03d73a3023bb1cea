package com.cytalix.tutor.voice.bean;

/**
 * 个人主页语音意图的回复，与VoiceMessageBean.HomePage同形
 */
public class HomePageBean extends VoiceMessageBean.HomePage {
}
