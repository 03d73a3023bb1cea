/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMImageElem: a picture file offered as original, large (720 px) and thumbnail
 * (198 px) images (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.UUID;

public class TIMImageElem extends TIMElem {
    private final String uuid = UUID.randomUUID().toString();
    private String path = "";

    public TIMImageElem() {
        type = TIMElemType.Image;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public ArrayList<TIMImage> getImageList() {
        ArrayList<TIMImage> list = new ArrayList<>();
        for (TIMImageType t : TIMImageType.values()) {
            list.add(new TIMImage(t, uuid + "_" + t, path));
        }
        return list;
    }
}
