/*
 * Holds a user profile as ten String properties with plain getters and setters and no validation.
 */
package com.cytalix.tutor.bean;

/**
 * Every field is null until set, since only the implicit no-argument constructor exists.
 */
public class UserProfile {
    /**
     * cellphone is free text; the setter checks neither format nor length.
     */
    private String cellphone;
    /**
     * specialtyName and specialtyId are stored separately, as are schoolName and schoolId; nothing
     * here keeps a name in step with its id, so updating one without the other leaves them
     * mismatched.
     */
    private String specialtyName;
    private String schoolId;
    private String userId;
    private String degree;
    private String workPosition;
    private String workCommpany;
    private String specialtyId;
    private String name;
    private String schoolName;

    public String getCellphone() {
        return cellphone;
    }

    public String getDegree() {
        return degree;
    }

    public String getName() {
        return name;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public String getUserId() {
        return userId;
    }

    public String getWorkCommpany() {
        return workCommpany;
    }

    public String getWorkPosition() {
        return workPosition;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWorkCommpany(String workCommpany) {
        this.workCommpany = workCommpany;
    }

    public void setWorkPosition(String workPosition) {
        this.workPosition = workPosition;
    }
}
