// Stand-in for the app's backend server: invites and activities: themes, tickets, sign-up forms, payments, sign-in
// (collections "invites", "inviteThemes", "inviteTags", "invitePictures", "inviteInterests", "activities", "tickets",
// "formFields", "signUps", "groupMembers", "signIns"; people from "users"). A sign-up ("signUps": id = the app's
// activityUserId) has examineStatus 1 under review, 2 passed, 3 refused, 4 taken without review, and enrollStatus 1
// once the sign-up is complete (free, or paid); a pay request makes a prepay order that nothing pays.
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class InviteRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> list(r.page(newestFirst(server.store().all("invites")), "pageNum", "pageSize", 0), server, r),
                "invite_list");
        server.route(r -> inviteInfo(invite(server, r.param("inviteId"))), "invite_detail");
        server.route(r -> list(server.store().all("inviteThemes")), "invite_theme_list");
        server.route(r -> inviteStep(server), "invite_step", "invite_tags");
        server.route(r -> interest(server, r), "invite_interest");
        server.route(r -> publish(server, r), "invite_publish", "publish_invite");
        server.route(r -> userInvites(server, r), "user_publish_invitation_list");
        server.route(r -> liveDetail(server, r), "live_detail");
        server.route(r -> liveList(server, r), "live_list");
        server.route(r -> activityInfo(activity(server, r.param("activityId"))), "activity_info");
        server.route(r -> group(activity(server, r.param("activityId"))), "activity_group");
        server.route(r -> tickets(server, r), "ticket_list");
        server.route(r -> form(server, r), "form_info", "get_sign_up_form");
        server.route(r -> submitForm(server, r), "form_submit", "submit_sign_up_form");
        server.route(r -> signUpStatus(server, r), "sign_up_status", "sign_up");
        server.route(r -> pay(server, r), "sign_up_pay", "activity_pay", "prepay");
        server.route(r -> joinGroup(server, r), "join_group", "enter_group_url", "join_group_chat");
        server.route(r -> joined(server, r), "joined_outdoor_list", "joined_activity_list", "my_form_list");
        server.route(r -> published(server, r), "published_outdoor_list");
        server.route(r -> signIn(server, r), "sign_in");
    }

    private static JSONObject list(Object list)
    {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private static String now()
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list)
    {
        list.sort(Comparator.comparing((JSONObject o) -> o.getString("inviteCreateTime")).reversed());
        return list;
    }

    private static JSONObject invite(StubServer server, String inviteId)
    {
        JSONObject invite = server.store().find("invites", "inviteId", inviteId);
        if (invite == null)
        {
            throw new StubServer.Failure("1001", "邀约不存在");
        }
        return invite;
    }

    private static JSONObject activity(StubServer server, String activityId)
    {
        JSONObject activity = server.store().find("activities", "activityId", activityId);
        if (activity == null)
        {
            throw new StubServer.Failure("1001", "活动不存在");
        }
        return activity;
    }

    /** The first of the comma list of pictures, e.g. "a.png,b.png" gives "a.png". */
    private static String cover(JSONObject invite)
    {
        return invite.getString("inviteImgurls").split(",")[0];
    }

    /** Invite list rows: the invite with its publisher and the avatars of those interested. */
    private static JSONObject list(List<JSONObject> invites, StubServer server, Request r)
    {
        JSONObject me = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invite : invites)
        {
            JSONObject user = server.store().find("users", "userId", invite.getString("userId"));
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"inviteId", "userId", "topic", "cost", "activityStartTime", "activityPlace",
                    "description", "size"})
            {
                row.put(key, invite.getString(key));
            }
            for (String key : new String[]{"userName", "nickName", "portrait", "temporary", "flagCode", "school"})
            {
                row.put(key, user == null ? "" : user.getString(key));
            }
            row.put("inviteImgUrl", cover(invite));
            List<JSONObject> heads = new ArrayList<>();
            boolean interested = false;
            for (JSONObject i : server.store().findAll("inviteInterests", "inviteId", invite.getString("inviteId")))
            {
                JSONObject fan = server.store().find("users", "userId", i.getString("userId"));
                heads.add(new JSONObject().fluentPut("userHeadImg", fan == null ? "" : fan.getString("portrait")));
                interested |= me != null && me.getString("userId").equals(i.getString("userId"));
            }
            row.put("isInterested", interested ? "1" : "0");
            row.put("isFollowed", "0");
            row.put("inviteUserVoList", heads);
            rows.add(row);
        }
        return list(rows);
    }

    private static JSONObject inviteInfo(JSONObject invite)
    {
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"inviteId", "userId", "topic", "cost", "activityStartTime", "activityPlace",
                "inviteImgurls"})
        {
            info.put(key, invite.getString(key));
        }
        return info;
    }

    /** The pictures offered for a new invite and the tags it may carry. */
    private static JSONObject inviteStep(StubServer server)
    {
        List<String> pictures = new ArrayList<>();
        for (JSONObject p : server.store().all("invitePictures"))
        {
            pictures.add(p.getString("url"));
        }
        JSONObject data = list(server.store().all("inviteTags"));
        data.put("imgList", pictures);
        return data;
    }

    private static Object interest(StubServer server, Request r)
    {
        JSONObject invite = invite(server, r.param("inviteId"));
        String userId = r.me().getString("userId");
        if (server.store().findAll("inviteInterests", "inviteId", invite.getString("inviteId")).stream()
                .noneMatch(i -> userId.equals(i.getString("userId"))))
        {
            server.store().insert("inviteInterests", "id", new JSONObject().fluentPut("inviteId",
                    invite.getString("inviteId")).fluentPut("userId", userId));
        }
        return new JSONObject();
    }

    private static Object publish(StubServer server, Request r)
    {
        JSONObject me = r.me();
        for (String required : new String[]{"topic", "activityStartTime", "activityPlace", "inviteImgurls"})
        {
            if (r.param(required, "").trim().isEmpty())
            {
                throw new StubServer.Failure("1002", "请填写完整的邀约信息");
            }
        }
        JSONObject invite = new JSONObject(true);
        for (String key : new String[]{"topic", "topicId", "activityStartTime", "activityDisplayPlace", "activityPlace",
                "latitude", "longitude", "inviteObject", "cost", "inviteType", "inviteLimit", "description", "tags",
                "inviteImgurls", "size"})
        {
            invite.put(key, r.param(key, ""));
        }
        invite.put("userId", me.getString("userId"));
        invite.put("inviteCreateTime", now());
        server.store().insert("invites", "inviteId", invite);
        return new JSONObject().fluentPut("inviteId", invite.getString("inviteId"));
    }

    private static Object userInvites(StubServer server, Request r)
    {
        String userId = r.param("userId", "");
        if (userId.isEmpty())
        {
            userId = r.me().getString("userId");
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject invite : r.page(newestFirst(server.store().findAll("invites", "userId", userId)), "pageNum",
                "pageSize", 0))
        {
            JSONObject row = inviteInfo(invite);
            row.put("inviteCreateTime", invite.getString("inviteCreateTime"));
            rows.add(row);
        }
        return list(rows);
    }

    private static boolean paid(JSONObject activity)
    {
        return Double.parseDouble(activity.getString("price")) > 0;
    }

    /** The sign-up of the user for the activity, or null. */
    private static JSONObject signUp(StubServer server, String activityId, JSONObject user)
    {
        for (JSONObject s : server.store().findAll("signUps", "activityId", activityId))
        {
            if (user != null && user.getString("userId").equals(s.getString("userId")))
            {
                return s;
            }
        }
        return null;
    }

    /** "0" may sign up, "1" under review, "2" to pay, "3" signed up. */
    private static String signUpState(JSONObject activity, JSONObject signUp)
    {
        if (signUp == null || signUp.getIntValue("examineStatus") == 3 || signUp.getIntValue("examineStatus") == 0)
        {
            return "0";
        }
        if (signUp.getIntValue("examineStatus") == 1)
        {
            return "1";
        }
        return paid(activity) && signUp.getIntValue("enrollStatus") != 1 ? "2" : "3";
    }

    private static Object liveDetail(StubServer server, Request r)
    {
        JSONObject activity = activity(server, r.param("activityId"));
        JSONObject signUp = signUp(server, activity.getString("activityId"), r.user());
        JSONObject detail = (JSONObject) activity.clone();
        detail.put("userSignupStatus", signUpState(activity, signUp));
        detail.put("activityUserId", signUp == null ? "" : signUp.getString("id"));
        return detail;
    }

    private static Object liveList(StubServer server, Request r)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject activity : r.page(server.store().all("activities"), "pageNum", "pageSize", 0))
        {
            JSONObject row = (JSONObject) activity.clone();
            JSONObject signUp = signUp(server, activity.getString("activityId"), r.user());
            row.put("poster", activity.getString("imgUrl"));
            row.put("userSignupStatus", signUpState(activity, signUp));
            row.put("activityUserId", signUp == null ? "" : signUp.getString("id"));
            rows.add(row);
        }
        return list(rows);
    }

    private static Object activityInfo(JSONObject activity)
    {
        JSONObject info = new JSONObject(true);
        info.put("id", activity.getString("activityId"));
        info.put("activityTitle", activity.getString("title"));
        info.put("activityAbstract", activity.getString("activityDesc"));
        info.put("activityContent", activity.getString("activityDesc"));
        info.put("activityCoverUrl", activity.getString("imgUrl"));
        info.put("originalUrl", activity.getString("shareUrl"));
        info.put("source", "1");
        return info;
    }

    private static Object group(JSONObject activity)
    {
        return new JSONObject().fluentPut("hxGroupId", activity.getString("hxGroupId"));
    }

    private static Object tickets(StubServer server, Request r)
    {
        JSONObject activity = activity(server, r.param("activityId"));
        boolean ended = activity.getString("expireTime").compareTo(now()) < 0;
        String state = signUpState(activity, signUp(server, activity.getString("activityId"), r.user()));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject ticket : server.store().findAll("tickets", "activityId", activity.getString("activityId")))
        {
            JSONObject row = (JSONObject) ticket.clone();
            row.put("isActivityEnd", ended ? "1" : "0");
            row.put("signupStatus", state);
            rows.add(row);
        }
        return list(rows);
    }

    private static List<JSONObject> formFields(StubServer server, String activityId)
    {
        List<JSONObject> fields = server.store().findAll("formFields", "activityId", activityId);
        fields.sort(Comparator.comparingInt(f -> f.getIntValue("sort")));
        return fields;
    }

    private static Object form(StubServer server, Request r)
    {
        JSONObject activity = activity(server, r.param("activityId"));
        return new JSONObject().fluentPut("formList", formFields(server, activity.getString("activityId")));
    }

    /** Keeps the filled form as the user's sign-up, not yet taken; a required field left empty is refused. */
    private static Object submitForm(StubServer server, Request r)
    {
        JSONObject me = r.me();
        JSONObject activity = activity(server, r.param("activityId"));
        JSONArray values = JSON.parseArray(r.param("formList", "[]"));
        for (JSONObject field : formFields(server, activity.getString("activityId")))
        {
            boolean filled = false;
            for (int i = 0; i < values.size(); i++)
            {
                JSONObject v = values.getJSONObject(i);
                filled |= field.getString("cName").equals(v.getString("cName")) && v.getString("fValue") != null
                        && !v.getString("fValue").trim().isEmpty();
            }
            if ("1".equals(field.getString("isRequired")) && !filled)
            {
                throw new StubServer.Failure("1002", "请填写" + field.getString("fName"));
            }
        }
        JSONObject signUp = signUp(server, activity.getString("activityId"), me);
        if (!"0".equals(signUpState(activity, signUp)))
        {
            throw new StubServer.Failure("1003", "您已报名该活动");
        }
        if (signUp == null)
        {
            signUp = server.store().insert("signUps", "id", new JSONObject(true)
                    .fluentPut("activityId", activity.getString("activityId")).fluentPut("userId", me.getString("userId")));
        }
        signUp.put("formList", values);
        signUp.put("examineStatus", 0);
        signUp.put("enrollStatus", 0);
        signUp.put("payStatus", 0);
        signUp.put("createTime", now());
        return new JSONObject();
    }

    /**
     * Takes the submitted sign-up with the chosen ticket: enrollStatus "1" under review when the activity reviews
     * sign-ups, "2" signed up for a free ticket, "4" to pay for a paid one (with the prepay order).
     */
    private static Object signUpStatus(StubServer server, Request r)
    {
        JSONObject me = r.me();
        JSONObject activity = activity(server, r.param("activityId"));
        JSONObject signUp = signUp(server, activity.getString("activityId"), me);
        JSONObject ticket = server.store().find("tickets", "id", r.param("ticketId"));
        if (signUp == null || signUp.getIntValue("examineStatus") != 0)
        {
            throw new StubServer.Failure("1004", "请先填写报名资料");
        }
        if (ticket == null || !activity.getString("activityId").equals(ticket.getString("activityId"))
                || ticket.getString("expireTime").compareTo(now()) < 0)
        {
            throw new StubServer.Failure("1005", "该票种不可购买");
        }
        boolean paidTicket = Double.parseDouble(ticket.getString("price")) > 0;
        signUp.put("ticketId", ticket.getString("id"));
        signUp.put("price", ticket.getString("price"));
        JSONObject data = new JSONObject(true);
        if ("1".equals(activity.getString("isAudit")))
        {
            signUp.put("examineStatus", 1);
            data.put("enrollStatus", "1");
        }
        else if (paidTicket)
        {
            signUp.put("examineStatus", 2);
            signUp.put("payStatus", 1);
            data = prepay(activity, signUp);
            data.put("enrollStatus", "4");
        }
        else
        {
            signUp.put("examineStatus", 4);
            signUp.put("enrollStatus", 1);
            data.put("enrollStatus", "2");
        }
        data.put("activityId", activity.getString("activityId"));
        data.put("ticketType", paidTicket ? "1" : "0");
        data.put("isAudit", activity.getString("isAudit"));
        return data;
    }

    /** A WeChat prepay order for the sign-up: the fields a PayReq takes, signed (MD5) with the merchant key. */
    private static JSONObject prepay(JSONObject activity, JSONObject signUp)
    {
        JSONObject order = new JSONObject(true);
        order.put("appid", System.getProperty("stub.wechat.appid", "YOUR_WECHAT_APP_ID"));
        order.put("partnerid", System.getProperty("stub.wechat.partnerid", "1900000109"));
        // The prepay id is made locally from a random UUID, not returned by WeChat Pay's unified
        // order, so WeChat has no such order and a WeChat app that is handed this PayReq cannot
        // complete the payment, though the sign below is built the way WeChat's app-pay signing
        // expects.
        order.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
        order.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        order.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String text = "appid=" + order.getString("appid") + "&noncestr=" + order.getString("noncestr")
                + "&package=Sign=WXPay&partnerid=" + order.getString("partnerid") + "&prepayid="
                + order.getString("prepayid") + "&timestamp=" + order.getString("timestamp") + "&key="
                + System.getProperty("stub.wechat.key", "stub-merchant-key");
        try
        {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            order.put("sign", String.format("%032X", new BigInteger(1, md5)));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        order.put("payMoney", signUp.getString("price") == null ? activity.getString("price") : signUp.getString("price"));
        order.put("orderDoneCode", signUp.getString("id"));
        order.put("status", "0");
        signUp.put("prepayid", order.getString("prepayid"));
        return order;
    }

    /** The prepay order of the user's own sign-up that waits for payment. */
    private static Object pay(StubServer server, Request r)
    {
        JSONObject me = r.me();
        JSONObject signUp = server.store().find("signUps", "id", r.param("activityUserId"));
        if (signUp == null || !me.getString("userId").equals(signUp.getString("userId")))
        {
            throw new StubServer.Failure("1001", "报名不存在");
        }
        JSONObject activity = activity(server, signUp.getString("activityId"));
        if (!"2".equals(signUpState(activity, signUp)))
        {
            throw new StubServer.Failure("1006", "无需支付");
        }
        JSONObject order = prepay(activity, signUp);
        order.put("activityId", activity.getString("activityId"));
        return order;
    }

    /** Only those signed up and the organiser join the activity's group. */
    private static Object joinGroup(StubServer server, Request r)
    {
        JSONObject me = r.me();
        JSONObject activity = activity(server, r.param("activityId"));
        String userId = me.getString("userId");
        if (!userId.equals(activity.getString("orgUserId"))
                && !"3".equals(signUpState(activity, signUp(server, activity.getString("activityId"), me))))
        {
            throw new StubServer.Failure("1007", "报名成功后才能加入群聊");
        }
        if (server.store().findAll("groupMembers", "activityId", activity.getString("activityId")).stream()
                .noneMatch(m -> userId.equals(m.getString("userId"))))
        {
            server.store().insert("groupMembers", "id", new JSONObject(true).fluentPut("activityId",
                    activity.getString("activityId")).fluentPut("userId", userId));
        }
        return group(activity);
    }

    private static String displayPrice(String price)
    {
        return Double.parseDouble(price) > 0 ? "¥" + price : "免费";
    }

    /** The sign-ups of the user ("userId", or the caller), newest first. */
    private static Object joined(StubServer server, Request r)
    {
        String userId = r.param("userId", "");
        if (userId.isEmpty())
        {
            userId = r.me().getString("userId");
        }
        List<JSONObject> mine = server.store().findAll("signUps", "userId", userId);
        mine.sort(Comparator.comparing((JSONObject o) -> o.getString("createTime")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject signUp : r.page(mine, "page", "size", 0))
        {
            JSONObject activity = activity(server, signUp.getString("activityId"));
            String price = signUp.getString("price") == null ? activity.getString("price") : signUp.getString("price");
            JSONObject row = new JSONObject(true);
            row.put("id", signUp.getString("id"));
            row.put("activityId", activity.getString("activityId"));
            row.put("activityName", activity.getString("title"));
            row.put("activityStatus", activity.getIntValue("activityStatus"));
            row.put("img", activity.getString("imgUrl"));
            row.put("effectTime", activity.getString("effectTime"));
            row.put("expireTime", activity.getString("expireTime"));
            row.put("price", price);
            row.put("displayPrice", displayPrice(price));
            row.put("ticketTypeId", signUp.getString("ticketId"));
            row.put("examineStatus", signUp.getIntValue("examineStatus"));
            row.put("examineFailReason", signUp.getString("examineFailReason"));
            row.put("enrollStatus", signUp.getIntValue("enrollStatus"));
            row.put("payStatus", signUp.getIntValue("payStatus"));
            row.put("type", 1);
            rows.add(row);
        }
        return list(rows);
    }

    /** The activities the caller organises: status 0 under review, 1 passed, 2 refused, 3 ended. */
    private static Object published(StubServer server, Request r)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject activity : r.page(server.store().findAll("activities", "orgUserId", r.me().getString("userId")),
                "page", "size", 0))
        {
            JSONObject row = new JSONObject(true);
            row.put("activityId", activity.getString("activityId"));
            row.put("activityName", activity.getString("title"));
            row.put("img", activity.getString("imgUrl"));
            row.put("price", activity.getString("price"));
            row.put("displayPrice", displayPrice(activity.getString("price")));
            row.put("reason", activity.getString("reason"));
            row.put("status", activity.getString("expireTime").compareTo(now()) < 0 ? 3 : activity.getIntValue("status"));
            rows.add(row);
        }
        return list(rows);
    }

    /** On-site sign-in of one signed-up user, with where the user stands. */
    private static Object signIn(StubServer server, Request r)
    {
        JSONObject me = r.me();
        JSONObject activity = activity(server, r.param("activityId"));
        if (!"3".equals(signUpState(activity, signUp(server, activity.getString("activityId"), me))))
        {
            throw new StubServer.Failure("1008", "您未报名该活动");
        }
        String userId = me.getString("userId");
        if (server.store().findAll("signIns", "activityId", activity.getString("activityId")).stream()
                .anyMatch(s -> userId.equals(s.getString("userId"))))
        {
            throw new StubServer.Failure("1009", "您已签到");
        }
        server.store().insert("signIns", "id", new JSONObject(true).fluentPut("activityId", activity.getString("activityId"))
                .fluentPut("userId", userId).fluentPut("latitude", r.param("latitude")).fluentPut("longitude",
                        r.param("longitude")).fluentPut("time", now()));
        return new JSONObject();
    }
}
