/*
 * Holds one user who praised something. Setters let screens build or edit entries, and
 * Serializable lets a list of them travel in an Intent or Bundle.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * One praise (item of "favorsList"): {"userId","userName","nickName","url"}; url is the avatar.
 */
public class PraiseBean implements Serializable {
    private String userId;
    /**
     * The two name fields sit side by side. Nothing here picks which one to show or falls back
     * when one is null.
     */
    private String userName;
    private String nickName;
    private String url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
