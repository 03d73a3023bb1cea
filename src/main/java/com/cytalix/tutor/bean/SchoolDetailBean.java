/*
 * Wraps a single school's detail record: the BaseBean subclass holds one SchoolDetailData with
 * names, country, images, intro and favour figures. Beyond getters and setters there is no
 * behaviour and no defaulting, so reference fields start null and int fields start 0. Callers
 * should check getData() for null before reading any detail field.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * 学校详情
 */

public class SchoolDetailBean extends BaseBean {
    private SchoolDetailData data;

    public SchoolDetailData getData() {
        return data;
    }

    public void setData(SchoolDetailData data) {
        this.data = data;
    }

    public static class SchoolDetailData {
        private String countryName;
        /**
         * A String, while totalFavors is an int, so the ranking needs parsing before any numeric
         * comparison. The class keeps no link between the two values.
         */
        private String favorRanking;
        /**
         * flagCode, schoolFlag and schoolBadge are separate strings, and nothing here derives one
         * from another.
         */
        private String flagCode;
        private String id;
        /**
         * Stored and returned as given, with no copy. Both a null list and an empty list are
         * possible, and a reader that iterates it must handle both.
         */
        private List<String> images;
        private String intro;
        /**
         * A raw int with no constants or range check here; it reads 0 if never set.
         */
        private int representativeStatus;
        private String schoolBadge;
        private String schoolFlag;
        private String schoolLocalName;
        private String schoolName;
        private int totalFavors;

        public String getCountryName() {
            return countryName;
        }

        public String getFavorRanking() {
            return favorRanking;
        }

        public String getFlagCode() {
            return flagCode;
        }

        public String getId() {
            return id;
        }

        public List<String> getImages() {
            return images;
        }

        public String getIntro() {
            return intro;
        }

        public int getRepresentativeStatus() {
            return representativeStatus;
        }

        public String getSchoolBadge() {
            return schoolBadge;
        }

        public String getSchoolFlag() {
            return schoolFlag;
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

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public void setFavorRanking(String favorRanking) {
            this.favorRanking = favorRanking;
        }

        public void setFlagCode(String flagCode) {
            this.flagCode = flagCode;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setRepresentativeStatus(int representativeStatus) {
            this.representativeStatus = representativeStatus;
        }

        public void setSchoolBadge(String schoolBadge) {
            this.schoolBadge = schoolBadge;
        }

        public void setSchoolFlag(String schoolFlag) {
            this.schoolFlag = schoolFlag;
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
    }
}
