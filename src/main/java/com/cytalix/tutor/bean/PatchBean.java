/*
 * Carries the description of a downloadable patch: the outer bean wraps one PatchData with a
 * download URL, a hash value and two String identifiers. Nothing here downloads, hashes or
 * compares anything. The class only stores the four Strings, each null until it is set.
 */
package com.cytalix.tutor.bean;

public class PatchBean extends BaseBean {

    private PatchData data;

    public PatchData getData() {
        return data;
    }

    public void setData(PatchData data) {
        this.data = data;
    }

    public static class PatchData {
        private String downloadUrl;
        /**
         * Kept as a String exactly as received; no format or length is checked when it is set.
         */
        private String hash;
        private String tinkerCode;
        private String tinkerId;

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getHash() {
            return hash;
        }

        public String getTinkerCode() {
            return tinkerCode;
        }

        public String getTinkerId() {
            return tinkerId;
        }

        public void setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public void setHash(String hash) {
            this.hash = hash;
        }

        public void setTinkerCode(String tinkerCode) {
            this.tinkerCode = tinkerCode;
        }

        public void setTinkerId(String tinkerId) {
            this.tinkerId = tinkerId;
        }
    }
}
