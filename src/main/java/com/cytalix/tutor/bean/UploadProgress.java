/*
 * Holds an upload's state as a file String, an oss String, a long progress starting at 0 and a
 * status String; the class sets no range or unit for progress and does not tie it to status.
 */
package com.cytalix.tutor.bean;

public class UploadProgress {
    private String file;
    private String oss;
    private long progress;
    private String status;

    public String getFile() {
        return file;
    }

    public String getOss() {
        return oss;
    }

    public long getProgress() {
        return progress;
    }

    public String getStatus() {
        return status;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setOss(String oss) {
        this.oss = oss;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
