// Stand-in for the app's backend server: the home feeds, posts, likes, follows, comments and publishing.
// Posts are the collection "dynamics" (MilieuBean fields; their likes and comments kept in the post as "favorsList"
// and "commentsList"); comments on question answers go into "comments" {commentId, dynamicsId, type, userId,
// content, targetId}; following is "follows" {userId, followUserId}; also read: "users", "news", "quickTabs",
// "invites", "signUps".
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FeedRoutes
{
    /** The author's fields a post shows, taken from the stored user. */
    private static final String[] AUTHOR_FIELDS = {"nickName", "userName", "portrait", "school", "specialty", "flagCode",
            "role", "roleExt", "preStatus", "temporary", "memberUrls", "memberNames", "industryTag"};

    public static void register(StubServer server)
    {
        server.route(r -> milieuList(server, r), "milieu_list");
        server.route(r -> userDynamics(server, r), "user_dynamics_list");
        server.route(r -> row(server.store(), post(server.store(), r.param("dynamicsId")), r.user()), "dynamic_detail");
        server.route(r -> recommendNews(server, r), "recommend_news");
        server.route(r -> list(server.store().all("quickTabs")), "quick_tab_list");
        server.route(r -> favor(server.store(), r, true), "add_favor", "favor", "favor_dynamics", "praise_dynamics");
        server.route(r -> favor(server.store(), r, false), "cancel_favor", "unfavor", "unfavor_dynamics",
                "cancel_praise_dynamics");
        server.route(r -> follow(server.store(), r, true), "follow_user", "follow", "follow_url", "add_following_url");
        server.route(r -> follow(server.store(), r, false), "unfollow_user", "unfollow", "unfollow_url", "cancel_follow",
                "cancel_follow_user", "cancel_following_url");
        server.route(r -> r.param("commentsId") != null ? NewsRoutes.sendNewsReply(server, r) : comment(server.store(), r),
                "send_comment");
        server.route(r -> r.param("commentsId") != null ? NewsRoutes.deleteNewsComment(server, r)
                : deleteComment(server.store(), r), "delete_comment", "comment_delete");
        server.route(r -> deleteDynamic(server.store(), r), "delete_dynamics", "delete_dynamic", "delete_milieu");
        server.route(r -> deleteInvite(server.store(), r), "delete_invite");
        server.route(FeedRoutes::uploadImages, "upload_images");
        server.route(r -> publish(server.store(), r), "dynamic_publish");
    }

    /**
     * data.list: a page (first page 0) of posts, newest first, as the caller sees them: with "userId" (a school id)
     * the posts of that school's users; with the caller's position ("latitude", which the following page sends), for
     * a signed-in caller, the caller's posts and those of the users the caller follows; else (the recommended page,
     * or nobody signed in) all posts.
     */
    private static Object milieuList(StubServer server, Request r)
    {
        Store store = server.store();
        JSONObject me = r.user();
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : store.all("dynamics"))
        {
            JSONObject author = store.find("users", "userId", p.getString("userId"));
            if (r.param("userId") != null ? author != null && r.param("userId").equals(author.getString("schoolId"))
                    : me == null || r.param("latitude") == null || me.getString("userId").equals(p.getString("userId"))
                    || follows(store, me, p.getString("userId")))
            {
                posts.add(p);
            }
        }
        return rows(store, r, posts, me);
    }

    /** data.list: a page (first page 0) of the posts of the user "userId", newest first. */
    private static Object userDynamics(StubServer server, Request r)
    {
        return rows(server.store(), r, server.store().findAll("dynamics", "userId", r.param("userId")), r.user());
    }

    private static Object rows(Store store, Request r, List<JSONObject> posts, JSONObject me)
    {
        posts.sort(Comparator.comparingLong((JSONObject p) -> millis(p.getString("timestamp"))).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : r.page(posts, "page", "size", 0))
        {
            rows.add(row(store, p, me));
        }
        return list(rows);
    }

    /** The post as the viewer sees it: its author's fields, its likes and comments, and the viewer's like and follow state. */
    private static JSONObject row(Store store, JSONObject post, JSONObject me)
    {
        JSONObject row = (JSONObject) post.clone();
        JSONObject author = store.find("users", "userId", post.getString("userId"));
        for (String field : AUTHOR_FIELDS)
        {
            if (author != null && author.containsKey(field))
            {
                row.put(field, author.get(field));
            }
        }
        row.put("favorsList", array(post, "favorsList"));
        row.put("commentsList", array(post, "commentsList"));
        String myId = me == null ? null : me.getString("userId");
        row.put("favorState", indexOf(array(post, "favorsList"), "userId", myId) >= 0 ? "1" : "0");
        row.put("followState", me != null && (myId.equals(post.getString("userId"))
                || follows(store, me, post.getString("userId"))) ? "1" : "0");
        return row;
    }

    /** data: {newsList: the first "size" news, pinned first, then newest first, with their counts; topic}. */
    private static Object recommendNews(StubServer server, Request r)
    {
        List<JSONObject> news = server.store().all("news");
        news.sort(Comparator.comparingInt((JSONObject n) -> n.getIntValue("isTop"))
                .thenComparingLong(n -> n.getLongValue("releaseTime")).reversed());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject n : r.page(news, "page", "size", 0))
        {
            JSONObject item = (JSONObject) n.clone();
            item.put("commentsCount", server.store().findAll("newsComments", "newsTimesId", n.getString("id")).size());
            item.put("favorsCount", n.getJSONArray("favorUsers") == null ? 0 : n.getJSONArray("favorUsers").size());
            items.add(item);
        }
        JSONObject data = new JSONObject(true);
        data.put("newsList", items);
        data.put("topic", "推荐资讯");
        return data;
    }

    /** The caller likes (or stops liking) the post "dynamicsId". */
    private static Object favor(Store store, Request r, boolean on)
    {
        JSONObject me = r.me();
        JSONArray favors = array(post(store, r.param("dynamicsId")), "favorsList");
        synchronized (store)
        {
            int at = indexOf(favors, "userId", me.getString("userId"));
            if (on && at < 0)
            {
                favors.add(0, new JSONObject(true).fluentPut("userId", me.getString("userId"))
                        .fluentPut("userName", me.getString("userName")).fluentPut("nickName", me.getString("nickName"))
                        .fluentPut("url", me.getString("portrait")));
            }
            else if (!on && at >= 0)
            {
                favors.remove(at);
            }
        }
        return new JSONObject();
    }

    /**
     * The caller follows (or stops following) the user "userId" ("xid" when absent). Following more than 20 users
     * needs a post of one's own or an activity signed up for: otherwise 1020.
     */
    private static Object follow(Store store, Request r, boolean on)
    {
        String me = r.me().getString("userId");
        String target = r.param("userId", r.param("xid"));
        if (store.find("users", "userId", target) == null || me.equals(target))
        {
            throw new StubServer.Failure("1021", "用户不存在");
        }
        synchronized (store)
        {
            boolean following = follows(store, r.me(), target);
            if (on && !following)
            {
                if (store.findAll("follows", "userId", me).size() >= 20 && store.findAll("dynamics", "userId", me).isEmpty()
                        && store.findAll("signUps", "userId", me).isEmpty())
                {
                    throw new StubServer.Failure("1020", "已关注20个好友，发布动态或成功报名活动后可关注更多好友");
                }
                store.insert("follows", "id", new JSONObject(true).fluentPut("userId", me).fluentPut("followUserId", target));
            }
            else if (!on && following)
            {
                for (JSONObject f : store.findAll("follows", "userId", me))
                {
                    if (target.equals(f.getString("followUserId")))
                    {
                        store.remove("follows", "id", f.getString("id"));
                    }
                }
            }
        }
        return new JSONObject();
    }

    /**
     * The caller's comment "content" on the post (or question answer) "dynamicsId", replying to the user "targetId"
     * when given. data: {commentId, dynamicsId}, both the new comment's id, which the app reads as dynamicsId.
     */
    private static Object comment(Store store, Request r)
    {
        JSONObject me = r.me();
        String content = r.param("content", "").trim();
        if (content.isEmpty() || content.length() > 300)
        {
            throw new StubServer.Failure("1022", content.isEmpty() ? "评论内容不能为空" : "评论过长，300字以内");
        }
        String targetId = r.param("targetId", "");
        JSONObject target = store.find("users", "userId", targetId);
        JSONObject post = store.find("dynamics", "xid", r.param("dynamicsId"));
        JSONObject c = new JSONObject(true);
        synchronized (store)
        {
            c.put("commentId", String.valueOf(lastCommentId(store) + 1));
            c.put("userId", me.getString("userId"));
            c.put("content", content);
            c.put("targetId", targetId);
            if (post != null)
            {
                c.put("userName", me.getString("userName"));
                c.put("nickName", me.getString("nickName"));
                c.put("targetName", target == null ? "" : target.getString("userName"));
                c.put("targetNickName", target == null ? "" : target.getString("nickName"));
                array(post, "commentsList").add(c);
            }
            else
            {
                c.put("dynamicsId", r.param("dynamicsId"));
                c.put("type", r.param("type"));
                store.insert("comments", "id", c);
            }
        }
        return new JSONObject(true).fluentPut("commentId", c.getString("commentId"))
                .fluentPut("dynamicsId", c.getString("commentId"));
    }

    /** The comment "commentId" goes, when the caller wrote it or the post it is on. */
    private static Object deleteComment(Store store, Request r)
    {
        String me = r.me().getString("userId");
        String id = r.param("commentId");
        synchronized (store)
        {
            for (JSONObject post : store.all("dynamics"))
            {
                JSONArray comments = array(post, "commentsList");
                int at = indexOf(comments, "commentId", id);
                if (at >= 0)
                {
                    if (!me.equals(comments.getJSONObject(at).getString("userId")) && !me.equals(post.getString("userId")))
                    {
                        throw new StubServer.Failure("1403", "只能删除自己的评论");
                    }
                    comments.remove(at);
                    return new JSONObject();
                }
            }
            JSONObject c = store.find("comments", "commentId", id);
            if (c == null || !me.equals(c.getString("userId")))
            {
                throw new StubServer.Failure("1403", "只能删除自己的评论");
            }
            store.remove("comments", "commentId", id);
        }
        return new JSONObject();
    }

    /** The caller's post "dynamicsId" goes. */
    private static Object deleteDynamic(Store store, Request r)
    {
        JSONObject post = post(store, r.param("dynamicsId"));
        if (!r.me().getString("userId").equals(post.getString("userId")))
        {
            throw new StubServer.Failure("1403", "只能删除自己的动态");
        }
        store.remove("dynamics", "xid", post.getString("xid"));
        return new JSONObject();
    }

    /** The caller's invitation "inviteId" goes, and the post that shows it. */
    private static Object deleteInvite(Store store, Request r)
    {
        String me = r.me().getString("userId");
        String id = r.param("inviteId");
        JSONObject invite = store.find("invites", "inviteId", id);
        JSONObject post = store.find("dynamics", "xid", id);
        if ((invite == null || !me.equals(invite.getString("userId"))) && (post == null || !me.equals(post.getString("userId"))))
        {
            throw new StubServer.Failure("1403", "只能删除自己的邀约");
        }
        store.remove("invites", "inviteId", id);
        store.remove("dynamics", "xid", id);
        return new JSONObject();
    }

    /** The pictures sent as the repeated part "files", kept by the server: data {urls, url (the first)}. */
    private static Object uploadImages(Request r)
    {
        List<String> urls = new ArrayList<>();
        for (Request.Upload upload : r.files("files"))
        {
            urls.add(upload.url);
        }
        if (urls.isEmpty())
        {
            throw new StubServer.Failure("1023", "没有上传的图片");
        }
        return new JSONObject(true).fluentPut("urls", urls).fluentPut("url", urls.get(0));
    }

    /**
     * A new post of the caller: "type" 5 (content, urls/urlsZip pictures, size "w*h", place), 6 (video extId), or
     * 8/9/10 (shared article: title, desc, thumbnail urlsZip, extId). data: {dynamicsId, url (the shared page)}.
     */
    private static Object publish(Store store, Request r)
    {
        JSONObject me = r.me();
        String type = r.param("type", "5");
        String url = "";
        if ("9".equals(type) && store.find("news", "id", r.param("extId")) != null)
        {
            url = store.find("news", "id", r.param("extId")).getString("url");
        }
        else if (type.equals("8") || type.equals("10"))
        {
            url = "{host}/files/share.html?type=" + type + "&xid=" + r.param("extId", "");
        }
        JSONObject post = new JSONObject(true);
        post.put("userId", me.getString("userId"));
        post.put("type", type);
        post.put("content", r.param("content", ""));
        post.put("imgUrl", r.param("urls", r.param("urlsZip", "")));
        post.put("imgUrlZip", r.param("urlsZip", r.param("urls", "")));
        post.put("size", r.param("size", ""));
        post.put("location", r.param("location", ""));
        post.put("subType", r.param("location", ""));
        post.put("lcoationDtl", r.param("lcoationDtl", ""));
        post.put("latitude", r.param("latitude", ""));
        post.put("longitude", r.param("longitude", ""));
        post.put("extId", r.param("extId", ""));
        post.put("desc", r.param("title", ""));
        post.put("articleContent", r.param("desc", ""));
        post.put("url", url);
        post.put("timestamp", String.valueOf(System.currentTimeMillis()));
        post.put("favorsList", new JSONArray());
        post.put("commentsList", new JSONArray());
        store.insert("dynamics", "xid", post);
        return new JSONObject(true).fluentPut("dynamicsId", post.getString("xid")).fluentPut("url", url);
    }

    private static JSONObject post(Store store, String xid)
    {
        JSONObject post = store.find("dynamics", "xid", xid);
        if (post == null)
        {
            throw new StubServer.Failure("1404", "动态不存在或已删除");
        }
        return post;
    }

    private static boolean follows(Store store, JSONObject me, String userId)
    {
        return me != null && indexOf(store.findAll("follows", "userId", me.getString("userId")), "followUserId", userId) >= 0;
    }

    /** The post's list field (created empty when missing). */
    private static JSONArray array(JSONObject post, String field)
    {
        if (post.getJSONArray(field) == null)
        {
            post.put(field, new JSONArray());
        }
        return post.getJSONArray(field);
    }

    private static int indexOf(List<?> list, String field, String value)
    {
        for (int i = 0; value != null && i < list.size(); i++)
        {
            if (value.equals(((JSONObject) list.get(i)).getString(field)))
            {
                return i;
            }
        }
        return -1;
    }

    /** The largest numeric id of the comments on posts and in "comments". */
    private static long lastCommentId(Store store)
    {
        List<Object> all = new ArrayList<>(store.all("comments"));
        for (JSONObject post : store.all("dynamics"))
        {
            all.addAll(array(post, "commentsList"));
        }
        long max = 0;
        for (Object c : all)
        {
            String id = ((JSONObject) c).getString("commentId");
            max = Math.max(max, id != null && id.matches("\\d+") ? Long.parseLong(id) : 0);
        }
        return max;
    }

    /** A post's time: milliseconds, seconds, or "yyyy-MM-dd HH:mm:ss". */
    private static long millis(String timestamp)
    {
        try
        {
            if (timestamp != null && timestamp.matches("\\d+"))
            {
                return timestamp.length() == 10 ? Long.parseLong(timestamp) * 1000 : Long.parseLong(timestamp);
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timestamp).getTime();
        }
        catch (ParseException | NullPointerException e)
        {
            return 0;
        }
    }

    private static Object list(Object list)
    {
        return new JSONObject().fluentPut("list", list);
    }
}
