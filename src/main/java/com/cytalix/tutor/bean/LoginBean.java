/*
 * Models a login result as three nested types: LoginBean, a BaseBean subclass, holds a DataBean,
 * which pairs a token string with a UserInfoBean of profile fields. All three implement
 * Serializable, and every field they declare is a primitive, a String or one of these nested
 * types, so the whole graph can be written with Java serialization. No method does more than read
 * or write one field; apart from role, which starts as an empty string, values are null or 0 until
 * set. A caller reaches profile data through getData().getUserInfo(), and both steps can return
 * null.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared here or in the nested classes, so Java derives one from each
 * class's structure; adding, removing or renaming a field changes it, and instances serialized
 * before the change then fail to read with InvalidClassException. Whether BaseBean's own fields
 * are written too depends on BaseBean being Serializable; if it is not, those fields are rebuilt
 * by its no-arg constructor on reading.
 */
public class LoginBean extends BaseBean implements Serializable {

    /**
     * Null until setData is called; getData returns this same instance rather than a copy.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups the token with the user profile; both start as null and are set independently, so a
     * DataBean can hold a token with no userInfo or the reverse.
     */
    public static class DataBean implements Serializable{

        /**
         * Stored and returned as given; nothing here checks its form, expiry or presence.
         */
        private String token;

        private UserInfoBean userInfo;

        public String getToken() {
            return token;
        }

        public UserInfoBean getUserInfo() {
            return userInfo;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setUserInfo(UserInfoBean userInfo) {
            this.userInfo = userInfo;
        }

        /**
         * A flat profile of fifty-nine fields, eleven ints and the rest strings, with no
         * constructor logic and no links between fields, so related values must be set together by
         * whoever fills it.
         */
        public static class UserInfoBean implements Serializable{

            /**
             * Like every int field in this class it reads 0 when never set, so an absent count and
             * a real zero look the same.
             */
            private int activityCount;
            private String areaCode;
            private String cellphone;
            private int checkCount;
            private String country;
            private String countryId;
            private int dateCount;
            /**
             * degree, degreeName and degreeNo are three independent strings; setting one leaves
             * the others unchanged, so keeping them consistent is up to the code that fills the
             * bean.
             */
            private String degree;
            private String degreeName;
            private String degreeNo;
            private String desiretime;
            private int dynamicCount;
            private String endofstudy;
            /**
             * fansAmout is a string while fansCount is an int, and neither setter touches the
             * other, so they can disagree; the spelling of this name must stay as is, because the
             * getter and setter names are built from it.
             */
            private String fansAmout;
            private int fansCount;
            private String flagCode;
            /**
             * followAmount and followCount are the same kind of pair, one string and one int, not
             * kept in step by this class.
             */
            private String followAmount;
            private int followCount;
            private String gender;
            /**
             * geoHash is stored apart from lat and lng; setting either coordinate does not
             * recompute it, so all three must be updated together to stay consistent.
             */
            private String geoHash;
            private int helpCount;
            /**
             * Like every other field here it is not marked transient, so it is included whenever
             * this object is serialized.
             */
            private String imPassWord;
            private String imUserName;
            /**
             * A single String despite the plural name, as are memberNames and memberUrls;
             * splitting it into parts is left to the caller.
             */
            private String imgUrls;
            private String introduction;
            private String lat;
            private String leftAuthTime;
            private String lng;
            private String loginStatus;
            /**
             * memberNames and memberUrls are separate strings with no pairing enforced, so an
             * entry in one does not imply a matching entry in the other.
             */
            private String memberNames;
            private String memberUrls;
            private String nickName;
            private String openId;
            private String portrait;
            private String preStatus;
            private String price;
            /**
             * The three privacy fields are ints that read 0 when unset; this class gives no
             * meaning to any value, it only stores it.
             */
            private int privacyAbroadTime;
            private int privacySearch;
            private int privacyWorkExp;
            private String publicAccountId;
            private String questionStatus;
            private String returneesStatus;
            /**
             * The only field with an initializer, so getRole returns "" rather than null on a
             * freshly built object; on Java deserialization the stored value is used instead, and
             * setRole(null) can still make it null.
             */
            private String role = "";
            private String roleExt;
            private String school;
            /**
             * school and schoolId, like country/countryId and specialty/specialtyId, are
             * independent pairs; setting the name does not update the id.
             */
            private String schoolId;
            private String schoolTime;
            private String seqNo;
            private String specialty;
            private String specialtyId;
            /**
             * startofstudy, endofstudy and schoolTime are raw strings with no format or order
             * check, so an end before a start is not rejected.
             */
            private String startofstudy;
            private String state;
            private String temporary;
            private String unionId;
            /**
             * An int amount, while price is a string, so combining them needs the caller to parse
             * price first and handle null.
             */
            private int unpayAmount;
            private String url;
            private String userId;
            private String userName;
            private String visitAmount;

            public int getActivityCount() {
                return activityCount;
            }

            public String getAreaCode() {
                return areaCode;
            }

            public String getCellphone() {
                return cellphone;
            }

            public int getCheckCount() {
                return checkCount;
            }

            public String getCountry() {
                return country;
            }

            public String getCountryId() {
                return countryId;
            }

            public int getDateCount() {
                return dateCount;
            }

            public String getDegree() {
                return degree;
            }

            public String getDegreeName() {
                return degreeName;
            }

            public String getDegreeNo() {
                return degreeNo;
            }

            public String getDesiretime() {
                return desiretime;
            }

            public int getDynamicCount() {
                return dynamicCount;
            }

            public String getEndofstudy() {
                return endofstudy;
            }

            public String getFansAmout() {
                return fansAmout;
            }

            public int getFansCount() {
                return fansCount;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public String getFollowAmount() {
                return followAmount;
            }

            public int getFollowCount() {
                return followCount;
            }

            public String getGender() {
                return gender;
            }

            public String getGeoHash() {
                return geoHash;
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

            public String getIntroduction() {
                return introduction;
            }

            public String getLat() {
                return lat;
            }

            public String getLeftAuthTime() {
                return leftAuthTime;
            }

            public String getLng() {
                return lng;
            }

            public String getLoginStatus() {
                return loginStatus;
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

            public String getOpenId() {
                return openId;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getPreStatus() {
                return preStatus;
            }

            public String getPrice() {
                return price;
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

            public String getPublicAccountId() {
                return publicAccountId;
            }

            public String getQuestionStatus() {
                return questionStatus;
            }

            public String getReturneesStatus() {
                return returneesStatus;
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

            public String getSchoolId() {
                return schoolId;
            }

            public String getSchoolTime() {
                return schoolTime;
            }

            public String getSeqNo() {
                return seqNo;
            }

            public String getSpecialty() {
                return specialty;
            }

            public String getSpecialtyId() {
                return specialtyId;
            }

            public String getStartofstudy() {
                return startofstudy;
            }

            public String getState() {
                return state;
            }

            public String getTemporary() {
                return temporary;
            }

            public String getUnionId() {
                return unionId;
            }

            public int getUnpayAmount() {
                return unpayAmount;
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

            public String getVisitAmount() {
                return visitAmount;
            }

            public void setActivityCount(int activityCount) {
                this.activityCount = activityCount;
            }

            public void setAreaCode(String areaCode) {
                this.areaCode = areaCode;
            }

            public void setCellphone(String cellphone) {
                this.cellphone = cellphone;
            }

            public void setCheckCount(int checkCount) {
                this.checkCount = checkCount;
            }

            public void setCountry(String country) {
                this.country = country;
            }

            public void setCountryId(String countryId) {
                this.countryId = countryId;
            }

            public void setDateCount(int dateCount) {
                this.dateCount = dateCount;
            }

            public void setDegree(String degree) {
                this.degree = degree;
            }

            public void setDegreeName(String degreeName) {
                this.degreeName = degreeName;
            }

            public void setDegreeNo(String degreeNo) {
                this.degreeNo = degreeNo;
            }

            public void setDesiretime(String desiretime) {
                this.desiretime = desiretime;
            }

            public void setDynamicCount(int dynamicCount) {
                this.dynamicCount = dynamicCount;
            }

            public void setEndofstudy(String endofstudy) {
                this.endofstudy = endofstudy;
            }

            public void setFansAmout(String fansAmout) {
                this.fansAmout = fansAmout;
            }

            public void setFansCount(int fansCount) {
                this.fansCount = fansCount;
            }

            public void setFlagCode(String flagCode) {
                this.flagCode = flagCode;
            }

            public void setFollowAmount(String followAmount) {
                this.followAmount = followAmount;
            }

            public void setFollowCount(int followCount) {
                this.followCount = followCount;
            }

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setGeoHash(String geoHash) {
                this.geoHash = geoHash;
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

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public void setLeftAuthTime(String leftAuthTime) {
                this.leftAuthTime = leftAuthTime;
            }

            public void setLng(String lng) {
                this.lng = lng;
            }

            public void setLoginStatus(String loginStatus) {
                this.loginStatus = loginStatus;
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

            public void setOpenId(String openId) {
                this.openId = openId;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setPreStatus(String preStatus) {
                this.preStatus = preStatus;
            }

            public void setPrice(String price) {
                this.price = price;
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

            public void setPublicAccountId(String publicAccountId) {
                this.publicAccountId = publicAccountId;
            }

            public void setQuestionStatus(String questionStatus) {
                this.questionStatus = questionStatus;
            }

            public void setReturneesStatus(String returneesStatus) {
                this.returneesStatus = returneesStatus;
            }

            /**
             * Accepts null, which replaces the empty-string default and makes later calls on
             * getRole()'s result throw NullPointerException.
             */
            public void setRole(String role) {
                this.role = role;
            }

            public void setRoleExt(String roleExt) {
                this.roleExt = roleExt;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public void setSchoolTime(String schoolTime) {
                this.schoolTime = schoolTime;
            }

            public void setSeqNo(String seqNo) {
                this.seqNo = seqNo;
            }

            public void setSpecialty(String specialty) {
                this.specialty = specialty;
            }

            public void setSpecialtyId(String specialtyId) {
                this.specialtyId = specialtyId;
            }

            public void setStartofstudy(String startofstudy) {
                this.startofstudy = startofstudy;
            }

            public void setState(String state) {
                this.state = state;
            }

            public void setTemporary(String temporary) {
                this.temporary = temporary;
            }

            public void setUnionId(String unionId) {
                this.unionId = unionId;
            }

            public void setUnpayAmount(int unpayAmount) {
                this.unpayAmount = unpayAmount;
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

            public void setVisitAmount(String visitAmount) {
                this.visitAmount = visitAmount;
            }
        }
    }
}
