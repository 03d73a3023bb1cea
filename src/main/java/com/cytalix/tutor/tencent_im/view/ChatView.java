package com.cytalix.tutor.tencent_im.view;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.List;

/**
 * The chat screen as ChatPresenter drives it, and the input actions of the screen.
 */
public interface ChatView
{
    /** A page of older messages, newest first. */
    void addHistoryMessages(List<TIMMessage> msgs);

    /** A message of mine being sent. */
    void addNewMessage(TIMMessage msg);

    /** A message from another member of this conversation. */
    void onMessageReceived(TIMMessage msg);

    /** code is 0 once sent, else the IM error code with its text. */
    void onMessageStatusChanged(int code, String text, TIMMessage message);

    void showDraft(TIMMessageDraft draft);

    void showToast(String str);

    void onDataRefreshed();

    void onMessageLocated(TIMMessageLocator locator);

    void onMessageTip(String type);

    void sendTextMessage();

    void openPicturePicker();

    void takePhoto();

    void startVoiceRecording();

    void stopVoiceRecording();

    void cancelVoiceRecording();

    void onVoiceStarted();

    void onVoiceEnded();

    void onInputStarted();

    void onInputEnded();
}
