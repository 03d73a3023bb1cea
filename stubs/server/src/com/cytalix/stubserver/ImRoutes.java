// Stand-in for the app's backend server: chat groups and their members. A group is an activity's ("activities",
// by "hxGroupId", groupType 0) or an invite's ("invites", groupType 1); its members are "groupMembers"
// {id, activityId or inviteId, userId}; people from "users". A member who leaves is taken out of the IM group too.
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.tencent.imsdk.ImStandIn;

import java.util.ArrayList;
import java.util.List;

public class ImRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> members(server.store(), r), "group_member_list");
        server.route(r -> exit(server.store(), r), "exit_group");
        server.route(r -> groups(server.store(), r.me()), "group_list", "group_list_url");
    }

    /** "activityId" for an activity's group (groupType 0), else "inviteId". */
    private static String themeField(String groupType)
    {
        return "0".equals(groupType) ? "activityId" : "inviteId";
    }

    /** The members of the group "hxGroupId" in joining order, as GroupMemberListBean.DataBean. */
    private static Object members(Store store, Request r)
    {
        String field = themeField(r.param("groupType", "0"));
        JSONObject theme = store.find("0".equals(r.param("groupType", "0")) ? "activities" : "invites", "hxGroupId",
                r.param("hxGroupId", ""));
        if (theme == null)
        {
            throw new StubServer.Failure("1001", "找不到该群");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : store.findAll("groupMembers", field, theme.getString(field)))
        {
            JSONObject u = store.find("users", "userId", m.getString("userId"));
            if (u != null)
            {
                JSONObject row = new JSONObject(true);
                row.put("userId", u.getString("userId"));
                row.put("imNickname", u.getString("nickName"));
                row.put("headUrl", u.getString("portrait"));
                row.put("temporary", u.getString("temporary"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The caller leaves the group of the activity or invite "themeId", here and in the IM service (on its thread). */
    private static Object exit(Store store, Request r)
    {
        String me = r.me().getString("userId");
        String groupType = r.param("groupType", "0");
        String field = themeField(groupType);
        for (JSONObject m : store.findAll("groupMembers", field, r.param("themeId", "")))
        {
            if (me.equals(m.getString("userId")))
            {
                store.remove("groupMembers", "id", m.getString("id"));
                JSONObject theme = store.find("0".equals(groupType) ? "activities" : "invites", field, r.param("themeId", ""));
                ImStandIn.post(() -> ImStandIn.quitGroup(theme.getString("hxGroupId"), me));
                return new JSONObject();
            }
        }
        throw new StubServer.Failure("1001", "你不在该群中");
    }

    /** The activity groups the caller is in, as ChatGroupBean {activityId, hxGroupId}. */
    private static Object groups(Store store, JSONObject me)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : store.findAll("groupMembers", "userId", me.getString("userId")))
        {
            JSONObject activity = store.find("activities", "activityId", m.getString("activityId"));
            if (activity != null)
            {
                rows.add(new JSONObject(true).fluentPut("activityId", activity.getString("activityId"))
                        .fluentPut("hxGroupId", activity.getString("hxGroupId")));
            }
        }
        return rows;
    }
}
