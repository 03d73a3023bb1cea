/*
 * Serializable country entry of eight string fields with plain getters and setters.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

public class CountryBean implements Serializable {

    /**
     * Leaves every field null.
     */
    public CountryBean(){}
    /**
     * Sets only countryname and pinyin; the other six fields stay null, so new CountryBean(name,
     * py).getCountryid() returns null.
     */
    public CountryBean(String name, String pinyin) {
        this.countryname = name;
        this.pinyin = pinyin;
    }

    private String areaid;
    private String countryid;
    private String countryname;
    private String firstLetters;
    /**
     * hot and order are Strings, so if they are compared as text, "10" comes before "9".
     */
    private String hot;
    /**
     * Spelled keyWorld in the field and in both accessors alike.
     */
    private String keyWorld;
    private String order;
    private String pinyin;

    public String getAreaid() {
        return areaid;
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

    public String getHot() {
        return hot;
    }

    public String getKeyWorld() {
        return keyWorld;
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

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setFirstLetters(String firstLetters) {
        this.firstLetters = firstLetters;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setKeyWorld(String keyWorld) {
        this.keyWorld = keyWorld;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
