package com.cytalix.tutor.bean;

/**
 * A user mentioned with @ in a chat message.
 */
public class AtUserBean {
    private String nickName;
    private String userId;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
