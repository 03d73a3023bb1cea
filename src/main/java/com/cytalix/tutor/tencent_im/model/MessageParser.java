package com.cytalix.tutor.tencent_im.model;

import com.tencent.imsdk.TIMMessage;

/**
 * Wraps an IM message in the model class of its first element.
 */
public class MessageParser
{
    /** null for an empty message or an unknown kind. */
    public static BaseMessage parse(TIMMessage message)
    {
        if (message == null || message.getElementCount() == 0)
        {
            return null;
        }
        switch (message.getElement(0).getType())
        {
            case Text:
                return new TextMessage(message);
            case Image:
                return new ImageMessage(message);
            case Sound:
                return new VoiceMessage(message);
            case Custom:
                return new CustomMessage(message);
            case GroupTips:
                return new BaseMessage(message);
            default:
                return null;
        }
    }
}
