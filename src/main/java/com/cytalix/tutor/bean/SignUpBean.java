/*
 * Holds a sign-up result as fourteen flat String fields on a BaseBean subclass, with no nested
 * data object. Every value, including payMoney and timestamp, is kept as text, so any arithmetic
 * or comparison needs parsing that handles null and bad formats. Getters and setters do no
 * checking.
 */
package com.cytalix.tutor.bean;

public class SignUpBean extends BaseBean {
    private String activityId;
    private String appid;
    private String enrollStatus;// 报名状态
    /**
     * Null unless set; nothing on this class sets it from the status fields.
     */
    private String errorMsg;
    private String isAudit;
    private String noncestr;
    private String orderDoneCode;
    private String partnerid;
    /**
     * A String. A value such as "12.50" must go through new BigDecimal or Double.parseDouble
     * before use, and both throw NumberFormatException on non-numeric text.
     */
    private String payMoney;
    private String prepayid;
    private String sign;
    /**
     * status, enrollStatus and isAudit are three separate strings. Nothing here ties their values
     * together or limits them to a fixed set.
     */
    private String status;
    private String ticketType;
    private String timestamp;

    public String getActivityId() {
        return activityId;
    }

    public String getAppid() {
        return appid;
    }

    public String getEnrollStatus() {
        return enrollStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getIsAudit() {
        return isAudit;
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

    public String getTicketType() {
        return ticketType;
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

    public void setEnrollStatus(String enrollStatus) {
        this.enrollStatus = enrollStatus;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setIsAudit(String isAudit) {
        this.isAudit = isAudit;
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

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
