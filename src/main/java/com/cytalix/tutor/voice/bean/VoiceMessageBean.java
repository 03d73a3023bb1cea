/*
 * Holds one message as a mutable object graph: a type code, optional text, and several optional
 * payload slots, each with its own nested type. Information, SchoolMate, Follow, HomePage and
 * ViewNews share one envelope of data, event, message and time. Their data part carries an
 * ActionBean (actionId, intent, say), a sessionId, and either a dataList or a single dataObj.
 * School and UserSkill are flat public-field records held in lists. Every method only reads or
 * writes one field, so no call order is needed. Unset references stay null and unset ints stay 0.
 */
package com.cytalix.tutor.voice.bean;

import java.util.List;

/**
 * Mixes two access styles: text_message, voiceMessageType, information and userSkillList have
 * getter/setter pairs, while the other slots are used only through their public fields. Nothing
 * here ties voiceMessageType to which slots are filled, so any mix of payload slots, including
 * none, can be non-null at once, and readers must null-check each one.
 */
public class VoiceMessageBean {

    /**
     * Optional plain text kept beside the structured slots; null when unset, and nothing in this
     * class fills it from any payload's say or message field.
     */
    public String text_message;
    /**
     * Primitive, so a message whose type was never set reads as 0, and callers cannot tell "unset"
     * from an explicit 0.
     */
    public int voiceMessageType;
    public Information information;
    /**
     * The list reference is shared, not copied: setUserSkillList stores the caller's list and
     * getUserSkillList returns that same object, so adding to the caller's list or to the returned
     * one changes what this bean holds.
     */
    public List<UserSkill> userSkillList;
    /**
     * From here down the slots have no getters or setters and are read and assigned through the
     * public fields directly.
     */
    public HomePage mHomePage;
    public Follow mFollow;
    public SchoolMate schoolMates;
    public ViewNews mViewNews;
    /**
     * Holds the caller's list reference as given, like userSkillList; its School entries are flat
     * records rather than an envelope like the other slots.
     */
    public List<School> schoolList;


    public Information getInformation() {
        return information;
    }

    public String getText_message() {
        return text_message;
    }

    public List<UserSkill> getUserSkillList() {
        return userSkillList;
    }

    public int getVoiceMessageType() {
        return voiceMessageType;
    }

    public void setInformation(Information information) {
        this.information = information;
    }

    public void setText_message(String text_message) {
        this.text_message = text_message;
    }

    public void setUserSkillList(List<UserSkill> userSkillList) {
        this.userSkillList = userSkillList;
    }

    public void setVoiceMessageType(int voiceMessageType) {
        this.voiceMessageType = voiceMessageType;
    }

    /**
     * Envelope for a list of article-like entries. Its nested DataBean, ActionBean and
     * DataListBean are distinct types from the same-named classes nested in the other envelopes,
     * so values cannot be passed between them without copying field by field.
     */
    public static class Information {

        /**
         * Null until set, and the getters never create a default DataBean, so
         * getData().getDataList() throws NullPointerException when data is absent.
         */
        private DataBean data;
        private String event;
        private String message;
        /**
         * Kept as raw text; nothing here parses or validates it, so its format is whatever was
         * stored.
         */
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
         * The data part of the envelope: action, sessionId and dataList may each be null when
         * absent, and an empty dataList stays distinct from a null one.
         */
        public static class DataBean {

            private ActionBean action;
            private String sessionId;
            private List<DataListBean> dataList;

            public ActionBean getAction() {
                return action;
            }

            public String getSessionId() {
                return sessionId;
            }

            /**
             * Returns the stored list itself; after setDataList replaces it, a caller still
             * holding an earlier result keeps the previous list.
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
                this.dataList = dataList;
            }

            /**
             * Three strings, all null when absent; nothing here checks intent or actionId against
             * any fixed set of values.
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
             * One entry of the list. Counts and flags are ints that default to 0. Dates and times
             * stay strings, with releaseTime and releaseTimeDesc kept separately; neither is
             * computed from the other here.
             */
            public static class DataListBean {

                /**
                 * Stored exactly as given; negative or very large counts are neither clamped nor
                 * rejected.
                 */
                private int commentsCount;
                /**
                 * Present in this entry type but absent from VoiceNewResultBean's otherwise
                 * matching entry, so copying between the two loses or leaves this field unset.
                 */
                private String content;
                private int coverType;
                private String coverUrl;
                private String date;
                private int favorsCount;
                private String id;
                /**
                 * An int rather than a boolean, so any value can be stored; no range is checked.
                 */
                private int isTop;
                private String labelId;
                private String newsAbstract;
                private String releaseTime;
                private String releaseTimeDesc;
                private String title;

                public int getCommentsCount() {
                    return commentsCount;
                }

                public String getContent() {
                    return content;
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

                public void setContent(String content) {
                    this.content = content;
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

    /**
     * Same envelope shape as Information, but its list entries describe people, and its entry type
     * is the only one in this class that overrides toString.
     */
    public static class SchoolMate {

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
         * Carries the same action, sessionId and dataList trio as Information's DataBean, but
         * holds person entries; the list may be null or empty, and the two cases differ.
         */
        public static class DataBean {

            private ActionBean action;
            private String sessionId;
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
             * Every field but isFollowed and isMutual is a String, including price, regionId and
             * status, so numeric or coded values arrive as text and are neither parsed nor checked
             * here.
             */
            public static class DataListBean {

                private String degree;
                private String flagCode;
                private String industryTag;
                /**
                 * Int flags default to 0 when never set, and no value range is enforced.
                 */
                private int isFollowed;
                private int isMutual;
                /**
                 * Plural-named values are stored as one string each; this class does not split
                 * them into parts.
                 */
                private String memberNames;
                private String memberUrls;
                private String nickName;
                private String portrait;
                private String preStatus;
                private String price;
                private String regionId;
                private String role;
                private String roleExt;
                private String school;
                private String schoolTime;
                private String specialty;
                private String status;
                private String temporary;
                private String userId;
                private String userName;

                public String getDegree() {
                    return degree;
                }

                public String getFlagCode() {
                    return flagCode;
                }

                public String getIndustryTag() {
                    return industryTag;
                }

                public int getIsFollowed() {
                    return isFollowed;
                }

                public int getIsMutual() {
                    return isMutual;
                }

                public String getMemberNames() {
                    return memberNames;
                }

                public String getMemberUrls() {
                    return memberUrls;
                }

                public String getNickName() {
                    return nickName;
                }

                public String getPortrait() {
                    return portrait;
                }

                public String getPreStatus() {
                    return preStatus;
                }

                public String getPrice() {
                    return price;
                }

                public String getRegionId() {
                    return regionId;
                }

                public String getRole() {
                    return role;
                }

                public String getRoleExt() {
                    return roleExt;
                }

                public String getSchool() {
                    return school;
                }

                public String getSchoolTime() {
                    return schoolTime;
                }

                public String getSpecialty() {
                    return specialty;
                }

                public String getStatus() {
                    return status;
                }

                public String getTemporary() {
                    return temporary;
                }

                public String getUserId() {
                    return userId;
                }

                public String getUserName() {
                    return userName;
                }

                public void setDegree(String degree) {
                    this.degree = degree;
                }

                public void setFlagCode(String flagCode) {
                    this.flagCode = flagCode;
                }

                public void setIndustryTag(String industryTag) {
                    this.industryTag = industryTag;
                }

                public void setIsFollowed(int isFollowed) {
                    this.isFollowed = isFollowed;
                }

                public void setIsMutual(int isMutual) {
                    this.isMutual = isMutual;
                }

                public void setMemberNames(String memberNames) {
                    this.memberNames = memberNames;
                }

                public void setMemberUrls(String memberUrls) {
                    this.memberUrls = memberUrls;
                }

                public void setNickName(String nickName) {
                    this.nickName = nickName;
                }

                public void setPortrait(String portrait) {
                    this.portrait = portrait;
                }

                public void setPreStatus(String preStatus) {
                    this.preStatus = preStatus;
                }

                public void setPrice(String price) {
                    this.price = price;
                }

                public void setRegionId(String regionId) {
                    this.regionId = regionId;
                }

                public void setRole(String role) {
                    this.role = role;
                }

                public void setRoleExt(String roleExt) {
                    this.roleExt = roleExt;
                }

                public void setSchool(String school) {
                    this.school = school;
                }

                public void setSchoolTime(String schoolTime) {
                    this.schoolTime = schoolTime;
                }

                public void setSpecialty(String specialty) {
                    this.specialty = specialty;
                }

                public void setStatus(String status) {
                    this.status = status;
                }

                public void setTemporary(String temporary) {
                    this.temporary = temporary;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }

                @Override
                public String toString() {
                    // Builds a one-line dump of all 21 fields in declaration order. Strings are
                    // wrapped in single quotes and ints are not. A null string prints as the text
                    // null inside quotes, so an unset nickName gives nickName='null' while an
                    // unset isFollowed gives isFollowed=0. Quote characters inside values are not
                    // escaped.
                    return "DataListBean{" +
                            "degree='" + degree + '\'' +
                            ", flagCode='" + flagCode + '\'' +
                            ", industryTag='" + industryTag + '\'' +
                            ", isFollowed=" + isFollowed +
                            ", isMutual=" + isMutual +
                            ", memberNames='" + memberNames + '\'' +
                            ", memberUrls='" + memberUrls + '\'' +
                            ", nickName='" + nickName + '\'' +
                            ", portrait='" + portrait + '\'' +
                            ", preStatus='" + preStatus + '\'' +
                            ", price='" + price + '\'' +
                            ", regionId='" + regionId + '\'' +
                            ", role='" + role + '\'' +
                            ", roleExt='" + roleExt + '\'' +
                            ", school='" + school + '\'' +
                            ", schoolTime='" + schoolTime + '\'' +
                            ", specialty='" + specialty + '\'' +
                            ", status='" + status + '\'' +
                            ", temporary='" + temporary + '\'' +
                            ", userId='" + userId + '\'' +
                            ", userName='" + userName + '\'' +
                            '}';
                }
            }
        }

    }

    /**
     * Unlike Information and SchoolMate, its data part carries one dataObj with an id and userName
     * instead of a list.
     */
    public static class Follow {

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
            /**
             * A single object, null when absent, rather than a list, so there is no
             * empty-versus-null list case to handle here.
             */
            private DataObjBean dataObj;
            private String sessionId;

            public ActionBean getAction() {
                return action;
            }

            public DataObjBean getDataObj() {
                return dataObj;
            }

            public String getSessionId() {
                return sessionId;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public void setDataObj(DataObjBean dataObj) {
                this.dataObj = dataObj;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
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

            public static class DataObjBean {

                private String id;
                private String userName;

                public String getId() {
                    return id;
                }

                public String getUserName() {
                    return userName;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }
            }
        }
    }

    /**
     * Field for field identical to Follow, including its nested ActionBean and DataObjBean, yet
     * unrelated by type, so a Follow.DataBean cannot be assigned where a HomePage.DataBean is
     * expected.
     */
    public static class HomePage {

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
            private DataObjBean dataObj;
            private String sessionId;

            public ActionBean getAction() {
                return action;
            }

            public DataObjBean getDataObj() {
                return dataObj;
            }

            public String getSessionId() {
                return sessionId;
            }

            public void setAction(ActionBean action) {
                this.action = action;
            }

            public void setDataObj(DataObjBean dataObj) {
                this.dataObj = dataObj;
            }

            public void setSessionId(String sessionId) {
                this.sessionId = sessionId;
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

            public static class DataObjBean {

                private String id;
                private String userName;

                public String getId() {
                    return id;
                }

                public String getUserName() {
                    return userName;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }
            }
        }
    }

    /**
     * Envelope whose list entries hold only an id and a labelName.
     */
    public static class ViewNews {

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
         * Same action and sessionId as the other data parts, with a dataList that may be null or
         * empty.
         */
        public static class DataBean {

            private ActionBean action;
            private String sessionId;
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

            public static class DataListBean {

                private String id;
                private String labelName;

                public String getId() {
                    return id;
                }

                public String getLabelName() {
                    return labelName;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public void setLabelName(String labelName) {
                    this.labelName = labelName;
                }
            }
        }
    }

    /**
     * Flat record with public fields and no accessors; all four strings start null and are read
     * and written directly.
     */
    public static class School {
        public String schoolTitle;
        public String schoolLogo;
        public String schoolDetail;
        public String schoolImg;
    }

    /**
     * Same flat public-field style as School, holding a title and its details as strings.
     */
    public static class UserSkill {
        public String userSkillTitle;
        public String userSkillDetails;
    }

}
