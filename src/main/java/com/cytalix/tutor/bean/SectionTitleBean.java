package com.cytalix.tutor.bean;

/**
 * Section title row of the profile page; an empty btnString hides the button.
 */
public class SectionTitleBean {
    private String title;
    private String btnString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBtnString() {
        return btnString;
    }

    public void setBtnString(String btnString) {
        this.btnString = btnString;
    }
}
