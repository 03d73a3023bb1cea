package com.cytalix.tutor.bean;

import java.util.List;

/**
 * {"event","message","data":{"list":[{portrait,temporary,nickName,memberUrls,memberNames,userId,schoolTime,degree,
 * flagCode,school,specialty,isFollowed,preStatus,xid,industryTag}]}}, all strings; isFollowed "0" = not followed.
 */
public class FansBean extends BaseBean {
    private FansListData data;

    public FansListData getData() {
        return data;
    }

    public static class FansListData {
        private List<FanItem> list;

        public List<FanItem> getList() {
            return list;
        }

        public static class FanItem {
            private String portrait;
            private String temporary;
            private String nickName;
            private String memberUrls;
            private String memberNames;
            private String userId;
            private String schoolTime;
            private String degree;
            private String flagCode;
            private String school;
            private String specialty;
            private String isFollowed;
            private String preStatus;
            private String xid;
            private String industryTag;

            public String getPortrait() {
                return portrait;
            }

            public String getTemporary() {
                return temporary;
            }

            public String getNickName() {
                return nickName;
            }

            public String getMemberUrls() {
                return memberUrls;
            }

            public String getMemberNames() {
                return memberNames;
            }

            public String getUserId() {
                return userId;
            }

            public String getSchoolTime() {
                return schoolTime;
            }

            public String getDegree() {
                return degree;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public String getSchool() {
                return school;
            }

            public String getSpecialty() {
                return specialty;
            }

            public String getIsFollowed() {
                return isFollowed;
            }

            public void setIsFollowed(String isFollowed) {
                this.isFollowed = isFollowed;
            }

            public String getPreStatus() {
                return preStatus;
            }

            public String getXid() {
                return xid;
            }

            public String getIndustryTag() {
                return industryTag;
            }
        }
    }
}
