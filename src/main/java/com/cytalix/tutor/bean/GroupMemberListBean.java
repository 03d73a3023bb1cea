package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * {"event","message","data":[{"userId","imNickname","headUrl","temporary"}]}; pinyin, firstLetters and teamLaster
 * are filled on the client.
 */
public class GroupMemberListBean extends BaseBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String userId;
        private String imNickname;
        private String headUrl;
        private String temporary;
        private String pinyin;
        private String firstLetters;
        private boolean teamLaster;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getImNickname() {
            return imNickname;
        }

        public void setImNickname(String imNickname) {
            this.imNickname = imNickname;
        }

        public String getHeadUrl() {
            return headUrl;
        }

        public String getTemporary() {
            return temporary;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public void setFirstLetters(String firstLetters) {
            this.firstLetters = firstLetters;
        }

        public boolean isTeamLaster() {
            return teamLaster;
        }

        public void setTeamLaster(boolean teamLaster) {
            this.teamLaster = teamLaster;
        }
    }
}
