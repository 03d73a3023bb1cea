/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) class com.hyphenate.easeui.bean.ChatGroupBean, the server's group row (activity id and the IM group
 * id) that the app's copy of EaseUI carried; filled by fastjson. */
package com.hyphenate.easeui.bean;

public class ChatGroupBean {
    private String activityId;
    private String hxGroupId;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getHxGroupId() {
        return hxGroupId;
    }

    public void setHxGroupId(String hxGroupId) {
        this.hxGroupId = hxGroupId;
    }
}
