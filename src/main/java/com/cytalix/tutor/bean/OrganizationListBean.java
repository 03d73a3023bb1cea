/*
 * Holds a list of organizations as bean, then OrganizationListData, then a List of
 * OrganizationItem, with only getters and setters at each level. Reaching an item takes
 * getData().getList().get(i). Both getData and getList return null when their values were never
 * set.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class OrganizationListBean extends BaseBean {

    private OrganizationListData data;

    public OrganizationListData getData() {
        return data;
    }

    public void setData(OrganizationListData data) {
        this.data = data;
    }

    public static class OrganizationListData {
        /**
         * getList returns this same reference, not a copy, so edits to the returned list change
         * the bean's contents.
         */
        private List<OrganizationItem> list;

        public List<OrganizationItem> getList() {
            return list;
        }

        public void setList(List<OrganizationItem> list) {
            this.list = list;
        }

        /**
         * Each of the five fields is a String, including orgId and orgUserId, so ids are compared
         * as text; no value is checked or trimmed when it is set.
         */
        public static class OrganizationItem {
            private String orgDesc;
            private String orgId;
            private String orgName;
            private String orgUserId;
            private String portail;

            public String getOrgDesc() {
                return orgDesc;
            }

            public String getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public String getOrgUserId() {
                return orgUserId;
            }

            public String getPortail() {
                return portail;
            }

            public void setOrgDesc(String orgDesc) {
                this.orgDesc = orgDesc;
            }

            public void setOrgId(String orgId) {
                this.orgId = orgId;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public void setOrgUserId(String orgUserId) {
                this.orgUserId = orgUserId;
            }

            public void setPortail(String portail) {
                this.portail = portail;
            }
        }
    }
}
