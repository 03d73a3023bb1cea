/*
 * Holds a user profile as twelve string fields, each with a getter that returns it unchanged and a
 * setter that assigns it without checks. It implements Serializable, and since every field is a
 * String, an instance serializes as a whole. The same twelve fields appear inside UserCenterBean's
 * nested type of the same simple name, which adds counters and settings; the two are unrelated
 * classes, so a value of one cannot be assigned to a variable of the other.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    private String degree;
    /**
     * One String despite the plural name; no splitting happens here.
     */
    private String imgUrls;
    private String introduction;
    /**
     * Stored as text, not boolean; null means never set.
     */
    private String isFollowed;
    private String portrait;
    private String role;
    private String school;
    private String schoolTime;
    private String specialty;
    private String url;
    /**
     * Not checked for null or emptiness; callers that key on it must check.
     */
    private String userId;
    private String userName;

    public String getDegree() {
        return degree;
    }

    public String getImgUrls() {
        return imgUrls;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIsFollowed() {
        return isFollowed;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRole() {
        return role;
    }

    public String getSchool() {
        return school;
    }

    public String getSchoolTime() {
        return schoolTime;
    }

    public String getSpecialty() {
        return specialty;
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

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setImgUrls(String imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsFollowed(String isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSchoolTime(String schoolTime) {
        this.schoolTime = schoolTime;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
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
