package com.cytalix.tutor.bean.dto;

/**
 * Describes one form field definition alongside the answer chosen for it. The c-prefixed fields
 * hold the chosen item's name, type and value, and the f-prefixed fields hold the option's name,
 * options, placeholder and type. Everything is stored as given, with no check that cValue matches
 * fOptions.
 */
public class FormFieldBean {

    /**
     * 选中的条目name
     */
    private String cName;
    /**
     * cType sits with cName and cValue in the chosen-item group and, like them, starts null.
     */
    private String cType;
    /**
     * 选中的具体value
     */
    private String cValue;

    //选项条目name
    private String fName;

    //选项条目对应的选项
    private String fOptions;

    //填空内容对应的占位提示
    private String fPlaceholder;

    //选项条目的类型
    private String fType;

    //是否必填
    private String isRequired;

    /**
     * number has no stated meaning here and defaults to 0; it is separate from sort, which also
     * defaults to 0.
     */
    private int number;

    //序数
    private int sort;

    private String type;

    /**
     * isRequired comes back as a String, not a boolean, so callers must compare its text
     * themselves, and it is null when never set.
     */
    public String getIsRequired() {
        return isRequired;
    }

    public int getNumber() {
        return number;
    }

    public int getSort() {
        return sort;
    }

    public String getType() {
        return type;
    }

    public String getcName() {
        return cName;
    }

    public String getcType() {
        return cType;
    }

    public String getcValue() {
        return cValue;
    }

    public String getfName() {
        return fName;
    }

    public String getfOptions() {
        return fOptions;
    }

    public String getfPlaceholder() {
        return fPlaceholder;
    }

    public String getfType() {
        return fType;
    }

    public void setIsRequired(String isRequired) {
        this.isRequired = isRequired;
    }

    public void setNumber(int number) {
        this.number = number;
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

    public void setcType(String cType) {
        this.cType = cType;
    }

    public void setcValue(String cValue) {
        this.cValue = cValue;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public void setfOptions(String fOptions) {
        this.fOptions = fOptions;
    }

    public void setfPlaceholder(String fPlaceholder) {
        this.fPlaceholder = fPlaceholder;
    }

    public void setfType(String fType) {
        this.fType = fType;
    }
}
