/* Stand-in for the Tencent IM SDK 3.x class com.tencent.imsdk.ext.group.TIMGroupManagerExt: the logged-in user's groups, group details and
 * members (in-memory service, see com.tencent.imsdk.ImStandIn). Callbacks run on the main looper. */
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.ImStandIn;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    private static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    /** Groups the logged-in user is a member of. */
    public void getGroupList(TIMValueCallBack<List<TIMGroupBaseInfo>> cb) {
        List<TIMGroupBaseInfo> list = new ArrayList<>();
        for (ImStandIn.Group g : ImStandIn.groupsOf(TIMManager.getInstance().getLoginUser())) {
            list.add(new TIMGroupBaseInfo(g));
        }
        ImStandIn.done(cb, 0, list);
    }

    /** Details of the groups that exist among groupIdList; error 10010 when none does. */
    public void getGroupDetailInfo(List<String> groupIdList, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        List<TIMGroupDetailInfo> list = new ArrayList<>();
        for (String id : groupIdList) {
            if (ImStandIn.group(id) != null) {
                list.add(new TIMGroupDetailInfo(ImStandIn.group(id)));
            }
        }
        ImStandIn.done(cb, list.isEmpty() ? 10010 : 0, list);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        ImStandIn.Group g = ImStandIn.group(groupId);
        TIMGroupMemberInfo self = g == null ? null : g.members.get(TIMManager.getInstance().getLoginUser());
        ImStandIn.done(cb, g == null ? 10010 : self == null ? 10007 : 0, self == null ? null : new TIMGroupSelfInfo(self));
    }

    /** Members in joining order; their profiles come from TIMFriendshipManager.getUsersProfile. */
    public void getGroupMembers(String groupId, TIMValueCallBack<List<TIMGroupMemberInfo>> cb) {
        ImStandIn.Group g = ImStandIn.group(groupId);
        ImStandIn.done(cb, g == null ? 10010 : 0, g == null ? null : new ArrayList<>(g.members.values()));
    }
}
