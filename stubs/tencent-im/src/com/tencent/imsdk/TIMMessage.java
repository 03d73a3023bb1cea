/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMMessage: its elements, and once sent or delivered its sender,
 * conversation, time (seconds) and status (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class TIMMessage {
    final List<TIMElem> elems = new ArrayList<>();
    final String msgId = UUID.randomUUID().toString();
    TIMMessageStatus status = TIMMessageStatus.Sending;
    TIMConversationType type;
    String sender = "";
    String peer;
    long seq;
    long time = System.currentTimeMillis() / 1000;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    /** The conversation as the logged-in user sees it; null before the message is sent. */
    public TIMConversation getConversation() {
        if (type == null) {
            return null;
        }
        boolean other = type == TIMConversationType.C2C && !sender.equals(ImStandIn.user);
        return ImStandIn.conversation(type, other ? sender : peer);
    }

    public String getSender() {
        return sender;
    }

    /** True for a message of the logged-in user, and for one not sent yet. */
    public boolean isSelf() {
        return sender.isEmpty() || sender.equals(ImStandIn.user);
    }

    public TIMUserProfile getSenderProfile() {
        return ImStandIn.profile(sender);
    }

    public long timestamp() {
        return time;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }
}
