/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.group.TIMGroupSelfInfo: the logged-in user's membership of a group
 * (in-memory service, see com.tencent.imsdk.ImStandIn). */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupMemberRoleType;

public class TIMGroupSelfInfo {
    private final TIMGroupMemberInfo member;

    TIMGroupSelfInfo(TIMGroupMemberInfo member) {
        this.member = member;
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return member.getJoinTime();
    }

    public TIMGroupMemberRoleType getRole() {
        return member.getRole();
    }
}
