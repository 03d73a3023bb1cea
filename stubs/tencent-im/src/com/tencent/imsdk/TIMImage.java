/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMImage: one size of a sent picture; getImage writes it to a file (in-memory
 * service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String source;

    TIMImage(TIMImageType type, String uuid, String source) {
        this.type = type;
        this.uuid = uuid;
        this.source = source;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /** Writes this size of the picture to path: the original is copied, the others are scaled down. */
    public void getImage(String path, TIMCallBack cb) {
        ImStandIn.done(cb, ImStandIn.copy(source, path, type == TIMImageType.Thumb ? 198 : type == TIMImageType.Large ? 720 : 0));
    }
}
