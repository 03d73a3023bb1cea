/*
 * Holds a total kept as a String and a List of the inner Contact class, each Contact being
 * twenty-one String properties with plain getters and setters. The total is not derived from the
 * list and nothing keeps the two in step, so total can differ from list.size().
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class ContactList {
    /**
     * total is text rather than a number; to compare it with list.size() a caller has to parse it
     * and handle null or non-numeric values.
     */
    private String total;
    /**
     * setList stores the caller's list reference and getList hands back that same reference, so
     * changes made through either side show up in this object; the list is null until set.
     */
    private List<Contact> list;

    public List<Contact> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    public void setList(List<Contact> list) {
        this.list = list;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * Contact is an inner class, not a static one, so creating one needs an existing ContactList
     * instance, as in list.new Contact(), and each Contact keeps a hidden reference to that outer
     * object.
     */
    public class Contact {
        private String roleExt;
        /**
         * pinyin and firstLetters are separate fields; this class computes neither from the other
         * or from nickName or userName, so whoever fills a Contact must set each one.
         */
        private String pinyin;
        private String xid;
        private String userName;
        private String specialty;
        private String cellphone;
        private String nickName;
        private String degree;
        private String flagCode;
        private String portrait;
        private String userId;
        private String firstLetters;
        /**
         * isMutual, isFollowed and temporary are Strings, not booleans, so tests on them compare
         * text and an unset value is null rather than false.
         */
        private String isMutual;
        private String temporary;
        private String preStatus;
        private String isFollowed;
        /**
         * memberNames and memberUrls are single Strings, not lists; any splitting into separate
         * entries, and any pairing of the two by position, is left to the caller.
         */
        private String memberNames;
        private String memberUrls;
        /**
         * schoolTime is held as text with no date format enforced here.
         */
        private String schoolTime;
        private String school;
        private String industryTag;

        public String getCellphone() {
            return cellphone;
        }

        public String getDegree() {
            return degree;
        }

        public String getFirstLetters() {
            return firstLetters;
        }

        public String getFlagCode() {
            return flagCode;
        }

        public String getIndustryTag() {
            return industryTag;
        }

        public String getIsFollowed() {
            return isFollowed;
        }

        public String getIsMutual() {
            return isMutual;
        }

        public String getMemberNames() {
            return memberNames;
        }

        public String getMemberUrls() {
            return memberUrls;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPreStatus() {
            return preStatus;
        }

        public String getRoleExt() {
            return roleExt;
        }

        public String getSchool() {
            return school;
        }

        public String getSchoolTime() {
            return schoolTime;
        }

        public String getSpecialty() {
            return specialty;
        }

        public String getTemporary() {
            return temporary;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getXid() {
            return xid;
        }

        public void setCellphone(String cellphone) {
            this.cellphone = cellphone;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public void setFirstLetters(String firstLetters) {
            this.firstLetters = firstLetters;
        }

        public void setFlagCode(String flagCode) {
            this.flagCode = flagCode;
        }

        public void setIndustryTag(String industryTag) {
            this.industryTag = industryTag;
        }

        public void setIsFollowed(String isFollowed) {
            this.isFollowed = isFollowed;
        }

        public void setIsMutual(String isMutual) {
            this.isMutual = isMutual;
        }

        public void setMemberNames(String memberNames) {
            this.memberNames = memberNames;
        }

        public void setMemberUrls(String memberUrls) {
            this.memberUrls = memberUrls;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setPreStatus(String preStatus) {
            this.preStatus = preStatus;
        }

        public void setRoleExt(String roleExt) {
            this.roleExt = roleExt;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public void setSchoolTime(String schoolTime) {
            this.schoolTime = schoolTime;
        }

        public void setSpecialty(String specialty) {
            this.specialty = specialty;
        }

        public void setTemporary(String temporary) {
            this.temporary = temporary;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setXid(String xid) {
            this.xid = xid;
        }
    }


}
