/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMConversation: a C2C chat with a peer or a group chat, as the logged-in
 * user sees it (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMConversation {
    final TIMConversationType type;
    final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** Stores msg once, as the logged-in user's; it then is what every member of the conversation reads. */
    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> cb) {
        final int code = ImStandIn.store(msg, ImStandIn.user, type, peer);
        ImStandIn.post(new Runnable() {
            @Override
            public void run() {
                msg.status = code == 0 ? TIMMessageStatus.SendSucc : TIMMessageStatus.SendFail;
                if (code == 0) {
                    cb.onSuccess(msg);
                } else {
                    cb.onError(code, ImStandIn.describe(code));
                }
            }
        });
    }
}
