package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * Envelope of every server answer: {"event":"0000","message":"…"}; subclasses add their own data.
 */
public class BaseBean implements Serializable {
    private String event;
    private String message;

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
