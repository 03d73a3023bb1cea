/*
 * Describes one country's list of colleges: area id, country id and country name at the top level,
 * plus a list of CollegeListData entries, each holding an id, a name, an order and a type as
 * strings. Neither class has logic beyond storing and returning values.
 */
package com.cytalix.tutor.bean;

import java.util.List;

public class UniversityBean extends BaseBean {

    private String areaid;
    private String countryid;
    private String countryname;
    /**
     * Null until setList is called; the getter returns the stored list itself, so changes made
     * through it are seen by this bean.
     */
    private List<CollegeListData> list;

    public String getAreaid() {
        return areaid;
    }

    public String getCountryid() {
        return countryid;
    }

    public String getCountryname() {
        return countryname;
    }

    public List<CollegeListData> getList() {
        return list;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public void setCountryid(String countryid) {
        this.countryid = countryid;
    }

    public void setCountryname(String countryname) {
        this.countryname = countryname;
    }

    public void setList(List<CollegeListData> list) {
        this.list = list;
    }

    public static class CollegeListData {

        public CollegeListData() {
        }
        /**
         * Assigns its four strings in parameter order; since all are String, swapped arguments
         * compile and are stored under the wrong fields.
         */
        public CollegeListData(String collegeid, String collegename, String order, String type) {
            this.collegeid = collegeid;
            this.collegename = collegename;
            this.order = order;
            this.type = type;
        }
        private String collegeid;
        private String collegename;
        /**
         * A string, so any ordering done on it is textual: "10" sorts before "9".
         */
        private String order;
        private String type;

        public String getCollegeid() {
            return collegeid;
        }

        public String getCollegename() {
            return collegename;
        }

        public String getOrder() {
            return order;
        }

        public String getType() {
            return type;
        }

        public void setCollegeid(String collegeid) {
            this.collegeid = collegeid;
        }

        public void setCollegename(String collegename) {
            this.collegename = collegename;
        }

        public void setOrder(String order) {
            this.order = order;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
