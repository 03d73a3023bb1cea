/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMConversation (in memory, see EMChatManager). */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    final List<EMMessage> messages = new ArrayList<>();
    private final String id;
    private String extField = "";  // what a conversation list row may show

    EMConversation(String id) {
        this.id = id;
    }

    public String conversationId() {
        return id;
    }

    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }
}
