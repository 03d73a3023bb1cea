/*
 * Carries eighteen String properties, each with a plain getter and setter; no field is parsed,
 * checked or derived from another.
 */
package com.cytalix.tutor.bean;

/**
 * With no declared constructor, the default one leaves every field null, so a reader must expect
 * null for any field that was not set.
 */
public class PushInfo {
    private String content;
    private String activityId;
    private String activityAddress;
    /**
     * effectTime is text with no fixed format in this class.
     */
    private String effectTime;
    private String activityName;
    private String userName;
    private String portrait;
    private String title;
    /**
     * type, pushType and appType are three separate fields that the class keeps independent, so a
     * caller deciding how to handle an instance has to choose which one to branch on.
     */
    private String type;
    /**
     * dataId sits alongside activityId, userId and organztionId; none is derived from another, so
     * each must be set on its own.
     */
    private String dataId;
    private String userId;
    private String organztionId;
    /**
     * fans, amount and day are Strings rather than numbers; if they carry numbers, a caller must
     * parse them before doing arithmetic, since text comparison puts 10 before 9.
     */
    private String fans;
    /**
     * url is plain text with no format check here; a caller that opens it must handle null or
     * malformed values.
     */
    private String url;
    private String pushType;
    private String appType;
    private String amount;
    private String day;

    public String getActivityAddress() {
        return activityAddress;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getAmount() {
        return amount;
    }

    public String getAppType() {
        return appType;
    }

    public String getContent() {
        return content;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDay() {
        return day;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public String getFans() {
        return fans;
    }

    public String getOrganztionId() {
        return organztionId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPushType() {
        return pushType;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setActivityAddress(String activityAddress) {
        this.activityAddress = activityAddress;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public void setFans(String fans) {
        this.fans = fans;
    }

    public void setOrganztionId(String organztionId) {
        this.organztionId = organztionId;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
