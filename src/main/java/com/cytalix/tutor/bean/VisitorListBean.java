/*
 * Models a visitor list: data holds an int size and a list of VisitorItem entries, each with a
 * user id and name, a nickname, a portrait, a temporary string and a visit time. Only the time
 * field carries a Gson annotation; the rest are matched by their field names.
 */
package com.cytalix.tutor.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 描述:访客列表
 */

public class VisitorListBean extends BaseBean {

    private VisitorListData data;

    public VisitorListData getData() {
        return data;
    }

    public void setData(VisitorListData data) {
        this.data = data;
    }

    public static class VisitorListData {

        /**
         * Stored separately from the list and not computed from it, so it can differ from
         * list.size(); a page of 10 entries may report a size of 42.
         */
        private int size;
        private List<VisitorItem> list;

        public List<VisitorItem> getList() {
            return list;
        }

        public int getSize() {
            return size;
        }

        public void setList(List<VisitorItem> list) {
            this.list = list;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public static class VisitorItem {

            private String nickName;
            private String portrait;
            private String temporary;
            /**
             * Gson reads and writes this field under the JSON key "time", not "timeX", so renaming
             * the field keeps the wire name, while the accessors still use timeX.
             */
            @SerializedName("time")
            private long timeX;
            private String userId;
            private String userName;

            public String getNickName() {
                return nickName;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getTemporary() {
                return temporary;
            }

            /**
             * Returns the raw long; turning it into a date and choosing its unit is left to
             * callers.
             */
            public long getTimeX() {
                return timeX;
            }

            public String getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setTemporary(String temporary) {
                this.temporary = temporary;
            }

            public void setTimeX(long timeX) {
                this.timeX = timeX;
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
