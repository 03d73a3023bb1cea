/*
 * Describes one school as a flat set of String fields, each with a getter and a setter and no
 * other logic. It implements Serializable, and since every field is a String the whole object can
 * go through Java serialization. Fields that are never set stay null.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

public class SchoolBean implements Serializable {
    /**
     * The ids (areaid, collegeid, countryid) are Strings, so comparing two ids must use equals
     * rather than ==.
     */
    private String areaid;
    private String collegeEnName;// 大学英文名称
    private String collegeLocalName;//大学中文名
    private String collegeid;
    private String collegename;//名称
    private String countryid;
    private String countryname;//国家名称
    private String firstLetters;//首字母
    /**
     * Kept as text here, while SearchSchoolItem holds the same-named value as an int. Copying
     * between the two therefore needs String.valueOf in one direction and Integer.parseInt in the
     * other. Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String order;
    private String pinyin;

    public String getAreaid() {
        return areaid;
    }

    public String getCollegeEnName() {
        return collegeEnName;
    }

    public String getCollegeLocalName() {
        return collegeLocalName;
    }

    public String getCollegeid() {
        return collegeid;
    }

    public String getCollegename() {
        return collegename;
    }

    public String getCountryid() {
        return countryid;
    }

    public String getCountryname() {
        return countryname;
    }

    public String getFirstLetters() {
        return firstLetters;
    }

    public String getOrder() {
        return order;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setCollegeEnName(String collegeEnName) {
        this.collegeEnName = collegeEnName;
    }

    public void setCollegeLocalName(String collegeLocalName) {
        this.collegeLocalName = collegeLocalName;
    }

    public void setCollegeid(String collegeid) {
        this.collegeid = collegeid;
    }

    public void setCollegename(String collegename) {
        this.collegename = collegename;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
