/*
 * Wraps a reply whose data holds a list of image URLs and a list of tag entries, with BaseBean
 * carrying the rest of the envelope. Only getters exist, and either list is null when its key is
 * missing.
 */
package com.cytalix.tutor.bean;

import java.util.List;

/**
 * {"event","message","data":{"imgList":["url"…],"list":[{"tag"}]}}
 */
public class InviteStepBean extends BaseBean {
    private InviteStepData data;

    public InviteStepData getData() {
        return data;
    }

    public static class InviteStepData {
        private List<String> imgList;
        private List<InviteStepTag> list;

        public List<String> getImgList() {
            return imgList;
        }

        public List<InviteStepTag> getList() {
            return list;
        }

        public static class InviteStepTag {
            private String tag;

            public String getTag() {
                return tag;
            }
        }
    }
}
