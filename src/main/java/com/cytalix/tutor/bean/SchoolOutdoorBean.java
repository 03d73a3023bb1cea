/*
 * Carries a list of school activity entries. The BaseBean subclass holds SchoolOutdoorData, whose
 * list holds SchoolOutdoorItem rows of four strings. Only getters and setters exist, so data and
 * list both start null, and a reader must null-check each step of getData().getList().
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class SchoolOutdoorBean extends BaseBean {
    private SchoolOutdoorData data;

    public SchoolOutdoorData getData() {
        return data;
    }

    public void setData(SchoolOutdoorData data) {
        this.data = data;
    }

    public static class SchoolOutdoorData {
        private List<SchoolOutdoorItem> list;

        public List<SchoolOutdoorItem> getList() {
            return list;
        }

        public void setList(List<SchoolOutdoorItem> list) {
            this.list = list;
        }

        public static class SchoolOutdoorItem {
            private String activityCoverUrl;
            private String activityTitle;
            private String id;
            /**
             * Free text; no set of allowed values is defined or checked here.
             */
            private String source;

            public String getActivityCoverUrl() {
                return activityCoverUrl;
            }

            public String getActivityTitle() {
                return activityTitle;
            }

            public String getId() {
                return id;
            }

            public String getSource() {
                return source;
            }

            public void setActivityCoverUrl(String activityCoverUrl) {
                this.activityCoverUrl = activityCoverUrl;
            }

            public void setActivityTitle(String activityTitle) {
                this.activityTitle = activityTitle;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setSource(String source) {
                this.source = source;
            }
        }
    }
}
