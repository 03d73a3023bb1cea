/* Stand-in for the Tencent IM SDK 3.x enum com.tencent.imsdk.TIMGroupMemberRoleType (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public enum TIMGroupMemberRoleType {
    Normal, Owner
}
