/*
 * Holds one entry's data as private fields, each with a getter and setter, and nests
 * RecommendNewseaVo for the people kept in newseaList. Beside the content fields it carries
 * per-entry state such as progress, buffer, playState, isLoading, clickPosition, doDelete and
 * publishState, all read and written through the same kind of accessor. No method reads any field
 * but its own, and no setter checks its argument, so whatever is stored comes back unchanged.
 * State is shared only by holding the same instance, and toString prints the declared fields in
 * declaration order.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Every accessor is a one-line read or write of a single field, so two callers holding the same
 * instance see each other's writes; nothing in the class synchronizes access.
 */
public class MilieuBean extends BaseBean {

    private String userName;
    private String portrait;
    private String desc;
    private String content;
    private String school;
    private String specialty;
    private String answerUrl;
    /**
     * type and subType are plain strings; nothing here ties a subType value to a type, so any
     * pairing a caller relies on has to be checked by that caller.
     */
    private String type;
    private String subType;
    /**
     * Stored as text, so any arithmetic on it needs a parse first, and a parse such as
     * Integer.parseInt throws NumberFormatException on non-numeric text.
     */
    private String duration;//音频时长
    private String followState;
    private String imgUrl;//图片地址，多个用逗号分隔
    /**
     * Held as a String, so ordering entries by it compares text unless the caller parses it first:
     * as text "9" sorts after "10".
     */
    private String timestamp;
    /**
     * Element type is the nested RecommendNewseaVo; the field is null until setNewseaList is
     * called, since no initializer creates a list.
     */
    private List<RecommendNewseaVo> newseaList;
    /**
     * progress, playState and buffer are ints that start at 0 on a new bean and have no range
     * check, so a negative or oversized value from a caller is kept as is.
     */
    private int progress;//进度
    private int playState;//播放状态
    private String remainTime;//剩余时间
    /**
     * Its accessors are isLoading() and setLoading(), so the JavaBeans property name derived from
     * them is "loading", not "isLoading".
     */
    private boolean isLoading;//是否在加载中
    private int buffer;//缓冲进度
    private String questioner;//提问者id
    private String favorState;
    private String xid;
    private String userId;
    /**
     * Starts false and is independent of followState; setting one leaves the other unchanged.
     */
    private boolean hasManualAttention;//是否手动关注
    private String questionId;//提问的问题id
    /**
     * commentsList and favorsList stay null until set, so a reader must handle null as well as an
     * empty list.
     */
    private List<CommentBean> commentsList;
    private List<PraiseBean> favorsList;
    private String imgUrlZip;//组队图片地址（缩略）
    private String dynamicUUID;//动态UUID
    /**
     * Defaults to 0, the same value a click on the first position gives, so this field alone
     * cannot tell "never set" from "first item".
     */
    private int clickPosition;//列表的点击位置(内部用)
    private String role;//角色
    private String url;//链接（小组、视频）
    /**
     * Starts false; only setDoDelete changes it, and nothing in this class acts on the flag.
     */
    private boolean doDelete;//内部处理用
    /**
     * A new bean reads 0 here until setPublishState is called, so an entry never given a state
     * reads as the first of the two listed.
     */
    private int publishState;//0发布中，1失败
    /**
     * longitude and latitude are strings, so any distance or map math must parse them first, and a
     * null or non-numeric value fails only at that parse.
     */
    private String longitude;//经度
    private String sortId;//排序id
    private String latitude;//纬度
    private String lcoationDtl;//位置详情
    private String location;//位置
    private String flagCode;
    private String roleExt;//角色等级
    /**
     * A type nested in RecommendNewsBean, held by reference and null until setNewsBean is called.
     */
    private RecommendNewsBean.RecommendNewsData newsBean;//新闻头部
    private String articleContent;//文章的附加信息
    private String extId;//兼容的id
    /**
     * This participant count is text while count below is a long, so the two cannot be compared
     * without parsing size.
     */
    private String size;//话题的参与数
    private String temporary;
    /**
     * The states are strings, so checks need string equality such as "1".equals(preStatus), which
     * also returns false when the field is null.
     */
    private String preStatus;//预告是否开抢，0未开启，1已开启
    /**
     * memberUrls and memberNames are separate strings; nothing here checks that they list the same
     * number of members in the same order.
     */
    private String memberUrls;//组队用户头像，多个逗号隔开
    private String memberNames;//组队用户昵称
    private String videoUrl;//视频链接
    /**
     * A long that starts at 0, so a value never set and a real zero read the same.
     */
    private long count;//点击量
    private String nickName;
    private String industryTag;//行业标签
    private String targetYear;//目标年级
    private String typeTitle;//分类标签
    /**
     * null until setTabList is called; the list and its items are kept by reference.
     */
    private List<QuickBean.QuickData.QuickItem> tabList;
    /**
     * The only field with an initializer, so every new bean starts true; its accessors isShrink()
     * and setShrink() give the property name "shrink".
     */
    private boolean isShrink = true;//是否收缩标签

    public String getAnswerUrl() {
        return answerUrl;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public int getBuffer() {
        return buffer;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this bean's list.
     */
    public List<CommentBean> getCommentsList() {
        return commentsList;
    }

    public String getContent() {
        return content;
    }

    public long getCount() {
        return count;
    }

    public String getDesc() {
        return desc;
    }

    public String getDuration() {
        return duration;
    }

    public String getDynamicUUID() {
        return dynamicUUID;
    }

    public String getExtId() {
        return extId;
    }

    public String getFavorState() {
        return favorState;
    }

    public List<PraiseBean> getFavorsList() {
        return favorsList;
    }

    public String getFlagCode() {
        return flagCode;
    }

    public String getFollowState() {
        return followState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgUrlZip() {
        return imgUrlZip;
    }

    public String getIndustryTag() {
        return industryTag;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLcoationDtl() {
        return lcoationDtl;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMemberNames() {
        return memberNames;
    }

    public String getMemberUrls() {
        return memberUrls;
    }

    public RecommendNewsBean.RecommendNewsData getNewsBean() {
        return newsBean;
    }

    public List<RecommendNewseaVo> getNewseaList() {
        return newseaList;
    }

    public String getNickName() {
        return nickName;
    }

    public int getPlayState() {
        return playState;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPreStatus() {
        return preStatus;
    }

    public int getProgress() {
        return progress;
    }

    public int getPublishState() {
        return publishState;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestioner() {
        return questioner;
    }

    public String getRemainTime() {
        return remainTime;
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

    public String getSize() {
        return size;
    }

    public String getSortId() {
        return sortId;
    }

    public String getSpecialty() {
        return specialty;
    }

    public String getSubType() {
        return subType;
    }

    public List<QuickBean.QuickData.QuickItem> getTabList() {
        return tabList;
    }

    public String getTargetYear() {
        return targetYear;
    }

    public String getTemporary() {
        return temporary;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getXid() {
        return xid;
    }

    public boolean isDoDelete() {
        return doDelete;
    }

    public boolean isHasManualAttention() {
        return hasManualAttention;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShrink() {
        return isShrink;
    }

    public void setAnswerUrl(String answerUrl) {
        this.answerUrl = answerUrl;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public void setBuffer(int buffer) {
        this.buffer = buffer;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to that list show up
     * here too.
     */
    public void setCommentsList(List<CommentBean> commentsList) {
        this.commentsList = commentsList;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDoDelete(boolean doDelete) {
        this.doDelete = doDelete;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDynamicUUID(String dynamicUUID) {
        this.dynamicUUID = dynamicUUID;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public void setFavorState(String favorState) {
        this.favorState = favorState;
    }

    public void setFavorsList(List<PraiseBean> favorsList) {
        this.favorsList = favorsList;
    }

    public void setFlagCode(String flagCode) {
        this.flagCode = flagCode;
    }

    public void setFollowState(String followState) {
        this.followState = followState;
    }

    public void setHasManualAttention(boolean hasManualAttention) {
        this.hasManualAttention = hasManualAttention;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrlZip(String imgUrlZip) {
        this.imgUrlZip = imgUrlZip;
    }

    public void setIndustryTag(String industryTag) {
        this.industryTag = industryTag;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLcoationDtl(String lcoationDtl) {
        this.lcoationDtl = lcoationDtl;
    }

    /**
     * Calling this with false is the only way to clear the flag once set.
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMemberNames(String memberNames) {
        this.memberNames = memberNames;
    }

    public void setMemberUrls(String memberUrls) {
        this.memberUrls = memberUrls;
    }

    public void setNewsBean(RecommendNewsBean.RecommendNewsData newsBean) {
        this.newsBean = newsBean;
    }

    public void setNewseaList(List<RecommendNewseaVo> newseaList) {
        this.newseaList = newseaList;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlayState(int playState) {
        this.playState = playState;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setPreStatus(String preStatus) {
        this.preStatus = preStatus;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestioner(String questioner) {
        this.questioner = questioner;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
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

    /**
     * Passing false here is the only way the field moves off its initial true.
     */
    public void setShrink(boolean shrink) {
        isShrink = shrink;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTabList(List<QuickBean.QuickData.QuickItem> tabList) {
        this.tabList = tabList;
    }

    public void setTargetYear(String targetYear) {
        this.targetYear = targetYear;
    }

    public void setTemporary(String temporary) {
        this.temporary = temporary;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setXid(String xid) {
        this.xid = xid;
    }

    /**
     * Builds one line from the fields declared in this class and none from BaseBean, as it does
     * not call super.toString(). A null String prints as 'null' inside quotes, so a null userName
     * and the text "null" both give userName='null'; lists and newsBean use their own toString.
     */
    @Override
    public String toString() {
        return "MilieuBean{" +
                "userName='" + userName + '\'' +
                ", portrait='" + portrait + '\'' +
                ", desc='" + desc + '\'' +
                ", content='" + content + '\'' +
                ", school='" + school + '\'' +
                ", specialty='" + specialty + '\'' +
                ", answerUrl='" + answerUrl + '\'' +
                ", type='" + type + '\'' +
                ", subType='" + subType + '\'' +
                ", duration='" + duration + '\'' +
                ", followState='" + followState + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", newseaList=" + newseaList +
                ", progress=" + progress +
                ", playState=" + playState +
                ", remainTime='" + remainTime + '\'' +
                ", isLoading=" + isLoading +
                ", buffer=" + buffer +
                ", questioner='" + questioner + '\'' +
                ", favorState='" + favorState + '\'' +
                ", xid='" + xid + '\'' +
                ", userId='" + userId + '\'' +
                ", hasManualAttention=" + hasManualAttention +
                ", questionId='" + questionId + '\'' +
                ", commentsList=" + commentsList +
                ", favorsList=" + favorsList +
                ", imgUrlZip='" + imgUrlZip + '\'' +
                ", dynamicUUID='" + dynamicUUID + '\'' +
                ", clickPosition=" + clickPosition +
                ", role='" + role + '\'' +
                ", url='" + url + '\'' +
                ", doDelete=" + doDelete +
                ", publishState=" + publishState +
                ", longitude='" + longitude + '\'' +
                ", sortId='" + sortId + '\'' +
                ", latitude='" + latitude + '\'' +
                ", lcoationDtl='" + lcoationDtl + '\'' +
                ", location='" + location + '\'' +
                ", flagCode='" + flagCode + '\'' +
                ", roleExt='" + roleExt + '\'' +
                ", newsBean=" + newsBean +
                ", articleContent='" + articleContent + '\'' +
                ", extId='" + extId + '\'' +
                ", size='" + size + '\'' +
                ", temporary='" + temporary + '\'' +
                ", preStatus='" + preStatus + '\'' +
                ", memberUrls='" + memberUrls + '\'' +
                ", memberNames='" + memberNames + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", count=" + count +
                ", nickName='" + nickName + '\'' +
                ", industryTag='" + industryTag + '\'' +
                ", targetYear='" + targetYear + '\'' +
                ", typeTitle='" + typeTitle + '\'' +
                ", tabList=" + tabList +
                ", isShrink=" + isShrink +
                '}';
    }

    /**
     * Implements Serializable and has only String, int and boolean fields, so it can go through
     * Java serialization; a field of a non-serializable type would make that throw
     * NotSerializableException. Its fields share names with the outer bean's but are separate
     * copies.
     */
    public static class RecommendNewseaVo implements Serializable{
        private String desc;
        private String followState;
        private String nickName;
        private String portrait;
        private String role;
        /**
         * teamFirst and teamIndex are set independently; nothing here keeps teamFirst true only
         * for a particular teamIndex value.
         */
        private boolean teamFirst;//是否为第一个组队成员
        private int teamIndex;
        private String temporary;
        private String userId;
        private String userName;
        private String xid;

        public String getDesc() {
            return desc;
        }

        public String getFollowState() {
            return followState;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getRole() {
            return role;
        }

        public int getTeamIndex() {
            return teamIndex;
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

        public String getXid() {
            return xid;
        }

        public boolean isTeamFirst() {
            return teamFirst;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFollowState(String followState) {
            this.followState = followState;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPortrait(String portrait) {
            this.portrait = portrait;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setTeamFirst(boolean teamFirst) {
            this.teamFirst = teamFirst;
        }

        public void setTeamIndex(int teamIndex) {
            this.teamIndex = teamIndex;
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

        public void setXid(String xid) {
            this.xid = xid;
        }
    }
}
