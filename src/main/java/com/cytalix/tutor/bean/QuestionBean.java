/*
 * Holds a page of question entries as bean, then QuestionListData, then a List of QuestionItem,
 * where each item may also carry a QuestionShare with four text fields. Besides values that
 * describe a question and its answer, QuestionItem has fields such as playState, progress, buffer
 * and isLoading, which change only through their setters. The classes contain no logic. They
 * enforce no ranges and keep no fields in sync. Unset references are null and unset numbers and
 * flags are 0 or false.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class QuestionBean extends BaseBean {
    /**
     * Null until setData is called; getData returns this same instance.
     */
    private QuestionListData data;

    public QuestionListData getData() {
        return data;
    }

    public void setData(QuestionListData data) {
        this.data = data;
    }

    public static class QuestionListData {
        /**
         * May be null if never set. getList returns the stored list itself, so adding or removing
         * through it changes the bean.
         */
        private List<QuestionItem> list;

        public List<QuestionItem> getList() {
            return list;
        }

        public void setList(List<QuestionItem> list) {
            this.list = list;
        }

        /**
         * One question entry. Its String fields are kept exactly as set, including answerTime,
         * duration, price and remainTime. These are text here rather than numbers, so any
         * arithmetic on them needs parsing first.
         */
        public static class QuestionItem {
            private String answerId;
            private String answerTime;
            private String answerUrl;
            private String avator;
            /**
             * browseSum is a long, unlike the int fields, so it can hold counts above
             * 2,147,483,647.
             */
            private long browseSum;
            /**
             * buffer, playState and progress are independent ints. Setting progress, for example,
             * does not change playState, so a caller must set each one it relies on; unset, each
             * reads 0.
             */
            private int buffer;
            private String city;
            private String duration;
            private String name;
            private String nickname;
            private int playState;
            private String price;
            private int progress;
            private String province;
            private String question;
            private String questionId;
            private String remainTime;
            /**
             * Null unless setShare is called; read its fields only after a null check.
             */
            private QuestionShare share;
            /**
             * A String, so it is compared as text; no set of allowed values is checked here.
             */
            private String type;
            /**
             * Defaults to false. Its accessors are isLoading() and setLoading(boolean), so under
             * bean naming the property is "loading", not "isLoading".
             */
            private boolean isLoading;

            public String getAnswerId() {
                return answerId;
            }

            public String getAnswerTime() {
                return answerTime;
            }

            public String getAnswerUrl() {
                return answerUrl;
            }

            public String getAvator() {
                return avator;
            }

            public long getBrowseSum() {
                return browseSum;
            }

            public int getBuffer() {
                return buffer;
            }

            public String getCity() {
                return city;
            }

            public String getDuration() {
                return duration;
            }

            public String getName() {
                return name;
            }

            public String getNickname() {
                return nickname;
            }

            public int getPlayState() {
                return playState;
            }

            public String getPrice() {
                return price;
            }

            public int getProgress() {
                return progress;
            }

            public String getProvince() {
                return province;
            }

            public String getQuestion() {
                return question;
            }

            public String getQuestionId() {
                return questionId;
            }

            public String getRemainTime() {
                return remainTime;
            }

            public QuestionShare getShare() {
                return share;
            }

            public String getType() {
                return type;
            }

            public boolean isLoading() {
                return isLoading;
            }

            public void setAnswerId(String answerId) {
                this.answerId = answerId;
            }

            public void setAnswerTime(String answerTime) {
                this.answerTime = answerTime;
            }

            public void setAnswerUrl(String answerUrl) {
                this.answerUrl = answerUrl;
            }

            public void setAvator(String avator) {
                this.avator = avator;
            }

            public void setBrowseSum(long browseSum) {
                this.browseSum = browseSum;
            }

            public void setBuffer(int buffer) {
                this.buffer = buffer;
            }

            public void setCity(String city) {
                this.city = city;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setLoading(boolean loading) {
                isLoading = loading;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPlayState(int playState) {
                this.playState = playState;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setProgress(int progress) {
                this.progress = progress;
            }

            public void setProvince(String province) {
                this.province = province;
            }

            public void setQuestion(String question) {
                this.question = question;
            }

            public void setQuestionId(String questionId) {
                this.questionId = questionId;
            }

            public void setRemainTime(String remainTime) {
                this.remainTime = remainTime;
            }

            public void setShare(QuestionShare share) {
                this.share = share;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * Four text fields: desc, imgUrl, link and title. None is checked, so a link or image
             * URL may be null or empty when read.
             */
            public static class QuestionShare {
                private String desc;
                private String imgUrl;
                private String link;
                private String title;

                public String getDesc() {
                    return desc;
                }

                public String getImgUrl() {
                    return imgUrl;
                }

                public String getLink() {
                    return link;
                }

                public String getTitle() {
                    return title;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public void setImgUrl(String imgUrl) {
                    this.imgUrl = imgUrl;
                }

                public void setLink(String link) {
                    this.link = link;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }
    }
}
