package com.cytalix.tutor.bean;

/**
 * Invitation tag (fastjson item of {"list":[…]}): {"tag"}; selected is client state.
 */
public class TagBean {
    private String tag;
    private boolean selected;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
