/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMChatManager: conversations of sent messages, kept in memory. */
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new Hashtable<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager() {
    }

    /** Stores message in the conversation with its receiver. */
    public void sendMessage(EMMessage message) {
        if (!conversations.containsKey(message.to)) {
            conversations.put(message.to, new EMConversation(message.to));
        }
        conversations.get(message.to).messages.add(message);
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations;
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }
}
