package com.brabevel.common.utils;

/**
 * The answer envelope read before readSuccess; events 6005 and 6006 mean the token expired.
 */
public class TokenExpiredBean {
    private String event;
    private String message;
    private boolean needReLogin = true;

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNeedReLogin() {
        return needReLogin;
    }
}
