package com.cytalix.tutor.tencent_im.model;

/**
 * A row of the conversation list.
 */
public abstract class BaseConversationItem
{
    /** Messages from others not yet read. */
    public abstract long getUnreadNum();
}
