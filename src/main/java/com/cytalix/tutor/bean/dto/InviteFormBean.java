/*
 * Collects the choices on an invitation form: two selected-option ints, fee type, sex, subject,
 * and free-text address, time and other introduction. Values are only stored; the int fields start
 * at 0 and the strings start null.
 */
package com.cytalix.tutor.bean.dto;

public class InviteFormBean {
    /**
     * addressOptionsSelected and timeOptionsSelected are ints that nothing here checks against any
     * option list.
     */
    private int addressOptionsSelected;
    private int feeType;
    /**
     * inviteType is a boxed Integer that starts at -1 rather than 0, so an untouched form differs
     * from one set to 0. Because it is boxed, setInviteType(null) is accepted, and unboxing the
     * null that getInviteType then returns into an int throws NullPointerException.
     */
    private Integer inviteType = -1;
    private String otherIntro;  //其他介绍
    private int sex;
    private String strAddress;
    private String strTime;
    private String subject;//科目
    private int timeOptionsSelected;

    public int getAddressOptionsSelected() {
        return addressOptionsSelected;
    }

    public int getFeeType() {
        return feeType;
    }

    public Integer getInviteType() {
        return inviteType;
    }

    public String getOtherIntro() {
        return otherIntro;
    }

    public int getSex() {
        return sex;
    }

    public String getStrAddress() {
        return strAddress;
    }

    public String getStrTime() {
        return strTime;
    }

    public String getSubject() {
        return subject;
    }

    public int getTimeOptionsSelected() {
        return timeOptionsSelected;
    }

    public void setAddressOptionsSelected(int addressOptionsSelected) {
        this.addressOptionsSelected = addressOptionsSelected;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public void setInviteType(Integer inviteType) {
        this.inviteType = inviteType;
    }

    public void setOtherIntro(String otherIntro) {
        this.otherIntro = otherIntro;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setStrAddress(String strAddress) {
        this.strAddress = strAddress;
    }

    public void setStrTime(String strTime) {
        this.strTime = strTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimeOptionsSelected(int timeOptionsSelected) {
        this.timeOptionsSelected = timeOptionsSelected;
    }
}
