/*
 * Models the organisations a user belongs to: data holds a list of OrgItem entries, each with two
 * ids, a name, an introduction, a logo string, a type and an int selected flag. All values are
 * stored and returned as given.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * 描述:用户加入的组织
 */

public class UserOrgListBean extends BaseBean {

    private OrgListData data;

    public OrgListData getData() {
        return data;
    }

    public void setData(OrgListData data) {
        this.data = data;
    }

    public static class OrgListData {

        private List<OrgItem> list;

        /**
         * Returns the stored list reference, which is null until setList runs.
         */
        public List<OrgItem> getList() {
            return list;
        }

        public void setList(List<OrgItem> list) {
            this.list = list;
        }

        public static class OrgItem {

            /**
             * id and orgId are two separate fields, each written by its own setter.
             */
            private String id;
            private String introduction;
            private String memberLogo;
            private String orgId;
            private String orgName;
            /**
             * An int rather than a boolean; when never set it reads 0, and nothing limits it to 0
             * and 1.
             */
            private int selected;
            private String type;

            public String getId() {
                return id;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getMemberLogo() {
                return memberLogo;
            }

            public String getOrgId() {
                return orgId;
            }

            public String getOrgName() {
                return orgName;
            }

            public int getSelected() {
                return selected;
            }

            public String getType() {
                return type;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIntroduction(String introduction) {
                this.introduction = introduction;
            }

            public void setMemberLogo(String memberLogo) {
                this.memberLogo = memberLogo;
            }

            /**
             * Writes its argument into orgId, the field getOrgId returns; this is the only setter
             * for that field.
             */
            public void setOrdId(String ordId) {
                this.orgId = ordId;
            }

            public void setOrgName(String orgName) {
                this.orgName = orgName;
            }

            public void setSelected(int selected) {
                this.selected = selected;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
