/*
 * Wraps a response whose data type declares no fields, so data carries nothing beyond being null
 * or not.
 */
package com.cytalix.tutor.bean;

public class CommonConfirmBean extends BaseBean {
    private ConfirmDataBean data;

    public ConfirmDataBean getData() {
        return data;
    }

    public void setData(ConfirmDataBean data) {
        this.data = data;
    }

    public static class ConfirmDataBean {
    }
}
