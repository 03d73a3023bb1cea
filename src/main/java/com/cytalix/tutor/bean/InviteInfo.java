/*
 * Carries one invitation's data as seven String properties with plain getters and setters, none of
 * them validated or converted.
 */
package com.cytalix.tutor.bean;

public class InviteInfo {
    private String userId;
    /**
     * The start time is text with no format enforced, so sorting or comparing times needs the
     * caller to parse it.
     */
    private String activityStartTime;
    private String inviteId;
    private String topic;
    private String activityPlace;
    /**
     * cost is a String, so a numeric check or a sum requires parsing and handling null.
     */
    private String cost;
    /**
     * inviteImgurls is a single String rather than a list; any split into separate URLs happens
     * outside this class.
     */
    private String inviteImgurls;

    public String getActivityPlace() {
        return activityPlace;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public String getCost() {
        return cost;
    }

    public String getInviteId() {
        return inviteId;
    }

    public String getInviteImgurls() {
        return inviteImgurls;
    }

    public String getTopic() {
        return topic;
    }

    public String getUserId() {
        return userId;
    }

    public void setActivityPlace(String activityPlace) {
        this.activityPlace = activityPlace;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public void setInviteImgurls(String inviteImgurls) {
        this.inviteImgurls = inviteImgurls;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
