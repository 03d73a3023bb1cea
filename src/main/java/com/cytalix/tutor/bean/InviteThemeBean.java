/*
 * A theme node that can nest: childs holds further themes of the same type, forming a tree of any
 * depth. Screens toggle selected through its setter. Because the whole object is Serializable,
 * that flag travels with a theme, children included, when it is passed in an Intent.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Invitation theme (fastjson item of {"list":[…]}): {"topic","topicId","iconImgUrl","isHot":"1","childs":[…]}; selected is client state.
 */
public class InviteThemeBean implements Serializable {
    private String topic;
    private String topicId;
    private String iconImgUrl;
    /**
     * Kept as a string, so checking for the hot value means comparing text rather than parsing a
     * number.
     */
    private String isHot;
    /**
     * Uses the parent's own type, which keeps the whole tree serializable. It is null when the key
     * is absent.
     */
    private List<InviteThemeBean> childs;
    private boolean selected;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getIconImgUrl() {
        return iconImgUrl;
    }

    public void setIconImgUrl(String iconImgUrl) {
        this.iconImgUrl = iconImgUrl;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public List<InviteThemeBean> getChilds() {
        return childs;
    }

    public void setChilds(List<InviteThemeBean> childs) {
        this.childs = childs;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
