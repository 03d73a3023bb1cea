/*
 * Wraps a list result: the outer bean holds one MilieuListData, which carries the MilieuBean list,
 * a topic string and a MilieuHelper with its own name, portrait, content, desc and xid fields. A
 * reader goes through getData() and then getList() or getHelper(); every level starts null and is
 * filled only by its setter, so each step needs a null check.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class MilieuListBean extends BaseBean{
    /**
     * null until setData is called; no constructor or initializer creates it.
     */
    private MilieuListData data;

    public MilieuListData getData() {
        return data;
    }

    public void setData(MilieuListData data) {
        this.data = data;
    }

    public static class MilieuListData {
        private MilieuHelper helper;
        /**
         * Stored and returned by reference, so edits through getList() change this object's list.
         */
        private List<MilieuBean> list;
        private String topic;

        public MilieuHelper getHelper() {
            return helper;
        }

        public List<MilieuBean> getList() {
            return list;
        }

        public String getTopic() {
            return topic;
        }

        public void setHelper(MilieuHelper helper) {
            this.helper = helper;
        }

        public void setList(List<MilieuBean> list) {
            this.list = list;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        /**
         * Plain holder nested in MilieuListData; its fields are separate from those of any
         * MilieuBean in the list.
         */
        public static class MilieuHelper {
            private String content;
            private String desc;
            private String portrait;
            private String userName;
            private String xid;

            public String getContent() {
                return content;
            }

            public String getDesc() {
                return desc;
            }

            public String getPortrait() {
                return portrait;
            }

            public String getUserName() {
                return userName;
            }

            public String getXid() {
                return xid;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public void setPortrait(String portrait) {
                this.portrait = portrait;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public void setXid(String xid) {
                this.xid = xid;
            }
        }
    }
}
