/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMClient: an in-memory client. login (any user and password) connects at
 * once; chats and groups are kept in this process only. */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        currentUser = username;
        for (EMConnectionListener l : new ArrayList<>(connectionListeners)) {
            l.onConnected();
        }
        callback.onSuccess();
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** The logged-in user, or "" before login. */
    public String getCurrentUser() {
        return currentUser == null ? "" : currentUser;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (!connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
