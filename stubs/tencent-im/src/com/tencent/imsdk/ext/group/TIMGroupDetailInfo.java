/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.group.TIMGroupDetailInfo (in-memory service, see
 * com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImStandIn;

/**
 * Getters read the live in-memory group, so later joins and quits change getMemberNum, unlike the
 * SDK's fetched copy.
 */
public class TIMGroupDetailInfo {
    private final ImStandIn.Group group;

    TIMGroupDetailInfo(ImStandIn.Group group) {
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

    public String getGroupIntroduction() {
        return group.introduction;
    }

    public String getFaceUrl() {
        return group.faceUrl;
    }

    public String getGroupOwner() {
        return group.owner;
    }

    public long getMemberNum() {
        return group.members.size();
    }
}
