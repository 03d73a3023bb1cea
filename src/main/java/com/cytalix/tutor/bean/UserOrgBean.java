/*
 * Links a user id to an organization id and a school id. All three are strings that start null and
 * are stored exactly as passed to the setters.
 */
package com.cytalix.tutor.bean;

public class UserOrgBean {
    private String orgId;
    private String schoolId;//学校id
    private String userId;

    public String getOrgId() {
        return orgId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getUserId() {
        return userId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
