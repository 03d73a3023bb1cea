package com.cytalix.tutor.bean;

/**
 * Tips row of the profile page.
 */
public class TipsBean {
    private String tips;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
