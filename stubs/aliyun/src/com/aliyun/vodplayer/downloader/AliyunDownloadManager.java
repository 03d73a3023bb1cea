// Stand-in for com.aliyun.vodplayer.downloader.AliyunDownloadManager (Aliyun VOD player SDK): keeps
// the download settings; it downloads nothing (the app starts no download).
package com.aliyun.vodplayer.downloader;

import android.content.Context;

public class AliyunDownloadManager {
    private static AliyunDownloadManager instance;
    private AliyunDownloadConfig config;

    private AliyunDownloadManager() {
    }

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }
}
