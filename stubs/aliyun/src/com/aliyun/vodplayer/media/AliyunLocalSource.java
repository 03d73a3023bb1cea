// Stand-in for com.aliyun.vodplayer.media.AliyunLocalSource (Aliyun VOD player SDK): a URL or path to play.
package com.aliyun.vodplayer.media;

public class AliyunLocalSource {
    private final String source;

    AliyunLocalSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public static class AliyunLocalSourceBuilder {
        private String source;

        public void setSource(String source) {
            this.source = source;
        }

        public AliyunLocalSource build() {
            return new AliyunLocalSource(source);
        }
    }
}
