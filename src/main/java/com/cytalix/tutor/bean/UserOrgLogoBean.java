/*
 * Only the nested entry type carries data: the outer class and DataBean declare no fields and
 * serve just to hold ListBean. Each entry is Serializable and read-only through getters. timestamp
 * stays a string, with no date parsing here.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;

/**
 * Badge of an organisation a user belongs to; only ListBean is used (an extra). Keys as the names imply:
 * {"data":{"list":[{"orgId","orgName","orgLogo","memberLogo","introduction","userName","timestamp"}]}}.
 */
public class UserOrgLogoBean {
    public static class DataBean {
        public static class ListBean implements Serializable {
            private String orgId;
            private String orgName;
            private String orgLogo;
            private String memberLogo;
            private String introduction;
            private String userName;
            private String timestamp;

            public String getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getOrgLogo() {
                return orgLogo;
            }

            public String getMemberLogo() {
                return memberLogo;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getUserName() {
                return userName;
            }

            public String getTimestamp() {
                return timestamp;
            }
        }
    }
}
