/*
 * Holds a list of activity records under a data wrapper: the outer bean, a BaseBean subclass, owns
 * one JoinedOutdoorListData, which owns a List of JoinedOutdoorActivity items. Each item is a flat
 * set of strings and ints, and the types carry no logic, since every method only reads or writes
 * one field, so the nesting itself is the contract. A caller reaches an item through getData() and
 * then getList(), and either step yields null until its setter has run, so both levels need a null
 * check before iteration.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class JoninedOutdoorListBean extends BaseBean {

    /**
     * Null until setData is called; getData returns this same instance, so changes made through it
     * are seen by every holder of the bean.
     */
    private JoinedOutdoorListData data;

    public JoinedOutdoorListData getData() {
        return data;
    }

    public void setData(JoinedOutdoorListData data) {
        this.data = data;
    }

    public static class JoinedOutdoorListData {

        /**
         * The list reference is stored and returned as is, with no copy and no null-to-empty
         * conversion, so an unset list reads as null rather than empty, and adding to or removing
         * from the returned list changes this object.
         */
        private List<JoinedOutdoorActivity> list;

        public List<JoinedOutdoorActivity> getList() {
            return list;
        }

        public void setList(List<JoinedOutdoorActivity> list) {
            this.list = list;
        }

        public static class JoinedOutdoorActivity {
            private String activityId;
            private String activityName;
            /**
             * This and the other int fields (enrollStatus, examineStatus, payStatus, type) read 0
             * when never set, which cannot be told apart from an explicit 0.
             */
            private int activityStatus;
            /**
             * displayPrice and price are both kept as text and are not linked, so setting one
             * leaves the other unchanged, and any arithmetic needs a parse by the caller that
             * handles null or non-numeric values.
             */
            private String displayPrice;
            /**
             * effectTime and expireTime are raw strings with no format or order check, so
             * expireTime is not guaranteed to follow effectTime, and comparing them requires
             * parsing first.
             */
            private String effectTime;
            private int enrollStatus;
            private String examineFailReason;
            private int examineStatus;
            private String expireTime;
            private String id;
            private String img;
            private int payStatus;
            private String price;
            private String ticketTypeId;
            private int type;

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public int getActivityStatus() {
                return activityStatus;
            }

            public String getDisplayPrice() {
                return displayPrice;
            }

            public String getEffectTime() {
                return effectTime;
            }

            public int getEnrollStatus() {
                return enrollStatus;
            }

            public String getExamineFailReason() {
                return examineFailReason;
            }

            public int getExamineStatus() {
                return examineStatus;
            }

            public String getExpireTime() {
                return expireTime;
            }

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public int getPayStatus() {
                return payStatus;
            }

            public String getPrice() {
                return price;
            }

            public String getTicketTypeId() {
                return ticketTypeId;
            }

            public int getType() {
                return type;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setActivityStatus(int activityStatus) {
                this.activityStatus = activityStatus;
            }

            public void setDisplayPrice(String displayPrice) {
                this.displayPrice = displayPrice;
            }

            public void setEffectTime(String effectTime) {
                this.effectTime = effectTime;
            }

            public void setEnrollStatus(int enrollStatus) {
                this.enrollStatus = enrollStatus;
            }

            public void setExamineFailReason(String examineFailReason) {
                this.examineFailReason = examineFailReason;
            }

            public void setExamineStatus(int examineStatus) {
                this.examineStatus = examineStatus;
            }

            public void setExpireTime(String expireTime) {
                this.expireTime = expireTime;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setPayStatus(int payStatus) {
                this.payStatus = payStatus;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setTicketTypeId(String ticketTypeId) {
                this.ticketTypeId = ticketTypeId;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
