/*
 * Models a school list three levels deep. The BaseBean subclass holds SchoolListData, whose list
 * holds SchoolListItem rows, and each row holds its own list of SchoolAlumnus entries. Reaching a
 * portrait walks getData().getList().get(i).getAlumnus().get(j).getPortrait(), and any of the four
 * references on that path can be null. Setters keep the caller's list objects, so later changes to
 * those lists show through the getters.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class SchoolListBean extends BaseBean {
    private SchoolListData data;

    public SchoolListData getData() {
        return data;
    }

    public void setData(SchoolListData data) {
        this.data = data;
    }

    public static class SchoolListData {
        private List<SchoolListItem> list;

        public List<SchoolListItem> getList() {
            return list;
        }

        public void setList(List<SchoolListItem> list) {
            this.list = list;
        }

        /**
         * The row's identifier is named schoolId here, whereas SchoolDetailData names it id, so
         * any mapping between the two types must follow those differing names.
         */
        public static class SchoolListItem {
            /**
             * The name looks singular but the field holds a list; it is null until set, not empty.
             */
            private List<SchoolAlumnus> alumnus;
            private String flagCode;
            private String schoolFlag;
            private String schoolId;
            private String schoolLocalName;
            private String schoolName;
            /**
             * Reads 0 when never set.
             */
            private int totalFavors;

            public List<SchoolAlumnus> getAlumnus() {
                return alumnus;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public String getSchoolFlag() {
                return schoolFlag;
            }

            public String getSchoolId() {
                return schoolId;
            }

            public String getSchoolLocalName() {
                return schoolLocalName;
            }

            public String getSchoolName() {
                return schoolName;
            }

            public int getTotalFavors() {
                return totalFavors;
            }

            public void setAlumnus(List<SchoolAlumnus> alumnus) {
                this.alumnus = alumnus;
            }

            public void setFlagCode(String flagCode) {
                this.flagCode = flagCode;
            }

            public void setSchoolFlag(String schoolFlag) {
                this.schoolFlag = schoolFlag;
            }

            public void setSchoolId(String schoolId) {
                this.schoolId = schoolId;
            }

            public void setSchoolLocalName(String schoolLocalName) {
                this.schoolLocalName = schoolLocalName;
            }

            public void setSchoolName(String schoolName) {
                this.schoolName = schoolName;
            }

            public void setTotalFavors(int totalFavors) {
                this.totalFavors = totalFavors;
            }

            /**
             * Each alumnus has three String fields. No uniqueness of userId across the list is
             * enforced.
             */
            public static class SchoolAlumnus {
                private String portrait;
                private String roleExt;
                private String userId;

                public String getPortrait() {
                    return portrait;
                }

                public String getRoleExt() {
                    return roleExt;
                }

                public String getUserId() {
                    return userId;
                }

                public void setPortrait(String portrait) {
                    this.portrait = portrait;
                }

                public void setRoleExt(String roleExt) {
                    this.roleExt = roleExt;
                }

                public void setUserId(String userId) {
                    this.userId = userId;
                }
            }
        }
    }
}
