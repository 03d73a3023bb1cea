/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.message.TIMManagerExt: the logged-in user's conversation list
 * (in-memory service, see com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.ImStandIn;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;

import java.util.List;

public class TIMManagerExt {
    private static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** Conversations with messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        return ImStandIn.conversationList();
    }

    /** Takes the conversation off the list until a newer message comes; the messages stay. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        ImStandIn.deleteConversation(type, peer);
        return true;
    }
}
