/*
 * Getter-only holder whose fields are named exactly like the keys, in lowercase. openid and
 * unionid are separate strings, and nothing here chooses between them.
 */
package com.cytalix.tutor.bean;

/**
 * WeChat user info, under WeChat's own keys: {"openid","unionid","nickname","headimgurl"}.
 */
public class WXUserInfoBean {
    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
