// Stand-in for com.aliyun.vodplayer.downloader.AliyunDownloadConfig (Aliyun VOD player SDK): keeps
// the settings it is given.
package com.aliyun.vodplayer.downloader;

public class AliyunDownloadConfig {
    private String secretImagePath;
    private String downloadDir;
    private int maxNums;

    public void setSecretImagePath(String path) {
        secretImagePath = path;
    }

    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public void setMaxNums(int max) {
        maxNums = max;
    }
}
