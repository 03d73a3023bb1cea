/*
 * Wraps a sign-up response whose data is a PayInfoBean of eleven string fields with getters and
 * setters. Every value, payMoney and timestamp included, is stored as the exact String set, with
 * no parsing, trimming or checks, so a caller doing arithmetic or comparisons must convert it
 * first. Any field that is never set stays null.
 */
package com.cytalix.tutor.bean;

public class ActivitySignUpBean extends BaseBean {

    /**
     * Null until setData is called, so check it before reading any PayInfoBean field.
     */
    private PayInfoBean data;

    public PayInfoBean getData() {
        return data;
    }

    public void setData(PayInfoBean data) {
        this.data = data;
    }

    public static class PayInfoBean {

        private String activityId;
        private String appid;
        /**
         * Stored next to status, but nothing in this class links the two; the caller decides which
         * of them to read.
         */
        private String errorMsg;
        private String noncestr;
        private String orderDoneCode;
        private String partnerid;
        private String payMoney;
        private String prepayid;
        /**
         * Stored as given and never computed or checked here, so changing any other field through
         * a setter leaves sign unchanged.
         */
        private String sign;
        private String status;
        private String timestamp;

        public String getActivityId() {
            return activityId;
        }

        public String getAppid() {
            return appid;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getOrderDoneCode() {
            return orderDoneCode;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPayMoney() {
            return payMoney;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getSign() {
            return sign;
        }

        public String getStatus() {
            return status;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public void setActivityId(String activityId) {
            this.activityId = activityId;
        }

        public void setAppid(String appid) {
            this.appid = appid;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setNoncestr(String noncestr) {
            this.noncestr = noncestr;
        }

        public void setOrderDoneCode(String orderDoneCode) {
            this.orderDoneCode = orderDoneCode;
        }

        public void setPartnerid(String partnerid) {
            this.partnerid = partnerid;
        }

        public void setPayMoney(String payMoney) {
            this.payMoney = payMoney;
        }

        public void setPrepayid(String prepayid) {
            this.prepayid = prepayid;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
    }
}
