package com.cytalix.tutor.tencent_im.model;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A one-to-one or group conversation of the list, with its last message, draft, unread count and whether
 * someone mentioned me. Lists sort it latest first.
 */
public class ConversationItem extends BaseConversationItem implements Comparable<ConversationItem>
{
    /** Group names and nicknames by identifier, filled by ConversationManager. */
    public static final Map<String, String> names = new HashMap<>();

    private final TIMConversation conversation;
    private BaseMessage lastMessage;
    private boolean atMe;

    public ConversationItem(TIMConversation conversation)
    {
        this.conversation = conversation;
        List<TIMMessage> last = new TIMConversationExt(conversation).getLastMsgs(1);
        lastMessage = last.isEmpty() ? null : MessageParser.parse(last.get(0));
    }

    /** The group id, or the other user's id. */
    public String getIdentify()
    {
        return conversation.getPeer();
    }

    public TIMConversationType getType()
    {
        return conversation.getType();
    }

    public String getName()
    {
        String name = names.get(getIdentify());
        return name == null ? getIdentify() : name;
    }

    @Override
    public long getUnreadNum()
    {
        return new TIMConversationExt(conversation).getUnreadMessageNum();
    }

    public boolean isAtMe()
    {
        return atMe;
    }

    public void setAtMe(boolean atMe)
    {
        this.atMe = atMe;
    }

    /** A mention is no longer marked once everything is read. */
    public boolean isMentionDisabled()
    {
        return getUnreadNum() == 0;
    }

    public void setLastMessage(BaseMessage lastMessage)
    {
        this.lastMessage = lastMessage;
    }

    public boolean isDraft()
    {
        return new TIMConversationExt(conversation).hasDraft();
    }

    /** The draft behind "[草稿]", or the last message's summary. */
    public String getLastMessage()
    {
        if (isDraft())
        {
            return "[草稿]" + TextMessage.elemsToText(new TIMConversationExt(conversation).getDraft().getElems(), null);
        }
        return lastMessage == null ? "" : lastMessage.getSummary();
    }

    /** Seconds since the epoch of the last message, 0 without one. */
    public long getTimestamp()
    {
        return lastMessage == null ? 0 : lastMessage.getTimestamp();
    }

    @Override
    public int compareTo(ConversationItem other)
    {
        return Long.compare(other.getTimestamp(), getTimestamp());
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof ConversationItem && getType() == ((ConversationItem) o).getType()
                && getIdentify().equals(((ConversationItem) o).getIdentify());
    }

    @Override
    public int hashCode()
    {
        return getIdentify().hashCode();
    }
}
