/*
 * Holds a list of invitation entries under data, each giving an activity place and start time, a
 * cost, a creation time, an id and a topic, all as strings. The classes only store and return
 * values.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * 描述:用户参加的活动
 */

public class UserPublishInvitationListBean extends BaseBean {

    private InvitationListData data;

    public InvitationListData getData() {
        return data;
    }

    public void setData(InvitationListData data) {
        this.data = data;
    }

    public static class InvitationListData {

        /**
         * Null until setList runs; the getter hands back that same list.
         */
        private List<InvitationItem> list;

        public List<InvitationItem> getList() {
            return list;
        }

        public void setList(List<InvitationItem> list) {
            this.list = list;
        }

        public static class InvitationItem {

            private String activityPlace;
            /**
             * Start and creation times are kept as raw strings, so sorting or comparing them works
             * on text, not on dates: "9:00" sorts after "10:00".
             */
            private String activityStartTime;
            /**
             * Text too; adding or comparing amounts needs parsing first, since as strings "100" is
             * less than "20".
             */
            private String cost;
            private String inviteCreateTime;
            /**
             * Not checked for null or duplicates; two entries may carry the same id.
             */
            private String inviteId;
            private String topic;

            public String getActivityPlace() {
                return activityPlace;
            }

            public String getActivityStartTime() {
                return activityStartTime;
            }

            public String getCost() {
                return cost;
            }

            public String getInviteCreateTime() {
                return inviteCreateTime;
            }

            public String getInviteId() {
                return inviteId;
            }

            public String getTopic() {
                return topic;
            }

            public void setActivityPlace(String activityPlace) {
                this.activityPlace = activityPlace;
            }

            public void setActivityStartTime(String activityStartTime) {
                this.activityStartTime = activityStartTime;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }

            public void setInviteCreateTime(String inviteCreateTime) {
                this.inviteCreateTime = inviteCreateTime;
            }

            public void setInviteId(String inviteId) {
                this.inviteId = inviteId;
            }

            public void setTopic(String topic) {
                this.topic = topic;
            }
        }
    }
}
