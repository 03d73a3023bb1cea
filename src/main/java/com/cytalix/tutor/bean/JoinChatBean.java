package com.cytalix.tutor.bean;

/**
 * Data of the join-chat answer: {"status":0}, 0 = may join.
 */
public class JoinChatBean {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
