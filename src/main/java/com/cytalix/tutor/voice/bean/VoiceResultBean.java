/*
 * Holds one response in the same envelope layout, whose list entries describe colleges with names,
 * ids, country and flag data. Four name getters turn a null field into an empty string. Every
 * other getter returns the raw field, so callers see null for unset ids, letters and badges but
 * never for those four names.
 */
package com.cytalix.tutor.voice.bean;

import java.util.List;

public class VoiceResultBean {

    /**
     * Null until set, so getData().getDataList() throws NullPointerException when the data part is
     * absent.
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

    public static class DataBean {

        private ActionBean action;
        private String sessionId;
        /**
         * Stored and returned as the same list object without copying; null and empty are distinct
         * states.
         */
        private List<DataListBean> dataList;

        public ActionBean getAction() {
            return action;
        }

        public String getSessionId() {
            return sessionId;
        }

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
            this.dataList = dataList;
        }

        /**
         * Joins the three fields into one line, and a null action or list prints as null.
         * ActionBean and DataListBean here do not override toString, so a present action, and the
         * list's entries, print in the default class-name-and-hash form. The dump therefore shows
         * which objects are present but not their contents.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "action=" + action +
                    ", sessionId='" + sessionId + '\'' +
                    ", dataList=" + dataList +
                    '}';
        }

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
         * Only the name getters for collegeEnName, collegeLocalName, collegename and countryname
         * are null-safe. areaid, collegeid, countryid and the remaining string getters may return
         * null.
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
             * Primitive, so an entry whose order was never set reads as 0 and cannot be told apart
             * from one given 0.
             */
            private int order;
            private String pinyin;
            private String schoolBadge;
            private String schoolFlag;

            public String getAreaid() {
                return areaid;
            }

            public String getCollegeEnName() {
                // Example: after setCollegeEnName(null) this returns "", but the field itself
                // still holds null, since the substitution happens only on read.
                return collegeEnName == null ? "" : collegeEnName;
            }

            public String getCollegeLocalName() {
                return collegeLocalName == null ? "" : collegeLocalName;
            }

            public String getCollegeid() {
                return collegeid;
            }

            public String getCollegename() {
                // Same null-to-empty rule as the other name getters; a value of "" and an unset
                // value read alike.
                return collegename == null ? "" : collegename;
            }

            public String getCountryid() {
                return countryid;
            }

            public String getCountryname() {
                // Country name gets the empty-string fallback, but getCountryid does not, so an
                // entry can show an empty name while its id is null.
                return countryname == null ? "" : countryname;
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
