/*
 * Holds two String values, groupType and themeId, with getters and setters; both stay null until
 * set and nothing links them.
 */
package com.cytalix.tutor.bean;

public class GroupTheme {
    private String groupType;
    private String themeId;

    public String getGroupType() {
        return groupType;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }
}
