/*
 * Carries one form answer: cName, fName with its fValue, a sort position and a type string. It
 * shares field names with FormFieldBean, though nothing here copies values between the two
 * classes.
 */
package com.cytalix.tutor.bean.dto;

public class FormValueBean {
    private String cName;
    private String fName;
    private String fValue;
    private int sort;
    private String type;

    public int getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public String getcName() {
        return cName;
    }

    public String getfName() {
        return fName;
    }

    public String getfValue() {
        return fValue;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setfValue(String fValue) {
        this.fValue = fValue;
    }
}
