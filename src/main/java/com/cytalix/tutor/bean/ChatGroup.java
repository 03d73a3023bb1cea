/*
 * Wraps a single String, hxGroupId, with a getter and setter; it is null until set.
 */
package com.cytalix.tutor.bean;

public class ChatGroup {
    private String hxGroupId;

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }
}
