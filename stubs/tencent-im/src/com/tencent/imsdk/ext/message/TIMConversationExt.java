/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.message.TIMConversationExt: history, unread count, read mark and draft
 * of a conversation, for the logged-in user (in-memory service, see com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImStandIn;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMConversationExt {
    private static final Map<TIMConversation, TIMMessageDraft> drafts = new HashMap<>();
    private final TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** Up to count stored messages older than lastMsg (the latest when null), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        ImStandIn.done(cb, 0, ImStandIn.history(conversation, count, lastMsg));
    }

    /** The latest count messages, newest first, at once. */
    public List<TIMMessage> getLastMsgs(long count) {
        return ImStandIn.history(conversation, (int) count, null);
    }

    public long getUnreadMessageNum() {
        return ImStandIn.unread(conversation);
    }

    /** Marks read up to lastReadMsg, or everything when it is null. */
    public void setReadMessage(TIMMessage lastReadMsg, TIMCallBack cb) {
        ImStandIn.markRead(conversation, lastReadMsg);
        if (cb != null) {
            ImStandIn.done(cb, 0);
        }
    }

    /** A null draft clears it. */
    public void setDraft(TIMMessageDraft draft) {
        drafts.put(conversation, draft);
    }

    public TIMMessageDraft getDraft() {
        return drafts.get(conversation);
    }

    public boolean hasDraft() {
        return drafts.get(conversation) != null;
    }
}
