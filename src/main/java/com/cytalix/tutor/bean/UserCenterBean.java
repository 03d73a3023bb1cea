/*
 * Models the user-center payload in three nested layers: the outer bean adds a data field to
 * BaseBean, DataBean holds a single userInfo, and the innermost UserInfoBean carries the profile.
 * The profile mixes counters, privacy settings, chat login strings, school details and display
 * fields, each stored and returned unchanged by its getter and setter. Reaching any profile value
 * means walking getData().getUserInfo() and checking each step for null, since nothing here
 * creates these objects on its own.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * 描述:用户中心数据
 */

public class UserCenterBean extends BaseBean {

    /**
     * Null until setData is called; getData then returns that same instance, not a copy.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer UserCenterBean; it does not implement
     * Serializable, unlike the UserInfoBean it holds.
     */
    public static class DataBean {

        /**
         * Null by default; nothing here creates a UserInfoBean, so one must be built and passed to
         * setUserInfo.
         */
        private UserInfoBean userInfo;

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * Inside UserCenterBean this simple name refers to this nested type, which hides the
         * top-level UserInfoBean of the same package; code outside must reach it through its
         * nested path. It repeats that type's twelve string fields and adds counters, privacy
         * ints, and chat and organisation strings. Being Serializable, an instance can be
         * serialized on its own, and since its fields are all String or int, none of them blocks
         * that.
         */
        public static class UserInfoBean implements Serializable{

            /**
             * The count fields here and below are plain int, so a count that was never set reads
             * as 0, the same as a real zero; negative values are stored as given.
             */
            private int activityCount;
            private int checkCount;
            private int dateCount;
            /**
             * Degree, gender, school and the other descriptive fields are strings stored as given;
             * null means never set.
             */
            private String degree;
            private int dynamicCount;
            private int fansCount;
            private String flagCode;
            private int followCount;
            private String gender;
            private int helpCount;
            private String imPassWord;
            private String imUserName;
            /**
             * One String despite its plural name, like memberNames and memberUrls below; this type
             * does no splitting or joining.
             */
            private String imgUrls;
            private String industry;
            private String introduction;
            /**
             * A string, while the similar isMutalFollow below is an int, so the two are read and
             * compared in different ways.
             */
            private String isFollowed;
            private int isMutalFollow;
            private String memberNames;
            private String memberUrls;
            private String nickName;
            private String orgId;
            private String portrait;
            private String preStatus;
            /**
             * The three privacy fields are ints defaulting to 0; which numbers mean shown or
             * hidden is not decided in this type.
             */
            private int privacyAbroadTime;
            private int privacySearch;
            private int privacyWorkExp;
            private String role;
            private String roleExt;
            private String school;
            /**
             * Kept as a string, so no date parsing or checking happens here.
             */
            private String schoolTime;
            private String specialty;
            private String temporary;
            private String url;
            /**
             * A string id that nothing here checks for null or emptiness; callers that key on it
             * must check.
             */
            private String userId;
            private String userName;

            /**
             * Each getter below returns its field unchanged, with no defaults filled in: strings
             * come back null and ints 0 when never set.
             */
            public int getActivityCount() {
                return activityCount;
            }

            public int getCheckCount() {
                return checkCount;
            }

            public int getDateCount() {
                return dateCount;
            }

            public String getDegree() {
                return degree;
            }

            public int getDynamicCount() {
                return dynamicCount;
            }

            public int getFansCount() {
                return fansCount;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public int getFollowCount() {
                return followCount;
            }

            public String getGender() {
                return gender;
            }

            public int getHelpCount() {
                return helpCount;
            }

            public String getImPassWord() {
                return imPassWord;
            }

            public String getImUserName() {
                return imUserName;
            }

            public String getImgUrls() {
                return imgUrls;
            }

            public String getIndustry() {
                return industry;
            }

            public String getIntroduction() {
                return introduction;
            }

            /**
             * Returns the string form; a caller needing a boolean must parse or compare it.
             */
            public String getIsFollowed() {
                return isFollowed;
            }

            /**
             * Returns the int as stored; nothing limits it to 0 or 1.
             */
            public int getIsMutalFollow() {
                return isMutalFollow;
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

            public String getOrgId() {
                return orgId;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getPreStatus() {
                return preStatus;
            }

            public int getPrivacyAbroadTime() {
                return privacyAbroadTime;
            }

            public int getPrivacySearch() {
                return privacySearch;
            }

            public int getPrivacyWorkExp() {
                return privacyWorkExp;
            }

            public String getRole() {
                return role;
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

            public String getUrl() {
                return url;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            /**
             * Each setter below assigns its argument directly, with no validation, trimming or
             * copying; calling one twice keeps only the last value.
             */
            public void setActivityCount(int activityCount) {
                this.activityCount = activityCount;
            }

            public void setCheckCount(int checkCount) {
                this.checkCount = checkCount;
            }

            public void setDateCount(int dateCount) {
                this.dateCount = dateCount;
            }

            public void setDegree(String degree) {
                this.degree = degree;
            }

            public void setDynamicCount(int dynamicCount) {
                this.dynamicCount = dynamicCount;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public void setFlagCode(String flagCode) {
                this.flagCode = flagCode;
            }

            public void setFollowCount(int followCount) {
                this.followCount = followCount;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setHelpCount(int helpCount) {
                this.helpCount = helpCount;
            }

            public void setImPassWord(String imPassWord) {
                this.imPassWord = imPassWord;
            }

            public void setImUserName(String imUserName) {
                this.imUserName = imUserName;
            }

            public void setImgUrls(String imgUrls) {
                this.imgUrls = imgUrls;
            }

            public void setIndustry(String industry) {
                this.industry = industry;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setIsFollowed(String isFollowed) {
                this.isFollowed = isFollowed;
            }

            public void setIsMutalFollow(int isMutalFollow) {
                this.isMutalFollow = isMutalFollow;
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

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setPreStatus(String preStatus) {
                this.preStatus = preStatus;
            }

            public void setPrivacyAbroadTime(int privacyAbroadTime) {
                this.privacyAbroadTime = privacyAbroadTime;
            }

            public void setPrivacySearch(int privacySearch) {
                this.privacySearch = privacySearch;
            }

            public void setPrivacyWorkExp(int privacyWorkExp) {
                this.privacyWorkExp = privacyWorkExp;
            }

            public void setRole(String role) {
                this.role = role;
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

            public void setUrl(String url) {
                this.url = url;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
