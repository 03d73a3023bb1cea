/*
 * Holds one invitation parsed from the server's JSON. It has a no-argument constructor and a
 * getter and setter for each key, so a parser can fill it and screens can read or edit it. Every
 * value stays a string, including numbers and flags, so any parsing or comparing happens in
 * callers. The class is Serializable, and so is its nested avatar type. That lets a whole item,
 * list included, be put into an Intent or Bundle and passed between screens.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One invitation (fastjson item of {"list":[…]}, also in dto.InviteListBean): {"inviteId","userId","userName","nickName",
 * "portrait","temporary","flagCode","school","size":"w*h","topic","cost","activityStartTime","activityPlace",
 * "inviteImgUrl","description","isFollowed":"0|1","isInterested","inviteUserVoList":[{"userHeadImg"}]}.
 */
public class InviteItemBean implements Serializable {
    private String inviteId;
    private String userId;
    private String userName;
    private String nickName;
    private String portrait;
    private String temporary;
    private String flagCode;
    private String school;
    /**
     * Kept as the raw "w*h" text and never split here, so a caller that needs width and height
     * must parse it and cope with a missing or malformed value.
     */
    private String size;
    private String topic;
    /**
     * cost and activityStartTime pass through exactly as the server sends them; this class does no
     * number or date parsing.
     */
    private String cost;
    private String activityStartTime;
    private String activityPlace;
    private String inviteImgUrl;
    private String description;
    /**
     * A flag held as the string "0" or "1" rather than a boolean, so tests must compare text. A
     * missing key leaves null, not false.
     */
    private String isFollowed;
    private String isInterested;
    /**
     * Stays null when the answer has no inviteUserVoList, so readers must check before iterating.
     */
    private List<InviteUserVo> inviteUserVoList;

    public String getInviteId() {
        return inviteId;
    }

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getTemporary() {
        return temporary;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getActivityStartTime() {
        return activityStartTime;
    }

    public void setActivityStartTime(String activityStartTime) {
        this.activityStartTime = activityStartTime;
    }

    public String getActivityPlace() {
        return activityPlace;
    }

    public void setActivityPlace(String activityPlace) {
        this.activityPlace = activityPlace;
    }

    public String getInviteImgUrl() {
        return inviteImgUrl;
    }

    public void setInviteImgUrl(String inviteImgUrl) {
        this.inviteImgUrl = inviteImgUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public String getIsInterested() {
        return isInterested;
    }

    public void setIsInterested(String isInterested) {
        this.isInterested = isInterested;
    }

    public List<InviteUserVo> getInviteUserVoList() {
        return inviteUserVoList;
    }

    /**
     * Stores the given reference itself, so later changes to that list show through this bean.
     */
    public void setInviteUserVoList(List<InviteUserVo> inviteUserVoList) {
        this.inviteUserVoList = inviteUserVoList;
    }

    /**
     * Must be Serializable as well, because serializing the outer item writes each element of this
     * list. A non-serializable element would make that fail with NotSerializableException.
     */
    public static class InviteUserVo implements Serializable {
        private String userHeadImg;

        public String getUserHeadImg() {
            return userHeadImg;
        }

        public void setUserHeadImg(String userHeadImg) {
            this.userHeadImg = userHeadImg;
        }
    }
}
