/*
 * Describes one education entry: degree, school and specialty names with their ids, a person name,
 * start and end times, an int type and a urls string. It is plain storage, with every string
 * starting null and type starting at 0.
 */
package com.cytalix.tutor.bean.dto;

public class EducationBean {
    private String degree;
    /**
     * startTime and endTime are strings, so any date parsing or ordering check falls to callers;
     * nothing here ensures that the start comes before the end.
     */
    private String endTime;
    private String name;
    private String schoolId;
    private String schoolName;
    private String specialtyId;
    private String specialtyName;
    private String startTime;
    /**
     * type defaults to 0 when never set, and this class attaches no meaning to its values.
     */
    private int type;
    /**
     * urls is one string, not a collection; any splitting into several addresses has to happen
     * outside this class.
     */
    private String urls;

    public String getDegree() {
        return degree;
    }

    public String getEndTime() {
        return endTime;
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

    public String getStartTime() {
        return startTime;
    }

    public int getType() {
        return type;
    }

    public String getUrls() {
        return urls;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }
}
