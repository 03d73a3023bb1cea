/*
 * Carries an update response: the BaseBean fields plus an UpdateData holding a download URL, a
 * force-update flag, a reason text, and a version code and name, all kept as strings with no
 * parsing or checks.
 */
package com.cytalix.tutor.bean;

public class UpdateBean extends BaseBean {

    private UpdateData data;

    public UpdateData getData() {
        return data;
    }

    public void setData(UpdateData data) {
        this.data = data;
    }

    public static class UpdateData {

        private String appDownLoadUrl;
        /**
         * Kept as text, not boolean; callers decide which string values count as forced.
         */
        private String forceUpdate;
        private String reason;
        /**
         * Also text, so comparing codes numerically needs parsing first; compared as strings, "10"
         * is less than "9".
         */
        private String versionCode;
        private String versionName;

        public String getAppDownLoadUrl() {
            return appDownLoadUrl;
        }

        public String getForceUpdate() {
            return forceUpdate;
        }

        public String getReason() {
            return reason;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setAppDownLoadUrl(String appDownLoadUrl) {
            this.appDownLoadUrl = appDownLoadUrl;
        }

        public void setForceUpdate(String forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }
    }
}
