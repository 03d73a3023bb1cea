/*
 * Holds a list of user entries: the BaseBean subclass holds StudentListData, whose list holds
 * StudentListItem rows with profile fields such as degree, specialty and school time. The types
 * only store and return values, with no validation. Missing strings are null, and the one int,
 * isFollow, is 0 when absent. Readers walk getData().getList() and must null-check both steps
 * before iterating.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class StudentListBean extends BaseBean {
    private StudentListData data;

    public StudentListData getData() {
        return data;
    }

    public void setData(StudentListData data) {
        this.data = data;
    }

    public static class StudentListData {
        private List<StudentListItem> list;

        public List<StudentListItem> getList() {
            return list;
        }

        public void setList(List<StudentListItem> list) {
            this.list = list;
        }

        /**
         * Each row is a flat set of fifteen fields with a matching getter and setter; nothing here
         * checks or relates their values.
         */
        public static class StudentListItem {
            private String degreeName;
            private String industryTag; // 行业
            /**
             * nickName and userName are separate fields and the code does not fall back from one
             * to the other. A display that wants a name must choose one and handle either being
             * null.
             */
            private String nickName; // 昵称
            private String flagCode;
            private String portrait; // 头像
            /**
             * preStatus, roleExt and temporary are free strings with no allowed values defined
             * here.
             */
            private String preStatus;
            private String roleExt;
            private String schoolTime;
            private String specialty;
            private String temporary;
            /**
             * A String, so comparing it with another id must use equals. Duplicate rows in the
             * list are not prevented.
             */
            private String userId;
            private String userName;
            /**
             * The only int field in the row. Any value is accepted, and an unset row reports 0, so
             * a check such as isFollow == 1 treats an unset row the same as a 0.
             */
            private int isFollow;
            /**
             * memberNames and memberUrls are each a single String rather than a list, and nothing
             * here splits them or checks that they line up with each other.
             */
            private String memberNames;
            private String memberUrls;

            public String getDegreeName() {
                return degreeName;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public String getIndustryTag() {
                return industryTag;
            }

            public int getIsFollow() {
                return isFollow;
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

            public String getPortrait() {
                return portrait;
            }

            public String getPreStatus() {
                return preStatus;
            }

            public String getRoleExt() {
                return roleExt;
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

            public void setDegreeName(String degreeName) {
                this.degreeName = degreeName;
            }

            public void setFlagCode(String flagCode) {
                this.flagCode = flagCode;
            }

            public void setIndustryTag(String industryTag) {
                this.industryTag = industryTag;
            }

            public void setIsFollow(int isFollow) {
                this.isFollow = isFollow;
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

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setPreStatus(String preStatus) {
                this.preStatus = preStatus;
            }

            public void setRoleExt(String roleExt) {
                this.roleExt = roleExt;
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
        }
    }
}
