/*
 * Keeps a url in two places, on the bean itself and inside ShareData. Nothing keeps the two fields
 * in step, so a reader must pick one and check it for null.
 */
package com.cytalix.tutor.bean;

public class ShareBean extends BaseBean {
    private ShareData data;
    private String url;

    public ShareData getData() {
        return data;
    }

    public String getUrl() {
        return url;
    }

    public void setData(ShareData data) {
        this.data = data;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public static class ShareData {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
