/*
 * Wraps a list of message items: MilieuMessageBean holds one MilieuMessageData, which holds a list
 * of MilieuMessageItem. Each item is a flat record of who acted (userId, userName, nickName,
 * portrait), the text, a target name, and copied fields from a related entry: its id, content,
 * image and type. Callers go through getData() then getList(), and either step can return null
 * since nothing initializes them.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class MilieuMessageBean extends BaseBean{

    /**
     * Starts null; only setData fills it.
     */
    private MilieuMessageData data;

    public MilieuMessageData getData() {
        return data;
    }

    public void setData(MilieuMessageData data) {
        this.data = data;
    }

    public static class MilieuMessageData {
        private List<MilieuMessageItem> list;

        /**
         * Returns the stored list reference, or null if setList was never called.
         */
        public List<MilieuMessageItem> getList() {
            return list;
        }

        public void setList(List<MilieuMessageItem> list) {
            this.list = list;
        }

        public static class MilieuMessageItem {
            private String content;
            /**
             * createTime is a long, unlike MilieuBean's String timestamp, so items can be ordered
             * by numeric comparison without parsing.
             */
            private long createTime;
            private String dynamicsContent;
            /**
             * The related entry is reached only through this id and the copied fields below; no
             * MilieuBean object is held, so later changes to that entry do not show up here.
             */
            private String dynamicsId;
            private String dynamicsImg;
            /**
             * dynamicsType and type are ints that read 0 when never set, so 0 cannot be told apart
             * from a value that was never given.
             */
            private int dynamicsType;
            private String extId;
            private String nickName;
            private String portrait;
            private String targetName;
            private int type;
            private String userId;
            private String userName;

            public String getContent() {
                return content;
            }

            public long getCreateTime() {
                return createTime;
            }

            public String getDynamicsContent() {
                return dynamicsContent;
            }

            public String getDynamicsId() {
                return dynamicsId;
            }

            public String getDynamicsImg() {
                return dynamicsImg;
            }

            public int getDynamicsType() {
                return dynamicsType;
            }

            public String getExtId() {
                return extId;
            }

            public String getNickName() {
                return nickName;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTargetName() {
                return targetName;
            }

            public int getType() {
                return type;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public void setDynamicsContent(String dynamicsContent) {
                this.dynamicsContent = dynamicsContent;
            }

            public void setDynamicsId(String dynamicsId) {
                this.dynamicsId = dynamicsId;
            }

            public void setDynamicsImg(String dynamicsImg) {
                this.dynamicsImg = dynamicsImg;
            }

            public void setDynamicsType(int dynamicsType) {
                this.dynamicsType = dynamicsType;
            }

            public void setExtId(String extId) {
                this.extId = extId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setTargetName(String targetName) {
                this.targetName = targetName;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }
        }
    }
}
