/*
 * Holds a list of published activities as bean, then PublishedOutdoorListData, then a List of
 * PublishedOutdoorItem, using only getters and setters. Each item carries an id, a name, an image,
 * two price Strings, a reason text and an int status. Nothing here relates these fields to each
 * other.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class PublishedOutdoorListBean extends BaseBean {

    private PublishedOutdoorListData data;

    public PublishedOutdoorListData getData() {
        return data;
    }

    public void setData(PublishedOutdoorListData data) {
        this.data = data;
    }

    public static class PublishedOutdoorListData {
        /**
         * Null until setList is called and returned by reference from getList, so callers must
         * null-check it, and edits made through the returned list change this bean.
         */
        private List<PublishedOutdoorItem> list;

        public List<PublishedOutdoorItem> getList() {
            return list;
        }

        public void setList(List<PublishedOutdoorItem> list) {
            this.list = list;
        }

        public static class PublishedOutdoorItem {
            private String activityId;
            private String activityName;
            /**
             * displayPrice and price are both Strings and are stored independently. Nothing parses
             * price or derives displayPrice from it, so either can be set without the other.
             */
            private String displayPrice;
            private String img;
            private String price;
            private String reason;
            /**
             * An unset status reads as 0, which cannot be told apart from an explicit 0; any int
             * is accepted.
             */
            private int status;

            public String getActivityId() {
                return activityId;
            }

            public String getActivityName() {
                return activityName;
            }

            public String getDisplayPrice() {
                return displayPrice;
            }

            public String getImg() {
                return img;
            }

            public String getPrice() {
                return price;
            }

            public String getReason() {
                return reason;
            }

            public int getStatus() {
                return status;
            }

            public void setActivityId(String activityId) {
                this.activityId = activityId;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public void setDisplayPrice(String displayPrice) {
                this.displayPrice = displayPrice;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }

            public void setStatus(int status) {
                this.status = status;
            }
        }
    }
}
