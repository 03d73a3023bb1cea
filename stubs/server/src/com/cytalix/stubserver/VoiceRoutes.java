// Stand-in for the app's backend server: the voice assistant's intents. VOICE_INTENT works out an action from the
// text ("intent"), the session its "sessionId" names (collection "voiceSessions": {sessionId, pending, labelId,
// newsId}) and, on a user's page, "targetId", from the stored users, schools, news and news labels; following
// goes into "follows" ({userId, followUserId}).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class VoiceRoutes
{
    /** On a user's page: the words, the action and what it shows, for each part of the user's page. */
    private static final String[] TARGET_ACTIONS = {"关于|介绍|资料", "ta_about_satisfy", "介绍",
            "帮扶|帮助|问答|回答", "ta_help_satisfy", "帮扶", "活动", "ta_activity_satisfy", "活动",
            "邀约", "ta_invitations_satisfy", "邀约"};

    public static void register(StubServer server)
    {
        server.route(r -> intent(server.store(), r), "voice_intent");
    }

    private static Object intent(Store store, Request r)
    {
        String text = r.param("intent", "").trim();
        JSONObject session = store.find("voiceSessions", "sessionId", r.param("sessionId", ""));
        if (session == null)
        {
            session = store.insert("voiceSessions", "sessionId", new JSONObject());
        }
        String pending = session.getString("pending");
        session.remove("pending");
        JSONObject data = new JSONObject(true);
        data.put("sessionId", session.getString("sessionId"));
        JSONObject target = store.find("users", "userId", r.param("targetId", ""));
        if (target != null)
        {
            if (text.contains("关注"))
            {
                return follow(store, r, data, text, target);
            }
            if (matches(text, "私信|消息|聊天"))
            {
                return action(data, "message_satisfy", text, "好的，给" + name(target) + "发私信");
            }
            for (int i = 0; i < TARGET_ACTIONS.length; i += 3)
            {
                if (matches(text, TARGET_ACTIONS[i]))
                {
                    return action(data, TARGET_ACTIONS[i + 1], text, "好的，这是" + name(target) + "的" + TARGET_ACTIONS[i + 2]);
                }
            }
        }
        if (matches(text, "暂停|停止"))
        {
            return action(data, "pause_satisfy", text, "好的");
        }
        if (text.contains("继续"))
        {
            return action(data, "goon_satisfy", text, "好的");
        }
        if (text.contains("下一页"))
        {
            return action(data, "nextpage_satisfy", text, "好的，下一页");
        }
        if (matches(text, "下一条|下一个|换一条"))
        {
            return news(store, session, data, "next_satisfy", text, "好的，下一条");
        }
        List<JSONObject> named = new ArrayList<>();
        for (JSONObject user : store.all("users"))
        {
            if (contains(text, user.getString("nickName")) || contains(text, user.getString("userName")))
            {
                named.add(user);
            }
        }
        if (text.contains("关注") || "follow".equals(pending))
        {
            if (named.isEmpty())
            {
                session.put("pending", "follow");
                return action(data, "name_user_name_clarify", text, "你想关注谁？");
            }
            return follow(store, r, data, text, named.get(0));
        }
        if (text.contains("主页") || "homepage".equals(pending))
        {
            if (named.isEmpty())
            {
                session.put("pending", "homepage");
                return action(data, "name_user_name_clarify", text, "你想看谁的主页？");
            }
            data.put("dataObj", person(named.get(0)));
            return action(data, "homepage_satisfy", text, "好的，打开" + name(named.get(0)) + "的主页");
        }
        if (!named.isEmpty())
        {
            data.put("dataList", users(store, r, named));
            return action(data, "name_satisfy", text, "为你找到" + named.size() + "位叫这个名字的同学");
        }
        JSONObject school = null;
        for (JSONObject s : store.all("schools"))
        {
            if (contains(text, s.getString("schoolName")) || contains(text, s.getString("schoolLocalName")))
            {
                school = s;
            }
        }
        if (matches(text, "校友|同学") || "schoolmate".equals(pending))
        {
            if (school == null)
            {
                session.put("pending", "schoolmate");
                return action(data, "school_user_school_clarify", text, "你想找哪所学校的校友？");
            }
            List<JSONObject> mates = new ArrayList<>();
            for (JSONObject user : store.all("users"))
            {
                String at = user.getString("school");
                if (school.getString("schoolId").equals(user.getString("schoolId"))
                        || at != null && (at.equalsIgnoreCase(school.getString("schoolName"))
                        || at.equalsIgnoreCase(school.getString("schoolLocalName"))))
                {
                    mates.add(user);
                }
            }
            data.put("dataList", users(store, r, mates));
            return action(data, "schoolmate_satisfy", text,
                    "为你找到" + mates.size() + "位" + school.getString("schoolName") + "的校友");
        }
        if (school != null || matches(text, "学校|大学|院校"))
        {
            List<JSONObject> schools = new ArrayList<>();
            for (JSONObject s : school == null ? store.all("schools") : java.util.Collections.singletonList(school))
            {
                JSONObject item = new JSONObject(true);
                item.put("collegeid", s.getString("schoolId"));
                item.put("collegename", s.getString("schoolName"));
                item.put("collegeLocalName", s.getString("schoolLocalName"));
                item.put("countryname", s.getString("countryname"));
                item.put("flagCode", s.getString("flagCode"));
                item.put("schoolFlag", s.getString("schoolFlag"));
                item.put("schoolBadge", s.getString(s.containsKey("schoolBadge") ? "schoolBadge" : "schoolFlag"));
                schools.add(item);
            }
            data.put("dataList", schools);
            return action(data, "school_satisfy", text, "为你找到" + schools.size() + "所学校");
        }
        for (JSONObject label : store.all("newsLabels"))
        {
            if (contains(text, label.getString("labelName")))
            {
                session.put("labelId", label.getString("id"));
                session.remove("newsId");
                return news(store, session, data, "information_satisfy", text, "为你播报" + label.getString("labelName") + "资讯");
            }
        }
        if (matches(text, "新闻|资讯|热点"))
        {
            if (matches(text, "分类|类别|标签|热点|哪些"))
            {
                List<JSONObject> labels = new ArrayList<>();
                for (JSONObject label : store.all("newsLabels"))
                {
                    JSONObject item = new JSONObject(true);
                    item.put("id", label.getString("id"));
                    item.put("labelName", label.getString("labelName"));
                    labels.add(item);
                }
                data.put("dataList", labels);
                return action(data, "information_user_information_clarify", text, "你想看哪一类资讯？");
            }
            session.remove("labelId");
            session.remove("newsId");
            return news(store, session, data, "information_satisfy", text, "为你播报最新资讯");
        }
        return action(data, "unknown", text, "抱歉，我还不会这个。你可以说“看新闻”“找学校”或“某某大学的校友”");
    }

    /** The news after the session's current one (the newest first) of the session's label, or none left. */
    private static Object news(Store store, JSONObject session, JSONObject data, String actionId, String text, String say)
    {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : store.all("news"))
        {
            if (session.getString("labelId") == null || session.getString("labelId").equals(n.getString("labelId")))
            {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((JSONObject n) -> n.getLongValue("releaseTime")).reversed());
        int at = 0;
        for (int i = 0; i < list.size(); i++)
        {
            if (list.get(i).getString("id").equals(session.getString("newsId")))
            {
                at = i + 1;
            }
        }
        List<JSONObject> dataList = new ArrayList<>();
        if (at < list.size())
        {
            JSONObject n = list.get(at);
            session.put("newsId", n.getString("id"));
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"id", "title", "coverUrl", "newsAbstract", "labelId", "releaseTime",
                    "releaseTimeDesc", "date"})
            {
                item.put(key, n.getString(key));
            }
            item.put("content", n.getString(n.containsKey("content") ? "content" : "newsAbstract"));
            item.put("coverType", n.getIntValue("coverType"));
            item.put("isTop", n.getIntValue("isTop"));
            item.put("commentsCount", store.findAll("newsComments", "newsTimesId", n.getString("id")).size());
            item.put("favorsCount", n.getJSONArray("favorUsers") == null ? 0 : n.getJSONArray("favorUsers").size());
            dataList.add(item);
        }
        else
        {
            say = "没有更多资讯了";
        }
        data.put("dataList", dataList);
        return action(data, actionId, text, say);
    }

    /** Follows the user (the one of the token follows), answering {id, userName} of the one followed. */
    private static Object follow(Store store, Request r, JSONObject data, String text, JSONObject user)
    {
        String me = r.me().getString("userId");
        String id = user.getString("userId");
        String say = "已关注" + name(user);
        if (me.equals(id))
        {
            say = "不能关注自己";
        }
        else if (following(store, me, id))
        {
            say = "你已经关注了" + name(user);
        }
        else
        {
            JSONObject follow = new JSONObject();
            follow.put("userId", me);
            follow.put("followUserId", id);
            store.insert("follows", "id", follow);
        }
        data.put("dataObj", person(user));
        return action(data, "follow_satisfy", text, say);
    }

    private static boolean following(Store store, String userId, String targetId)
    {
        for (JSONObject f : store.findAll("follows", "userId", userId))
        {
            if (targetId.equals(f.getString("followUserId")))
            {
                return true;
            }
        }
        return false;
    }

    /** The users as schoolmate cards, with isFollowed/isMutual as the user of the token sees them. */
    private static List<JSONObject> users(Store store, Request r, List<JSONObject> users)
    {
        String me = r.user() == null ? "" : r.user().getString("userId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users)
        {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"userId", "userName", "nickName", "portrait", "temporary", "flagCode",
                    "degree", "schoolTime", "school", "specialty", "preStatus", "status", "price", "regionId", "role",
                    "roleExt", "memberUrls", "memberNames", "industryTag"})
            {
                item.put(key, u.getString(key));
            }
            boolean followed = following(store, me, u.getString("userId"));
            item.put("isFollowed", followed ? 1 : 0);
            item.put("isMutual", followed && following(store, u.getString("userId"), me) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private static JSONObject person(JSONObject user)
    {
        JSONObject o = new JSONObject(true);
        o.put("id", user.getString("userId"));
        o.put("userName", name(user));
        return o;
    }

    private static String name(JSONObject user)
    {
        return user.getString(user.containsKey("nickName") ? "nickName" : "userName");
    }

    private static boolean matches(String text, String words)
    {
        return text.matches(".*(" + words + ").*");
    }

    private static boolean contains(String text, String name)
    {
        return name != null && name.length() > 1 && text.toLowerCase().contains(name.toLowerCase());
    }

    private static JSONObject action(JSONObject data, String actionId, String text, String say)
    {
        JSONObject action = new JSONObject(true);
        action.put("actionId", actionId);
        action.put("intent", text);
        action.put("say", say);
        data.put("action", action);
        return data;
    }
}
