/*
 * Carries one activity record as sixteen String properties, each with a plain getter and setter
 * and no validation or conversion between them.
 */
package com.cytalix.tutor.bean;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null until its
 * setter runs, and a getter for an unset field returns null rather than an empty string.
 */
public class ActivityDetail {
    private String desc;
    private String signupStatus;
    /**
     * effectTime and expireTime are text with no format enforced here, so ordering two of them
     * depends on how the caller parses the strings.
     */
    private String effectTime;
    private String type;
    private String expireTime;
    /**
     * The price is kept as text, so any arithmetic or comparison needs the caller to parse it and
     * handle a null or non-numeric value.
     */
    private String price;
    /**
     * This field and isOrgMemberLimit are Strings rather than booleans, so a check on them
     * compares text and an unset value reads as null, not false.
     */
    private String isActivityEnd;
    private String id;
    private String name;
    private String isOrgMemberLimit;
    private String orgId;
    /**
     * Stored as text rather than a numeric type, so comparing two values as strings puts 10 before
     * 9 unless they are parsed first.
     */
    private String number;
    private String role;
    private String returneesStatus;
    private String limitTicketStatus;
    private String orgName;

    public String getDesc() {
        return desc;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getId() {
        return id;
    }

    public String getIsActivityEnd() {
        return isActivityEnd;
    }

    public String getIsOrgMemberLimit() {
        return isOrgMemberLimit;
    }

    public String getLimitTicketStatus() {
        return limitTicketStatus;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPrice() {
        return price;
    }

    public String getReturneesStatus() {
        return returneesStatus;
    }

    public String getRole() {
        return role;
    }

    public String getSignupStatus() {
        return signupStatus;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsActivityEnd(String isActivityEnd) {
        this.isActivityEnd = isActivityEnd;
    }

    public void setIsOrgMemberLimit(String isOrgMemberLimit) {
        this.isOrgMemberLimit = isOrgMemberLimit;
    }

    public void setLimitTicketStatus(String limitTicketStatus) {
        this.limitTicketStatus = limitTicketStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReturneesStatus(String returneesStatus) {
        this.returneesStatus = returneesStatus;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSignupStatus(String signupStatus) {
        this.signupStatus = signupStatus;
    }

    public void setType(String type) {
        this.type = type;
    }
}
