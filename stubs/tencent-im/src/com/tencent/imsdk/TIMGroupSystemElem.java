/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMGroupSystemElem: the notice a member gets, in the System
 * conversation, of a change to their own membership (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId) {
        type = TIMElemType.GroupSystem;
        this.subtype = subtype;
        this.groupId = groupId;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }
}
