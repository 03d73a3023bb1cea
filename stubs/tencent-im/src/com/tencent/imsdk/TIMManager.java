/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMManager: init, login/logout, conversations, message and offline push
 * listeners (in-memory service, see ImStandIn). Callbacks run on the main looper. */
package com.tencent.imsdk;

import android.content.Context;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    public static TIMManager getInstance() {
        return instance;
    }

    public boolean init(Context context, TIMSdkConfig config) {
        return true;
    }

    /** Any non-empty identifier logs in; the signature is not checked. */
    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (identifier == null || identifier.isEmpty()) {
            ImStandIn.done(cb, 6017);
            return;
        }
        ImStandIn.user = identifier;
        ImStandIn.done(cb, 0);
    }

    public void logout(TIMCallBack cb) {
        ImStandIn.user = null;
        ImStandIn.done(cb, 0);
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public String getLoginUser() {
        return ImStandIn.user == null ? "" : ImStandIn.user;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return ImStandIn.conversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        ImStandIn.listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        ImStandIn.listeners.remove(listener);
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        ImStandIn.pushListener = listener;
    }
}
