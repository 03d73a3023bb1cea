// Stand-in for com.aliyun.struct.snap.AliyunSnapVideoParam (Qupai recorder SDK): the recording
// settings; the stand-in recorder (com.aliyun.demo.recorder.AliyunVideoRecorder) reads none of them.
package com.aliyun.struct.snap;

import com.aliyun.struct.common.ScaleMode;
import com.aliyun.struct.common.VideoQuality;
import com.aliyun.struct.recorder.CameraType;
import com.aliyun.struct.recorder.FlashType;

/**
 * Every setter here ignores its argument and build() returns a param holding no settings, unlike
 * the Aliyun SDK, whose builder carries these settings into the param it builds.
 */
public class AliyunSnapVideoParam {
    public static class Builder {
        public Builder setResolutionMode(int mode) {
            return this;
        }

        public Builder setRatioMode(int mode) {
            return this;
        }

        public Builder setRecordMode(int mode) {
            return this;
        }

        public Builder setFilterList(String[] filters) {
            return this;
        }

        public Builder setBeautyLevel(int level) {
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            return this;
        }

        public Builder setCameraType(CameraType type) {
            return this;
        }

        public Builder setFlashType(FlashType type) {
            return this;
        }

        public Builder setNeedClip(boolean needClip) {
            return this;
        }

        public Builder setMaxDuration(int ms) {
            return this;
        }

        public Builder setMinDuration(int ms) {
            return this;
        }

        public Builder setVideoQuality(VideoQuality quality) {
            return this;
        }

        public Builder setGop(int gop) {
            return this;
        }

        public Builder setMinVideoDuration(int ms) {
            return this;
        }

        public Builder setMaxVideoDuration(int ms) {
            return this;
        }

        public Builder setMinCropDuration(int ms) {
            return this;
        }

        public Builder setFrameRate(int rate) {
            return this;
        }

        public Builder setCropMode(ScaleMode mode) {
            return this;
        }

        public Builder setSortMode(int mode) {
            return this;
        }

        public AliyunSnapVideoParam build() {
            return new AliyunSnapVideoParam();
        }
    }
}
