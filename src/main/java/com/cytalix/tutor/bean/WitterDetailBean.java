/*
 * Adds one MilieuBean, data, to the BaseBean fields; it is null until setData is called.
 */
package com.cytalix.tutor.bean;

/**
 * 描述:微圈详情
 */

public class WitterDetailBean extends BaseBean {

    private MilieuBean data;

    public MilieuBean getData() {
        return data;
    }

    public void setData(MilieuBean data) {
        this.data = data;
    }
}
