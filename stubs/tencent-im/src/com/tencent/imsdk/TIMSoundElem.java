/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMSoundElem: a recorded file and its length in seconds (in-memory service, see
 * ImStandIn). */
package com.tencent.imsdk;

import java.util.UUID;

public class TIMSoundElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private String path = "";
    private long duration;

    public TIMSoundElem() {
        type = TIMElemType.Sound;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the recorded file to path. */
    public void getSoundToFile(String path, TIMCallBack cb) {
        ImStandIn.done(cb, ImStandIn.copy(this.path, path, 0));
    }
}
