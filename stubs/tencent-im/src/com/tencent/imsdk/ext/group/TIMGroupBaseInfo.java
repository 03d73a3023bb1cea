/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.group.TIMGroupBaseInfo (in-memory service, see
 * com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImStandIn;

public class TIMGroupBaseInfo {
    private final ImStandIn.Group group;

    TIMGroupBaseInfo(ImStandIn.Group group) {
        this.group = group;
    }

    public String getGroupId() {
        return group.id;
    }

    public String getGroupName() {
        return group.name;
    }

    public String getGroupType() {
        return group.type;
    }

    public String getFaceUrl() {
        return group.faceUrl;
    }
}
