package com.cytalix.tutor.tencent_im.model;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;

/**
 * A chat message as the chat list shows it. Used as it is for group tips (members joining or leaving); the
 * subclasses are the other kinds.
 */
public class BaseMessage
{
    protected final TIMMessage message;
    private boolean showTime;

    public BaseMessage(TIMMessage message)
    {
        this.message = message;
    }

    public TIMMessage getMessage()
    {
        return message;
    }

    /** The time is shown above a message when it is the first or comes more than five minutes after previous. */
    public void setPreviousMessage(TIMMessage previous)
    {
        showTime = previous == null || message.timestamp() - previous.timestamp() > 300;
    }

    public boolean isShowTime()
    {
        return showTime;
    }

    public boolean isSelf()
    {
        return message.isSelf();
    }

    /** Seconds since the epoch. */
    public long getTimestamp()
    {
        return message.timestamp();
    }

    /** 0 sending, 1 sent, -1 failed. */
    public int getStatus()
    {
        return message.status() == TIMMessageStatus.Sending ? 0 : message.status() == TIMMessageStatus.SendSucc ? 1 : -1;
    }

    /** The sender's IM identifier, which is the app's user id. */
    public String getSender()
    {
        return message.getSender();
    }

    public String getNickName()
    {
        TIMUserProfile profile = message.getSenderProfile();
        return profile == null || profile.getNickName().isEmpty() ? getSender() : profile.getNickName();
    }

    public String getPortrait()
    {
        TIMUserProfile profile = message.getSenderProfile();
        return profile == null ? "" : profile.getFaceUrl();
    }

    /** One line for the conversation list and the tips row. */
    public String getSummary()
    {
        return "群成员变更通知";
    }
}
