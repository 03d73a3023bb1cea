/*
 * Response model for a list of activity entries. FormListBean extends BaseBean and holds one
 * FormListData, which holds a List of FormActivityItem records. Something fills it through the
 * setters, and readers go from data to list to each item. There is no logic or checking here, so
 * every reference starts null and every int starts 0 until it is set.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class FormListBean extends BaseBean {
    /**
     * This is null until setData is called, so getData().getList() throws NullPointerException on
     * a bean whose data was never set.
     */
    private FormListData data;

    public FormListData getData() {
        return data;
    }

    public void setData(FormListData data) {
        this.data = data;
    }

    public static class FormListData{
        /**
         * The setter stores the given reference as is, so later changes to that list show through
         * getList. It is null if never set.
         */
        private List<FormActivityItem> list;

        public List<FormActivityItem> getList() {
            return list;
        }

        public void setList(List<FormActivityItem> list) {
            this.list = list;
        }

        public static class FormActivityItem{
           private String activityId;
           private String activityName;
           /**
            * activityStatus, enrollStatus, examineStatus and payStatus are plain ints that default
            * to 0, so an unset status reads the same as a status sent as 0.
            */
           private int activityStatus;
           private int enrollStatus;
           /**
            * Nothing in this class ties examineFailReason to examineStatus, so it may be null
            * whatever the status is.
            */
           private String examineFailReason;
           private int examineStatus;
           private String id;
           private String img;
           private int payStatus;
           /**
            * Price is held as text and is never parsed or formatted here.
            */
           private String price;
            private String ticketTypeId;

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public int getActivityStatus() {
                return activityStatus;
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

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setActivityStatus(int activityStatus) {
                this.activityStatus = activityStatus;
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
        }
    }
}
