/*
 * Wraps a response whose data holds a list of charge items, each a flat record of twelve string
 * fields with getters and setters: several ids (activityId, answersId, questionsId, prodId,
 * peymentNo), order number, title and type, a separate type, date, price and content. All values
 * are Strings stored as set, so price and date are never parsed or checked here. Nothing ties the
 * fields together: an item can carry any mix of the id fields, and any field that is never set
 * stays null.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class ChargeBean extends BaseBean {

    /**
     * Null until setData is called, so getData().getList() needs a null check at each of the two
     * steps.
     */
    private ChargeDataBean data;

    public ChargeDataBean getData() {
        return data;
    }

    public void setData(ChargeDataBean data) {
        this.data = data;
    }

    public static class ChargeDataBean {
        /**
         * getList returns this same list object rather than a copy, so a caller that modifies it
         * changes this bean.
         */
        private List<ChargeItemBean> list;

        public List<ChargeItemBean> getList() {
            return list;
        }

        public void setList(List<ChargeItemBean> list) {
            this.list = list;
        }

        public static class ChargeItemBean {

            private String activityId;
            private String answersId;
            private String content;
            private String date;
            private String orderNo;
            private String orderTitle;
            /**
             * orderType and the later type field are two separate strings; setting one leaves the
             * other unchanged.
             */
            private String orderType;
            /**
             * Spelled peymentNo in the field and in both accessors, so callers must use
             * getPeymentNo and setPeymentNo.
             */
            private String peymentNo;
            private String price;
            private String prodId;
            private String questionsId;
            private String type;

            public String getActivityId() {
                return activityId;
            }

            public String getAnswersId() {
                return answersId;
            }

            public String getContent() {
                return content;
            }

            public String getDate() {
                return date;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getOrderTitle() {
                return orderTitle;
            }

            public String getOrderType() {
                return orderType;
            }

            public String getPeymentNo() {
                return peymentNo;
            }

            public String getPrice() {
                return price;
            }

            public String getProdId() {
                return prodId;
            }

            public String getQuestionsId() {
                return questionsId;
            }

            public String getType() {
                return type;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public void setAnswersId(String answersId) {
                this.answersId = answersId;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setOrderTitle(String orderTitle) {
                this.orderTitle = orderTitle;
            }

            public void setOrderType(String orderType) {
                this.orderType = orderType;
            }

            public void setPeymentNo(String peymentNo) {
                this.peymentNo = peymentNo;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setProdId(String prodId) {
                this.prodId = prodId;
            }

            public void setQuestionsId(String questionsId) {
                this.questionsId = questionsId;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
