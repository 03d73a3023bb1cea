/* Stand-in for the Hyphenate SDK 3.x class com.hyphenate.chat.EMMessage (text messages kept in memory). */
package com.hyphenate.chat;

public class EMMessage {
    final String to;
    final String content;
    private final long msgTime = System.currentTimeMillis();

    private EMMessage(String content, String to) {
        this.content = content;
        this.to = to;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(content, username);
    }

    /** Milliseconds since the epoch. */
    public long getMsgTime() {
        return msgTime;
    }
}
