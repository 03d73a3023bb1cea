/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.TIMGroupTipsElem: the notice put in a group when a member joins or quits
 * (in-memory service, see ImStandIn). */
package com.tencent.imsdk;

import java.util.Collections;
import java.util.List;

public class TIMGroupTipsElem extends TIMElem {
    private final TIMGroupTipsType tipsType;
    private final String groupId;
    private final String groupName;
    private final String opUser;

    TIMGroupTipsElem(TIMGroupTipsType tipsType, String groupId, String groupName, String opUser) {
        type = TIMElemType.GroupTips;
        this.tipsType = tipsType;
        this.groupId = groupId;
        this.groupName = groupName;
        this.opUser = opUser;
    }

    public TIMGroupTipsType getTipsType() {
        return tipsType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getOpUser() {
        return opUser;
    }

    public List<String> getUserList() {
        return Collections.singletonList(opUser);
    }
}
