/*
 * Holds one specialty record as three Strings (id, name and English name). They are declared
 * directly on the bean rather than inside a nested data object, so callers read them straight off
 * the instance.
 */
package com.cytalix.tutor.bean;

public class ProfessionBean extends BaseBean {
    private String specialtyEnglishName;
    private String specialtyId;
    private String specialtyName;

    public String getSpecialtyEnglishName() {
        return specialtyEnglishName;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public String getSpecialtyName() {
        return specialtyName;
    }

    public void setSpecialtyEnglishName(String specialtyEnglishName) {
        this.specialtyEnglishName = specialtyEnglishName;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public void setSpecialtyName(String specialtyName) {
        this.specialtyName = specialtyName;
    }
}
