/*
 * Typed reply listing launch pictures. It has getters only, and callers pick the entries they need
 * by the int type.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * Launch pictures: {"event","message","data":{"list":[{"type":4,"url","linkUrl"}]}}; type 4 = splash ad.
 */
public class PictureBean extends BaseBean {
    private PictureData data;

    public PictureData getData() {
        return data;
    }

    public static class PictureData {
        private List<PictureItem> list;

        public List<PictureItem> getList() {
            return list;
        }

        public static class PictureItem {
            /**
             * Because type is an int, a missing key reads as 0 rather than null, so an absent type
             * looks the same as type 0.
             */
            private int type;
            private String url;
            private String linkUrl;

            public int getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getLinkUrl() {
                return linkUrl;
            }
        }
    }
}
