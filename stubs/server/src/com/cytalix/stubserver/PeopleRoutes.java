// Stand-in for the app's backend server: user search, following, contacts, letters, replies and notifications
// (collections "letters" {id, userId (sender), targetId, msg, timestamps (ms), read}, "milieuMessages" (likes and
// replies on a user's posts, questions, news comments) {id, toUserId, userId, type, content, createTime,
// dynamicsType, dynamicsId, extId, dynamicsContent, dynamicsImg, read}, "notices" {id, userId, type, pushType,
// title, content, day, url, organztionId, status}; read from others: "users", "follows" {id, userId, followUserId},
// "dynamics" (posts), "groupMembers" {activityId, userId}). The follow digest (notification type 0) is read up to
// the user's "fansSeenId" (the largest follow id seen).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PeopleRoutes
{
    /** New letter threads a day for a sender who is not certified (returneesStatus "2"). */
    private static final int LETTER_THREADS_A_DAY = 5;

    public static void register(StubServer server)
    {
        server.route(r -> search(server.store(), r), "search_user");
        server.route(r -> contacts(server.store(), r.me(), following(server.store(), r.me())), "contacts_list_url");
        server.route(r -> contacts(server.store(), r.me(),
                r.page(following(server.store(), r.me()), "page", "size", 0)), "following_list");
        server.route(r -> cellphones(server.store(), r), "upload_cellphones");
        server.route(r -> threads(server.store(), r), "user_letter_list");
        server.route(r -> letters(server.store(), r, false), "letter_list");
        server.route(r -> letters(server.store(), r, true), "new_letters");
        server.route(r -> sendLetter(server.store(), r), "send_letter");
        server.route(r -> new JSONObject().fluentPut("total", unread(server.store().findAll("letters", "targetId",
                r.me().getString("userId"))).size()), "unread_letter_count");
        server.route(r -> witterCount(server.store(), r.me()), "unread_witter_count");
        server.route(r -> new JSONObject().fluentPut("unReadNumber", unreadNotices(server.store(), r.me())),
                "unread_message_count");
        server.route(r -> milieuMessages(server.store(), r), "milieu_message_list");
        server.route(r -> notices(server.store(), r), "user_message_list");
        server.route(r -> readNotices(server.store(), r.me(), r.param("id", "")), "click_message", "read_message");
        server.route(r -> readNotices(server.store(), r.me(), null), "read_all_messages");
    }

    private static JSONObject list(Object list)
    {
        return new JSONObject().fluentPut("list", list);
    }

    private static long number(JSONObject o, String field)
    {
        try
        {
            return Long.parseLong(o.getString(field));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, String field)
    {
        list.sort(Comparator.comparingLong((JSONObject o) -> number(o, field)).reversed());
        return list;
    }

    private static List<JSONObject> unread(List<JSONObject> list)
    {
        list.removeIf(o -> o.getIntValue("read") != 0);
        return list;
    }

    private static JSONObject user(Store store, String userId)
    {
        JSONObject user = store.find("users", "userId", userId);
        if (user == null)
        {
            throw new StubServer.Failure("1001", "用户不存在");
        }
        return user;
    }

    private static JSONObject follow(Store store, String userId, String followUserId)
    {
        for (JSONObject f : store.findAll("follows", "userId", userId))
        {
            if (followUserId.equals(f.getString("followUserId")))
            {
                return f;
            }
        }
        return null;
    }

    /** The users the caller follows, in following order. */
    private static List<JSONObject> following(Store store, JSONObject me)
    {
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject f : store.findAll("follows", "userId", me.getString("userId")))
        {
            JSONObject u = store.find("users", "userId", f.getString("followUserId"));
            if (u != null)
            {
                users.add(u);
            }
        }
        return users;
    }

    /** A user as ContactList.Contact, with the caller's follow state ("xid" is the user id, as the screens send it). */
    private static JSONObject contact(Store store, JSONObject me, JSONObject u)
    {
        JSONObject c = new JSONObject(true);
        for (String f : Arrays.asList("userId", "nickName", "userName", "portrait", "temporary", "cellphone", "flagCode",
                "school", "specialty", "schoolTime", "industryTag", "memberNames", "memberUrls", "preStatus", "roleExt"))
        {
            c.put(f, u.getString(f));
        }
        c.put("degree", u.getString("degreeName"));
        c.put("xid", u.getString("userId"));
        boolean followed = follow(store, me.getString("userId"), u.getString("userId")) != null;
        c.put("isFollowed", followed ? "1" : "0");
        c.put("isMutual", followed && follow(store, u.getString("userId"), me.getString("userId")) != null ? "1" : "");
        return c;
    }

    private static JSONObject contacts(Store store, JSONObject me, List<JSONObject> users)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : users)
        {
            rows.add(contact(store, me, u));
        }
        return list(rows).fluentPut("total", String.valueOf(rows.size()));
    }

    /** Users (not the caller, not hidden from search) whose nickname or user name holds "key"; none for no key. */
    private static Object search(Store store, Request r)
    {
        JSONObject me = r.me();
        String key = r.param("key", "").toLowerCase();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : store.all("users"))
        {
            if (!key.isEmpty() && !u.getString("userId").equals(me.getString("userId"))
                    && u.getIntValue("privacySearch") == 0
                    && (String.valueOf(u.getString("nickName")).toLowerCase().contains(key)
                    || String.valueOf(u.getString("userName")).toLowerCase().contains(key)))
            {
                found.add(u);
            }
        }
        return contacts(store, me, r.page(found, "page", "size", 0));
    }

    /** The users (other than the caller) whose phone is one of the comma list "cellphones". */
    private static Object cellphones(Store store, Request r)
    {
        JSONObject me = r.me();
        List<String> phones = Arrays.asList(r.param("cellphones", "").split(","));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : store.all("users"))
        {
            if (phones.contains(u.getString("cellphone")) && !u.getString("userId").equals(me.getString("userId")))
            {
                found.add(u);
            }
        }
        return contacts(store, me, found);
    }

    private static boolean between(JSONObject letter, String a, String b)
    {
        return a.equals(letter.getString("userId")) && b.equals(letter.getString("targetId"))
                || b.equals(letter.getString("userId")) && a.equals(letter.getString("targetId"));
    }

    /**
     * The caller's letter threads, newest first: the other user, the last letter, the letters from them not read
     * ("count") and whether they follow the caller ("fans", which lets the caller write); on page 0 the group chats
     * come first as one row when the caller is in any.
     */
    private static Object threads(Store store, Request r)
    {
        String me = r.me().getString("userId");
        Map<String, JSONObject> last = new LinkedHashMap<>();
        for (JSONObject l : newestFirst(store.all("letters"), "timestamps"))
        {
            String other = me.equals(l.getString("userId")) ? l.getString("targetId")
                    : me.equals(l.getString("targetId")) ? l.getString("userId") : null;
            if (other != null && !last.containsKey(other))
            {
                last.put(other, l);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : last.entrySet())
        {
            JSONObject u = store.find("users", "userId", e.getKey());
            if (u == null)
            {
                continue;
            }
            int count = 0;
            for (JSONObject l : unread(store.findAll("letters", "userId", e.getKey())))
            {
                count += me.equals(l.getString("targetId")) ? 1 : 0;
            }
            JSONObject row = new JSONObject(true);
            row.put("userId", u.getString("userId"));
            row.put("nickName", u.getString("nickName"));
            row.put("userName", u.getString("userName"));
            row.put("portrait", u.getString("portrait"));
            row.put("temporary", u.getString("temporary"));
            row.put("msg", e.getValue().getString("msg"));
            row.put("timestamps", number(e.getValue(), "timestamps"));
            row.put("count", count);
            row.put("fans", follow(store, e.getKey(), me) != null ? "1" : "0");
            row.put("type", 0);
            row.put("isGroup", false);
            rows.add(row);
        }
        int total = rows.size();
        List<JSONObject> page = r.page(rows, "page", "size", 0);
        int groups = store.findAll("groupMembers", "userId", me).size();
        if (groups > 0 && r.intParam("page", 0) == 0)
        {
            JSONObject row = new JSONObject(true);
            row.put("nickName", "群聊");
            row.put("msg", "你在" + groups + "个群聊中");
            row.put("isGroup", true);
            page.add(0, row);
        }
        return list(page).fluentPut("total", total);
    }

    /** A letter as LetterDetailItem, with its sender's picture and name. */
    private static JSONObject letterItem(Store store, JSONObject l)
    {
        JSONObject sender = user(store, l.getString("userId"));
        JSONObject item = new JSONObject(true);
        item.put("id", l.getString("id"));
        item.put("userId", l.getString("userId"));
        item.put("targetId", l.getString("targetId"));
        item.put("msg", l.getString("msg"));
        item.put("timestamps", l.getString("timestamps"));
        item.put("portrait", sender.getString("portrait"));
        item.put("userName", sender.getString("nickName"));
        item.put("temporary", sender.getString("temporary"));
        return item;
    }

    /**
     * The letters between the caller and "userId", newest first: a page of them (page from 0), or for fresh only
     * those from the other user not read yet. Letters from the other user that are answered are marked read.
     */
    private static Object letters(Store store, Request r, boolean fresh)
    {
        String me = r.me().getString("userId");
        String other = user(store, r.param("userId", "")).getString("userId");
        List<JSONObject> thread = new ArrayList<>();
        for (JSONObject l : newestFirst(store.all("letters"), "timestamps"))
        {
            if (between(l, me, other) && (!fresh || other.equals(l.getString("userId")) && l.getIntValue("read") == 0))
            {
                thread.add(l);
            }
        }
        List<JSONObject> page = fresh ? thread : r.page(thread, "page", "size", 0);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject l : page)
        {
            if (other.equals(l.getString("userId")))
            {
                l.put("read", 1);
            }
            items.add(letterItem(store, l));
        }
        return list(items);
    }

    private static String today()
    {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Stores a letter from the caller to "userId". A sender who is not certified may write to at most
     * LETTER_THREADS_A_DAY users a day (writing back to a user who wrote first is free): beyond that 1018.
     */
    private static Object sendLetter(Store store, Request r)
    {
        JSONObject me = r.me();
        String from = me.getString("userId");
        String to = user(store, r.param("userId", "")).getString("userId");
        String content = r.param("content", "");
        if (content.isEmpty())
        {
            throw new StubServer.Failure("1001", "私信内容不能为空");
        }
        if (!"2".equals(me.getString("returneesStatus")) && store.findAll("letters", "userId", to).stream()
                .noneMatch(l -> from.equals(l.getString("targetId"))))
        {
            Set<String> writtenToday = new HashSet<>();
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            for (JSONObject l : store.findAll("letters", "userId", from))
            {
                if (today().equals(day.format(new Date(number(l, "timestamps")))))
                {
                    writtenToday.add(l.getString("targetId"));
                }
            }
            if (!writtenToday.contains(to) && writtenToday.size() >= LETTER_THREADS_A_DAY)
            {
                throw new StubServer.Failure("1018", "未认证用户每天仅可私信" + LETTER_THREADS_A_DAY + "名好友");
            }
        }
        JSONObject letter = new JSONObject(true);
        letter.put("userId", from);
        letter.put("targetId", to);
        letter.put("msg", content);
        letter.put("timestamps", String.valueOf(System.currentTimeMillis()));
        letter.put("read", 0);
        store.insert("letters", "id", letter);
        return new JSONObject();
    }

    private static List<JSONObject> myMilieuMessages(Store store, JSONObject me)
    {
        return newestFirst(store.findAll("milieuMessages", "toUserId", me.getString("userId")), "createTime");
    }

    /** The likes and replies not read yet, and the picture of whoever sent the newest. */
    private static Object witterCount(Store store, JSONObject me)
    {
        List<JSONObject> unread = unread(myMilieuMessages(store, me));
        JSONObject data = new JSONObject(true);
        data.put("amount", unread.size());
        data.put("portrait", unread.isEmpty() ? null : user(store, unread.get(0).getString("userId")).getString("portrait"));
        return data;
    }

    /** A page (from 0) of the likes and replies on the caller's things, newest first; those listed become read. */
    private static Object milieuMessages(Store store, Request r)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : r.page(myMilieuMessages(store, r.me()), "page", "size", 0))
        {
            m.put("read", 1);
            JSONObject from = user(store, m.getString("userId"));
            JSONObject post = store.find("dynamics", "xid", m.getString("dynamicsId"));
            JSONObject row = new JSONObject(true);
            row.put("userId", from.getString("userId"));
            row.put("nickName", from.getString("nickName"));
            row.put("userName", from.getString("userName"));
            row.put("portrait", from.getString("portrait"));
            row.put("type", m.getIntValue("type"));
            row.put("content", m.getString("content"));
            row.put("createTime", number(m, "createTime"));
            row.put("dynamicsType", m.getIntValue("dynamicsType"));
            row.put("dynamicsId", m.getString("dynamicsId"));
            row.put("extId", m.getString("extId"));
            row.put("dynamicsContent", post != null ? post.getString("content") : m.getString("dynamicsContent"));
            row.put("dynamicsImg", post != null ? post.getString("imgUrlZip") : m.getString("dynamicsImg"));
            rows.add(row);
        }
        return list(rows);
    }

    /** The newest follow of the caller (by follow id), or null. */
    private static JSONObject newestFan(Store store, JSONObject me)
    {
        return newestFirst(store.findAll("follows", "followUserId", me.getString("userId")), "id").stream()
                .findFirst().orElse(null);
    }

    private static int unreadNotices(Store store, JSONObject me)
    {
        JSONObject fan = newestFan(store, me);
        int digest = fan != null && number(fan, "id") > number(me, "fansSeenId") ? 1 : 0;
        return digest + (int) store.findAll("notices", "userId", me.getString("userId")).stream()
                .filter(n -> n.getIntValue("status") == 0).count();
    }

    /**
     * The follow digest (whose newest follower, how many, unread since the last follow seen) and a page ("pageNum"
     * from 0) of the caller's notifications, newest first.
     */
    private static Object notices(Store store, Request r)
    {
        JSONObject me = r.me();
        JSONObject data = new JSONObject(true);
        JSONObject fan = newestFan(store, me);
        if (fan != null)
        {
            int fans = store.findAll("follows", "followUserId", me.getString("userId")).size();
            data.put("status", number(fan, "id") > number(me, "fansSeenId") ? 0 : 1);
            data.put("day", fan.getString("day") == null ? today() : fan.getString("day"));
            data.put("content", user(store, fan.getString("userId")).getString("nickName")
                    + (fans > 1 ? "等" + fans + "人" : "") + "关注了你");
        }
        else
        {
            data.put("status", 1);
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : r.page(newestFirst(store.findAll("notices", "userId", me.getString("userId")), "id"),
                "pageNum", "size", 0))
        {
            JSONObject row = new JSONObject(true);
            for (String f : Arrays.asList("id", "title", "content", "day", "type", "url", "pushType", "organztionId"))
            {
                row.put(f, n.getString(f));
            }
            row.put("status", n.getIntValue("status"));
            rows.add(row);
        }
        data.put("list", rows);
        return data;
    }

    /** Marks one notification read ("id"), the follow digest (empty id), or everything (null). */
    private static Object readNotices(Store store, JSONObject me, String id)
    {
        if (id == null || id.isEmpty())
        {
            JSONObject fan = newestFan(store, me);
            if (fan != null)
            {
                me.put("fansSeenId", fan.getString("id"));
            }
        }
        for (JSONObject n : store.findAll("notices", "userId", me.getString("userId")))
        {
            if (id == null || id.equals(n.getString("id")))
            {
                n.put("status", 1);
            }
        }
        return new JSONObject();
    }
}
