/*
 * Holds school search results: the BaseBean subclass holds SearchSchoolListData, whose list holds
 * SearchSchoolItem rows. Each row repeats most of SchoolBean's fields and adds flagCode,
 * schoolBadge and schoolFlag. The two are unrelated types, so turning a search hit into a
 * SchoolBean is a field-by-field copy. There is no logic beyond getters and setters, and unset
 * references stay null.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class SearchSchoolListBean extends BaseBean {
    private SearchSchoolListData data;

    public SearchSchoolListData getData() {
        return data;
    }

    public void setData(SearchSchoolListData data) {
        this.data = data;
    }

    public static class SearchSchoolListData {
        /**
         * Null until set; the getter returns this exact list, not a copy.
         */
        private List<SearchSchoolItem> list;

        public List<SearchSchoolItem> getList() {
            return list;
        }

        public void setList(List<SearchSchoolItem> list) {
            this.list = list;
        }

        /**
         * Shares nine field names with SchoolBean (areaid, collegeEnName, collegeLocalName,
         * collegeid, collegename, countryid, firstLetters, order, pinyin) but has no countryname.
         * A copy into SchoolBean therefore leaves countryname null unless it is filled from
         * elsewhere.
         */
        public static class SearchSchoolItem {
            private String areaid;
            private String collegeEnName;
            private String collegeLocalName;
            private String collegeid;
            private String collegename;
            private String countryid;
            private String firstLetters;
            private String flagCode;
            /**
             * An int here but a String in SchoolBean. Copying an order of 3 gives "3" through
             * String.valueOf, and the reverse needs Integer.parseInt, which throws
             * NumberFormatException on null or non-numeric text. An unset value reads 0, which the
             * code does not tell apart from a real order of 0.
             */
            private int order;
            private String pinyin;
            private String schoolBadge;
            private String schoolFlag;

            public String getAreaid() {
                return areaid;
            }

            public String getCollegeEnName() {
                return collegeEnName;
            }

            public String getCollegeLocalName() {
                return collegeLocalName;
            }

            public String getCollegeid() {
                return collegeid;
            }

            public String getCollegename() {
                return collegename;
            }

            public String getCountryid() {
                return countryid;
            }

            public String getFirstLetters() {
                return firstLetters;
            }

            public String getFlagCode() {
                return flagCode;
            }

            public int getOrder() {
                return order;
            }

            public String getPinyin() {
                return pinyin;
            }

            public String getSchoolBadge() {
                return schoolBadge;
            }

            public String getSchoolFlag() {
                return schoolFlag;
            }

            public void setAreaid(String areaid) {
                this.areaid = areaid;
            }

            public void setCollegeEnName(String collegeEnName) {
                this.collegeEnName = collegeEnName;
            }

            public void setCollegeLocalName(String collegeLocalName) {
                this.collegeLocalName = collegeLocalName;
            }

            public void setCollegeid(String collegeid) {
                this.collegeid = collegeid;
            }

            public void setCollegename(String collegename) {
                this.collegename = collegename;
            }

            public void setCountryid(String countryid) {
                this.countryid = countryid;
            }

            public void setFirstLetters(String firstLetters) {
                this.firstLetters = firstLetters;
            }

            public void setFlagCode(String flagCode) {
                this.flagCode = flagCode;
            }

            public void setOrder(int order) {
                this.order = order;
            }

            public void setPinyin(String pinyin) {
                this.pinyin = pinyin;
            }

            public void setSchoolBadge(String schoolBadge) {
                this.schoolBadge = schoolBadge;
            }

            public void setSchoolFlag(String schoolFlag) {
                this.schoolFlag = schoolFlag;
            }
        }
    }
}
