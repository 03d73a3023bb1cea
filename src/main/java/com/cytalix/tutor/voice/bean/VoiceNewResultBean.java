/*
 * Holds one response as an envelope of data, event, message and time strings. Its data part
 * carries an action with actionId, intent and say, a sessionId, and a list of article-like
 * entries. Every method is a plain getter or setter, so unset references stay null and ints stay
 * 0.
 */
package com.cytalix.tutor.voice.bean;

import java.util.List;

/**
 * Shaped like VoiceMessageBean.Information but unrelated to it by type, so moving data between
 * them means copying each field.
 */
public class VoiceNewResultBean {

    /**
     * Null until set; getData() does not create one, so chained calls such as
     * getData().getAction() throw NullPointerException on an absent data part.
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
         * Stored and returned as the same list object; an absent list is null, which callers must
         * check separately from an empty one.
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
         * Same fields as the entries in VoiceMessageBean.Information except that this type has no
         * content field.
         */
        public static class DataListBean {

            private int commentsCount;
            private int coverType;
            private String coverUrl;
            private String date;
            private int favorsCount;
            private String id;
            /**
             * Int rather than boolean; any value is kept as given, and an unset flag reads as 0.
             */
            private int isTop;
            private String labelId;
            private String newsAbstract;
            /**
             * releaseTime and releaseTimeDesc are kept as separate strings, and neither is
             * computed from the other here.
             */
            private String releaseTime;
            private String releaseTimeDesc;
            private String title;

            public int getCommentsCount() {
                return commentsCount;
            }

            public int getCoverType() {
                return coverType;
            }

            public String getCoverUrl() {
                return coverUrl;
            }

            public String getDate() {
                return date;
            }

            public int getFavorsCount() {
                return favorsCount;
            }

            public String getId() {
                return id;
            }

            public int getIsTop() {
                return isTop;
            }

            public String getLabelId() {
                return labelId;
            }

            public String getNewsAbstract() {
                return newsAbstract;
            }

            public String getReleaseTime() {
                return releaseTime;
            }

            public String getReleaseTimeDesc() {
                return releaseTimeDesc;
            }

            public String getTitle() {
                return title;
            }

            public void setCommentsCount(int commentsCount) {
                this.commentsCount = commentsCount;
            }

            public void setCoverType(int coverType) {
                this.coverType = coverType;
            }

            public void setCoverUrl(String coverUrl) {
                this.coverUrl = coverUrl;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public void setFavorsCount(int favorsCount) {
                this.favorsCount = favorsCount;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsTop(int isTop) {
                this.isTop = isTop;
            }

            public void setLabelId(String labelId) {
                this.labelId = labelId;
            }

            public void setNewsAbstract(String newsAbstract) {
                this.newsAbstract = newsAbstract;
            }

            public void setReleaseTime(String releaseTime) {
                this.releaseTime = releaseTime;
            }

            public void setReleaseTimeDesc(String releaseTimeDesc) {
                this.releaseTimeDesc = releaseTimeDesc;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
