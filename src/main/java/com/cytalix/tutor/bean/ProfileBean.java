package com.cytalix.tutor.bean;

/**
 * Data of the profile answer: {"userInfo":{…}}.
 */
public class ProfileBean {
    private UserInfoBean userInfo;

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }
}
