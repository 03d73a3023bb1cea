/*
 * Holds a list of labels: the BaseBean subclass holds TimesLabelsData, whose list holds
 * TimesLabelItem rows of id, name, default flag and sort key. The list is stored and returned as
 * given and is never sorted here, so a reader that wants sortId order must sort it.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class TimesLabelsBean extends BaseBean {
    private TimesLabelsData data;

    public TimesLabelsData getData() {
        return data;
    }

    public void setData(TimesLabelsData data) {
        this.data = data;
    }

    public static class TimesLabelsData {
        private List<TimesLabelItem> list;

        public List<TimesLabelItem> getList() {
            return list;
        }

        public void setList(List<TimesLabelItem> list) {
            this.list = list;
        }

        public static class TimesLabelItem {
            private String id;
            /**
             * Any int, 0 when unset. Nothing here stops several items in the list from carrying
             * the same nonzero value.
             */
            private int isDefault;
            private String labelName;
            /**
             * Only stored, never applied here. Items with sortId 2 and then 1 stay in that order
             * until a caller sorts them.
             */
            private int sortId;

            public String getId() {
                return id;
            }

            public int getIsDefault() {
                return isDefault;
            }

            public String getLabelName() {
                return labelName;
            }

            public int getSortId() {
                return sortId;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIsDefault(int isDefault) {
                this.isDefault = isDefault;
            }

            public void setLabelName(String labelName) {
                this.labelName = labelName;
            }

            public void setSortId(int sortId) {
                this.sortId = sortId;
            }
        }
    }
}
