/*
 * Adds two fields to BaseBean, a UserOrgBean named pageparam and a targetb string, both stored and
 * returned as given and null until set.
 */
package com.cytalix.tutor.bean;

/**
 * 描述:h5回调bean
 */

public class WebInvokeBean extends BaseBean {

    private UserOrgBean pageparam;
    private String targetb;

    public UserOrgBean getPageparam() {
        return pageparam;
    }

    public String getTargetb() {
        return targetb;
    }

    public void setPageparam(UserOrgBean pageparam) {
        this.pageparam = pageparam;
    }

    public void setTargetb(String targetb) {
        this.targetb = targetb;
    }
}
