/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMGroupMemberInfo (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMGroupMemberInfo {
    private final String user;
    private final TIMGroupMemberRoleType role;
    private final long joinTime;

    TIMGroupMemberInfo(String user, TIMGroupMemberRoleType role) {
        this.user = user;
        this.role = role;
        this.joinTime = System.currentTimeMillis() / 1000;
    }

    public String getUser() {
        return user;
    }

    public TIMGroupMemberRoleType getRole() {
        return role;
    }

    /** Seconds since the epoch. */
    public long getJoinTime() {
        return joinTime;
    }
}
