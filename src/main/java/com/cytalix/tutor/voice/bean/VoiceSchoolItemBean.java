/*
 * Mutable holder for one voice reply about schools. The top level carries an event, a message, a
 * time and a DataBean payload. The payload holds the spoken action (id, intent and text to say), a
 * session id and a list of school entries. Every setter stores exactly what it is given, with no
 * checks, so any field never set stays null, or 0 for the int order. Nested types are static, so
 * entries can be created without an outer instance.
 */
package com.cytalix.tutor.voice.bean;

import java.util.List;

public class VoiceSchoolItemBean {

    /**
     * Null until setData is called, so callers reading getData().getAction() must allow for an
     * absent payload.
     */
    private DataBean data;
    private String event;
    private String message;
    private String time;

    public DataBean getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Payload for one reply. It pairs the spoken response in action with the session id and the
     * matching school rows in dataList.
     */
    public static class DataBean {

        private ActionBean action;
        private String sessionId;
        /**
         * Order is kept as given. A reply with no schools can leave this null rather than empty,
         * because nothing here creates a default list.
         */
        private List<DataListBean> dataList;

        public ActionBean getAction() {
            return action;
        }

        public String getSessionId() {
            return sessionId;
        }

        /**
         * Returns the stored list itself, so adding or removing items through the result changes
         * this bean's contents.
         */
        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setAction(ActionBean action) {
            this.action = action;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setDataList(List<DataListBean> dataList) {
            // Keeps the caller's list reference, so later changes the caller makes to that list
            // show through getDataList().
            this.dataList = dataList;
        }

        /**
         * Spoken side of the reply: actionId and intent identify the step, and say is the text for
         * it.
         */
        public static class ActionBean {

            private String actionId;
            private String intent;
            private String say;

            public String getActionId() {
                return actionId;
            }

            public String getIntent() {
                return intent;
            }

            public String getSay() {
                return say;
            }

            public void setActionId(String actionId) {
                this.actionId = actionId;
            }

            public void setIntent(String intent) {
                this.intent = intent;
            }

            public void setSay(String say) {
                this.say = say;
            }
        }

        /**
         * One school row. It carries several name forms (English, local, plain, pinyin, first
         * letters), country and area ids with names, and flag and badge strings.
         */
        public static class DataListBean {

            private String areaid;
            private String collegeEnName;
            private String collegeLocalName;
            private String collegeid;
            private String collegename;
            private String countryid;
            private String countryname;
            private String firstLetters;
            private String flagCode;
            /**
             * Primitive int, so a row whose order was never set reads 0 and cannot be told apart
             * from an explicit 0.
             */
            private int order;
            private String pinyin;
            private String schoolBadge;
            private String schoolFlag;

            public String getAreaid() {
                return areaid;
            }

            public String getCollegeEnName() {
                return collegeEnName;
            }

            public String getCollegeLocalName() {
                return collegeLocalName;
            }

            public String getCollegeid() {
                return collegeid;
            }

            public String getCollegename() {
                return collegename;
            }

            public String getCountryid() {
                return countryid;
            }

            public String getCountryname() {
                return countryname;
            }

            public String getFirstLetters() {
                return firstLetters;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public int getOrder() {
                return order;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getSchoolBadge() {
                return schoolBadge;
            }

            public String getSchoolFlag() {
                return schoolFlag;
            }

            public void setAreaid(String areaid) {
                this.areaid = areaid;
            }

            public void setCollegeEnName(String collegeEnName) {
                this.collegeEnName = collegeEnName;
            }

            public void setCollegeLocalName(String collegeLocalName) {
                this.collegeLocalName = collegeLocalName;
            }

            public void setCollegeid(String collegeid) {
                this.collegeid = collegeid;
            }

            public void setCollegename(String collegename) {
                this.collegename = collegename;
            }

            public void setCountryid(String countryid) {
                this.countryid = countryid;
            }

            public void setCountryname(String countryname) {
                this.countryname = countryname;
            }

            public void setFirstLetters(String firstLetters) {
                this.firstLetters = firstLetters;
            }

            public void setFlagCode(String flagCode) {
                this.flagCode = flagCode;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public void setSchoolBadge(String schoolBadge) {
                this.schoolBadge = schoolBadge;
            }

            public void setSchoolFlag(String schoolFlag) {
                this.schoolFlag = schoolFlag;
            }
        }
    }
}
