/*
 * Holds the detail record of one organization: the outer bean wraps one OrganizationMsgData with
 * counts, text, URLs and several status fields. The class only stores and returns values. It
 * enforces no ranges and applies no defaults beyond Java's: 0 for int and null for String.
 */
package com.cytalix.tutor.bean;

public class OrganizationMsgBean extends BaseBean {

    /**
     * Null until setData runs; null-check it before using its fields.
     */
    private OrganizationMsgData data;

    public OrganizationMsgData getData() {
        return data;
    }

    public void setData(OrganizationMsgData data) {
        this.data = data;
    }

    public static class OrganizationMsgData {
        /**
         * actNum, dynamicsCount, favorsCount and memberCount are plain ints with no bound enforced
         * here; a negative value would be stored unchanged.
         */
        private int actNum;
        private String applyUrl;
        private String associatedUserId;
        /**
         * bind, disable and limited are Strings, while checkStatus, isOneself and isfollow are
         * ints. Callers must compare the first group with equals and the second group numerically.
         */
        private String bind;
        /**
         * Any int is accepted, and the class attaches no meaning to particular values.
         */
        private int checkStatus;
        private String disable;
        private int dynamicsCount;
        private int favorsCount;
        private String imgUrl;
        private String introduction;
        private int isOneself;
        /**
         * The getter and setter keep the field's lowercase spelling, getIsfollow and setIsfollow,
         * so callers must use that exact form.
         */
        private int isfollow;
        private String limited;
        private int memberCount;
        private String orgName;

        public int getActNum() {
            return actNum;
        }

        public String getApplyUrl() {
            return applyUrl;
        }

        public String getAssociatedUserId() {
            return associatedUserId;
        }

        public String getBind() {
            return bind;
        }

        public int getCheckStatus() {
            return checkStatus;
        }

        public String getDisable() {
            return disable;
        }

        public int getDynamicsCount() {
            return dynamicsCount;
        }

        public int getFavorsCount() {
            return favorsCount;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getIsOneself() {
            return isOneself;
        }

        public int getIsfollow() {
            return isfollow;
        }

        public String getLimited() {
            return limited;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setActNum(int actNum) {
            this.actNum = actNum;
        }

        public void setApplyUrl(String applyUrl) {
            this.applyUrl = applyUrl;
        }

        public void setAssociatedUserId(String associatedUserId) {
            this.associatedUserId = associatedUserId;
        }

        public void setBind(String bind) {
            this.bind = bind;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public void setDisable(String disable) {
            this.disable = disable;
        }

        public void setDynamicsCount(int dynamicsCount) {
            this.dynamicsCount = dynamicsCount;
        }

        public void setFavorsCount(int favorsCount) {
            this.favorsCount = favorsCount;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setIsOneself(int isOneself) {
            this.isOneself = isOneself;
        }

        public void setIsfollow(int isfollow) {
            this.isfollow = isfollow;
        }

        public void setLimited(String limited) {
            this.limited = limited;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }
    }
}
