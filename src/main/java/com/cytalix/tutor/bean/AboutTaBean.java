/*
 * Holds a response whose data carries a status string and two lists, one of education entries and
 * one of work entries, each entry a flat record of strings with getters and setters. Nothing is
 * validated or converted: values stay exactly as set, and any list or field that is never set
 * stays null. Only the work entry type is Serializable, so a single work entry can be written with
 * Java serialization on its own, while an education entry or the outer data object cannot.
 */
package com.cytalix.tutor.bean;

import java.io.Serializable;
import java.util.List;

public class AboutTaBean extends BaseBean {

    /**
     * Null until setData is called, so a caller reaching getData().getWorkExp() must check both
     * the data object and the list for null.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Kept as a raw string; no code in this class reads or interprets its value.
         */
        private String status;
        private List<EducationExpBean> educationExp;
        private List<WorkExpBean> workExp;

        public List<EducationExpBean> getEducationExp() {
            return educationExp;
        }

        public String getStatus() {
            return status;
        }

        public List<WorkExpBean> getWorkExp() {
            return workExp;
        }

        public void setEducationExp(List<EducationExpBean> educationExp) {
            this.educationExp = educationExp;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWorkExp(List<WorkExpBean> workExp) {
            this.workExp = workExp;
        }

        public static class EducationExpBean {

            private String degree;
            /**
             * A single string rather than separate start and end values, stored in whatever format
             * was set.
             */
            private String educationTime;
            private String school;
            private String speciality;
            private String xid;

            public String getDegree() {
                return degree;
            }

            public String getEducationTime() {
                return educationTime;
            }

            public String getSchool() {
                return school;
            }

            public String getSpeciality() {
                return speciality;
            }

            public String getXid() {
                return xid;
            }

            public void setXid(String xid) {
                this.xid = xid;
            }

            public void setDegree(String degree) {
                this.degree = degree;
            }

            public void setEducationTime(String educationTime) {
                this.educationTime = educationTime;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public void setSpeciality(String speciality) {
                this.speciality = speciality;
            }
        }

        /**
         * Implements Serializable, so every field added here must itself be serializable; the
         * current fields are all Strings and one boolean, which qualify.
         */
        public static class WorkExpBean implements Serializable {

            private String company;
            private String exp;
            private String industry;
            private String industrySec;
            private String jobTitle;
            private String serviceTime;
            private String xid;
            /**
             * A primitive boolean, so it reads false when never set; its accessors name the
             * property startPoint (isStartPoint and setStartPoint), not the field name
             * isStartPoint.
             */
            private boolean isStartPoint;

            public String getCompany() {
                return company;
            }

            public String getExp() {
                return exp;
            }

            public String getIndustry() {
                return industry;
            }

            public String getIndustrySec() {
                return industrySec;
            }

            public String getJobTitle() {
                return jobTitle;
            }

            public String getServiceTime() {
                return serviceTime;
            }

            public String getXid() {
                return xid;
            }

            public boolean isStartPoint() {
                return isStartPoint;
            }

            public void setXid(String xid) {
                this.xid = xid;
            }

            public void setCompany(String company) {
                this.company = company;
            }

            public void setExp(String exp) {
                this.exp = exp;
            }

            public void setIndustry(String industry) {
                this.industry = industry;
            }

            public void setIndustrySec(String industrySec) {
                this.industrySec = industrySec;
            }

            public void setJobTitle(String jobTitle) {
                this.jobTitle = jobTitle;
            }

            public void setServiceTime(String serviceTime) {
                this.serviceTime = serviceTime;
            }

            public void setStartPoint(boolean startPoint) {
                isStartPoint = startPoint;
            }
        }
    }
}
