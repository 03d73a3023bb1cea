/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.group.TIMGroupCacheInfo (a group's cached details).
 * The stand-in sends no group-cache events, so it never makes one. */
package com.tencent.imsdk.ext.group;

public class TIMGroupCacheInfo {
    private TIMGroupDetailInfo groupInfo;

    public TIMGroupDetailInfo getGroupInfo() {
        return groupInfo;
    }
}
