// Stand-in for the app's backend server: news by label with praises and comments (collections "newsLabels", "news",
// "newsComments"), questions put to users and their recorded answers with plays, praises and comments (collections
// "questions", "comments"), the paid-answer setting, bills (collection "charges") and single-file uploads.
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NewsRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> labels(server), "times_labels");
        server.route(r -> labelNews(server, r), "label_news_list");
        server.route(r -> newsDetail(server, r), "news_detail");
        server.route(r -> favor(news(server, r.param("newsTimesId")), r), "news_praise");
        server.route(r -> newsComment(server, r), "news_comment");
        server.route(r -> newsComments(server, r), "news_comment_list");
        server.route(r -> replies(server, r), "comment_reply_list");
        server.route(r -> favor(comment(server, r.param("commentsId")), r), "comment_favor");
        server.route(r -> questionDetail(server, r), "question_detail");
        server.route(r -> praise(server, r, "0"), "praise", "add_praise");
        server.route(r -> praise(server, r, "1"), "cancel_praise");
        server.route(r -> questions(server, r), "question_list");
        server.route(r -> refuse(server, r), "refuse_question");
        server.route(NewsRoutes::upload, "upload_file", "upload_image", "image_upload");
        server.route(r -> answer(server, r), "answer_question");
        server.route(NewsRoutes::answerSetup, "answer_setup");
        server.route(r -> charges(server, r), "charge_list");
        server.route(r -> count(server, r, "count"), "answer_play_count");
        server.route(r -> count(server, r, "browseSum"), "answer_browse_url");
    }

    /**
     * The news form of SEND_COMMENT ("newsTimesId", "commentsId", "content"): the token's user replies to the news
     * comment "commentsId"; data.commentId is the reply's id.
     */
    public static Object sendNewsReply(StubServer server, Request r)
    {
        JSONObject target = comment(server, r.param("commentsId"));
        JSONObject reply = newComment(target.getString("newsTimesId"), r);
        reply.put("topId", isTop(target) ? target.getString("id") : target.getString("topId"));
        reply.put("targetCommentsId", target.getString("id"));
        reply.put("targetId", target.getString("userId"));
        server.store().insert("newsComments", "id", reply);
        return data("commentId", reply.getString("id"));
    }

    /** The news form of DELETE_COMMENT / COMMENT_DELETE ("commentsId"): the token's user's news comment and its replies go. */
    public static Object deleteNewsComment(StubServer server, Request r)
    {
        JSONObject c = comment(server, r.param("commentsId"));
        if (!r.me().getString("userId").equals(c.getString("userId")))
        {
            throw new StubServer.Failure("1403", "只能删除自己的评论");
        }
        server.store().remove("newsComments", "topId", c.getString("id"));
        server.store().remove("newsComments", "id", c.getString("id"));
        return null;
    }

    private static Object labels(StubServer server)
    {
        List<JSONObject> list = server.store().all("newsLabels");
        list.sort(Comparator.comparingInt(l -> l.getIntValue("sortId")));
        return data("list", list);
    }

    /** data.newsList: a page (first page 0) of the label's news, pinned first, then newest first, with their counts. */
    private static Object labelNews(StubServer server, Request r)
    {
        List<JSONObject> news = server.store().findAll("news", "labelId", r.param("labelId"));
        news.sort(Comparator.comparingInt((JSONObject n) -> n.getIntValue("isTop"))
                .thenComparingLong(n -> n.getLongValue("releaseTime")).reversed());
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject n : r.page(news, "page", "size", 0))
        {
            JSONObject item = (JSONObject) n.clone();
            item.put("commentsCount", server.store().findAll("newsComments", "newsTimesId", n.getString("id")).size());
            item.put("favorsCount", favorUsers(n).size());
            page.add(item);
        }
        return data("newsList", page);
    }

    private static Object newsDetail(StubServer server, Request r)
    {
        JSONObject news = news(server, r.param("newsTimesId"));
        JSONObject data = new JSONObject(true);
        data.put("newsTimesId", news.getString("id"));
        data.put("title", news.getString("title"));
        data.put("newsAbstract", news.getString("newsAbstract"));
        data.put("coverThumbnailUrl", news.getString("coverThumbnailUrl"));
        data.put("commentsCount", server.store().findAll("newsComments", "newsTimesId", news.getString("id")).size());
        data.put("favorsCount", favorUsers(news).size());
        data.put("favors", favored(news, r.user()) ? 1 : 0);
        return data;
    }

    /** A comment of the token's user on the news "newsTimesId"; data.commentId is its id. */
    private static Object newsComment(StubServer server, Request r)
    {
        JSONObject comment = newComment(news(server, r.param("newsTimesId")).getString("id"), r);
        comment.put("topId", "");
        server.store().insert("newsComments", "id", comment);
        return data("commentId", comment.getString("id"));
    }

    /** data.commentsList: a page (first page 0) of the news' comments, newest first, each with its reply count and first 3 replies. */
    private static Object newsComments(StubServer server, Request r)
    {
        List<JSONObject> top = new ArrayList<>();
        for (JSONObject c : server.store().findAll("newsComments", "newsTimesId", r.param("newsTimesId")))
        {
            if (isTop(c))
            {
                top.add(0, c);
            }
        }
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject c : r.page(top, "page", "size", 0))
        {
            List<JSONObject> replies = server.store().findAll("newsComments", "topId", c.getString("id"));
            List<JSONObject> preview = new ArrayList<>();
            for (JSONObject reply : replies.subList(0, Math.min(3, replies.size())))
            {
                JSONObject item = commentItem(server, reply, null);
                item.put("commentId", reply.getString("id"));
                preview.add(item);
            }
            JSONObject item = commentItem(server, c, r.user());
            item.put("commentsCount", replies.size());
            item.put("replyList", preview);
            page.add(item);
        }
        return data("commentsList", page);
    }

    /** data.replyList: a page (first page 0) of the replies under the comment "commentsId", oldest first; data.repayCount: all of them. */
    private static Object replies(StubServer server, Request r)
    {
        List<JSONObject> all = server.store().findAll("newsComments", "topId", comment(server, r.param("commentsId")).getString("id"));
        List<JSONObject> page = new ArrayList<>();
        for (JSONObject c : r.page(all, "page", "size", 0))
        {
            page.add(commentItem(server, c, r.user()));
        }
        JSONObject data = data("replyList", page);
        data.put("repayCount", all.size());
        return data;
    }

    /** The question "questionId" with its asker, its answerer and the answer's praises and comments. */
    private static Object questionDetail(StubServer server, Request r)
    {
        JSONObject q = question(server, "questionId", r.param("questionId"));
        JSONObject answerer = user(server, q.getString("answererId"));
        JSONObject data = (JSONObject) q.clone();
        for (String field : new String[]{"nickName", "userName", "portrait", "flagCode", "school", "specialty"})
        {
            data.put(field, answerer.getString(field));
        }
        data.put("userId", q.getString("answererId"));
        data.put("questionState", q.getString("state"));
        data.put("questionOwnerId", q.getString("askerId"));
        data.put("questionOwnerName", user(server, q.getString("askerId")).getString("nickName"));
        List<JSONObject> favors = new ArrayList<>();
        for (Object userId : favorUsers(q))
        {
            JSONObject u = user(server, String.valueOf(userId));
            JSONObject praise = new JSONObject(true);
            praise.put("userId", userId);
            praise.put("userName", u.getString("userName"));
            praise.put("nickName", u.getString("nickName"));
            praise.put("url", u.getString("portrait"));
            favors.add(praise);
        }
        data.put("favorsList", favors);
        data.put("favorState", favored(q, r.user()) ? "1" : "0");
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject c : server.store().findAll("comments", "dynamicsId", q.getString("answerId")))
        {
            if ("1".equals(c.getString("type")))
            {
                JSONObject item = (JSONObject) c.clone();
                item.put("nickName", user(server, c.getString("userId")).getString("nickName"));
                item.put("userName", user(server, c.getString("userId")).getString("userName"));
                item.put("targetNickName", user(server, c.getString("targetId")).getString("nickName"));
                comments.add(item);
            }
        }
        data.put("commentsList", comments);
        return data;
    }

    /** The token's user praises ("0") or stops praising ("1") the answer "dynamicsId". */
    private static Object praise(StubServer server, Request r, String operation)
    {
        JSONObject q = question(server, "answerId", r.param("dynamicsId"));
        favorUsers(q).remove(r.me().getString("userId"));
        if ("0".equals(operation))
        {
            favorUsers(q).add(r.me().getString("userId"));
        }
        return null;
    }

    /**
     * data.list by "state": 0 the questions put to the token's user that wait for an answer (all of them); 1 a page
     * (first page 0) of those the user answered, newest first; 2 a page of the open questions (put to nobody) that
     * wait for an answer, but for the user's own.
     */
    private static Object questions(StubServer server, Request r)
    {
        String me = r.me().getString("userId");
        String state = r.param("state", "0");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : server.store().all("questions"))
        {
            boolean open = "0".equals(q.getString("appointedState")) && q.getString("answererId") == null;
            if ("2".equals(state) ? open && "0".equals(q.getString("state")) && !me.equals(q.getString("askerId"))
                    : me.equals(q.getString("answererId")) && state.equals(q.getString("state")))
            {
                JSONObject item = (JSONObject) q.clone();
                JSONObject asker = user(server, q.getString("askerId"));
                item.put("avator", asker.getString("portrait"));
                item.put("name", asker.getString("nickName"));
                item.put("nickname", asker.getString("nickName"));
                item.put("duration", q.getString("answerDuration"));
                list.add(item);
            }
        }
        if ("1".equals(state))
        {
            list.sort(Comparator.comparingLong((JSONObject q) -> q.getLongValue("answerTime")).reversed());
        }
        return data("list", "0".equals(state) ? list : r.page(list, "page", "size", 0));
    }

    /** The token's user turns down the question "questionId" put to them, for the "reason" given. */
    private static Object refuse(StubServer server, Request r)
    {
        JSONObject q = question(server, "questionId", r.param("questionId"));
        if (!r.me().getString("userId").equals(q.getString("answererId")) || !"0".equals(q.getString("state")))
        {
            throw new StubServer.Failure("1409", "该问题不能再拒绝");
        }
        q.put("state", "2");
        q.put("refuseReason", r.param("reason", ""));
        return null;
    }

    /** The single "file" part (or the repeated "files" parts), kept by the server; data.url (and data.urls) is where it is served. */
    private static Object upload(Request r)
    {
        List<Request.Upload> files = r.files("file").isEmpty() ? r.files("files") : r.files("file");
        if (files.isEmpty())
        {
            throw new StubServer.Failure("1400", "没有收到文件");
        }
        List<String> urls = new ArrayList<>();
        files.forEach(f -> urls.add(f.url));
        return data("url", urls.get(0)).fluentPut("urls", urls);
    }

    /**
     * The token's user answers the question "questionId" (put to them, or an open one) with the uploaded audio "url"
     * lasting "duration" ms; data.url is the answer's share link.
     */
    private static Object answer(StubServer server, Request r)
    {
        String me = r.me().getString("userId");
        JSONObject q = question(server, "questionId", r.param("questionId"));
        String answerer = q.getString("answererId");
        if (!"0".equals(q.getString("state")) || !(answerer == null ? "0".equals(q.getString("appointedState")) : answerer.equals(me)))
        {
            throw new StubServer.Failure("1409", "该问题已不能回答");
        }
        long answerId = 3500;
        for (JSONObject o : server.store().all("questions"))
        {
            answerId = Math.max(answerId, o.getLongValue("answerId"));
        }
        q.put("answerId", String.valueOf(answerId + 1));
        q.put("answererId", me);
        q.put("answerUrl", r.param("url"));
        q.put("answerDuration", r.param("duration"));
        q.put("answerTime", String.valueOf(System.currentTimeMillis()));
        q.put("state", "1");
        return data("url", "{host}/files/share.html?type=5&xid=" + q.getString("answerId"));
    }

    /** "state" 1 turns the token's user's paid answers on at "price" (yuan), 0 turns them off. */
    private static Object answerSetup(Request r)
    {
        JSONObject me = r.me();
        me.put("questionStatus", r.param("state", "0"));
        if (r.param("price") != null)
        {
            me.put("price", r.param("price"));
        }
        return null;
    }

    /** data.list: a page (first page 0) of the token's user's charges of "type" (1 income, 0 spending), newest first. */
    private static Object charges(StubServer server, Request r)
    {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : server.store().findAll("charges", "userId", r.me().getString("userId")))
        {
            if (r.param("type", "0").equals(c.getString("type")))
            {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JSONObject c) -> c.getString("date")).reversed());
        return data("list", r.page(list, "page", "size", 0));
    }

    /** One more play ("count") or listen ("browseSum") of the answer "answerId" (some callers send its question's id). */
    private static Object count(StubServer server, Request r, String field)
    {
        JSONObject q = server.store().find("questions", "answerId", r.param("answerId"));
        if (q == null)
        {
            q = question(server, "questionId", r.param("answerId"));
        }
        q.put(field, q.getLongValue(field) + 1);
        return null;
    }

    /** The token's user praises (operation "0") or stops praising ("1") a news or a news comment. */
    private static Object favor(JSONObject o, Request r)
    {
        String me = r.me().getString("userId");
        favorUsers(o).remove(me);
        if ("0".equals(r.param("operation")))
        {
            favorUsers(o).add(me);
        }
        return null;
    }

    /** A news comment as the lists show it: its author's names and portrait, its target's names, its praises. */
    private static JSONObject commentItem(StubServer server, JSONObject c, JSONObject me)
    {
        JSONObject item = (JSONObject) c.clone();
        JSONObject author = user(server, c.getString("userId"));
        for (String field : new String[]{"nickName", "userName", "portrait", "temporary"})
        {
            item.put(field, author.getString(field));
        }
        item.put("targetName", user(server, c.getString("targetId")).getString("userName"));
        item.put("targetNickName", user(server, c.getString("targetId")).getString("nickName"));
        item.put("favorsCount", favorUsers(c).size());
        item.put("favors", favored(c, me) ? 1 : 0);
        item.put("own", me != null && me.getString("userId").equals(c.getString("userId")) ? 1 : 0);
        return item;
    }

    private static JSONObject newComment(String newsId, Request r)
    {
        JSONObject c = new JSONObject(true);
        c.put("newsTimesId", newsId);
        c.put("userId", r.me().getString("userId"));
        c.put("content", r.param("content", ""));
        c.put("time", System.currentTimeMillis());
        return c;
    }

    private static boolean isTop(JSONObject comment)
    {
        return comment.getString("topId") == null || comment.getString("topId").isEmpty();
    }

    /** The object's "favorUsers": the ids of the users who praised it (created empty when missing). */
    private static JSONArray favorUsers(JSONObject o)
    {
        if (o.getJSONArray("favorUsers") == null)
        {
            o.put("favorUsers", new JSONArray());
        }
        return o.getJSONArray("favorUsers");
    }

    private static boolean favored(JSONObject o, JSONObject user)
    {
        return user != null && favorUsers(o).contains(user.getString("userId"));
    }

    private static JSONObject news(StubServer server, String id)
    {
        return found(server.store().find("news", "id", id), "该资讯不存在");
    }

    private static JSONObject comment(StubServer server, String id)
    {
        return found(server.store().find("newsComments", "id", id), "该评论不存在");
    }

    private static JSONObject question(StubServer server, String field, String value)
    {
        return found(server.store().find("questions", field, value), "该问题不存在");
    }

    private static JSONObject found(JSONObject o, String message)
    {
        if (o == null)
        {
            throw new StubServer.Failure("1404", message);
        }
        return o;
    }

    /** The user "userId", or an empty object when there is none. */
    private static JSONObject user(StubServer server, String userId)
    {
        JSONObject user = server.store().find("users", "userId", userId);
        return user == null ? new JSONObject() : user;
    }

    private static JSONObject data(String name, Object value)
    {
        JSONObject data = new JSONObject(true);
        data.put(name, value);
        return data;
    }
}
