// Stand-in for the app's backend server: the me tab, profiles, study status, certification and user pages
// (collections "countries", "professions", "industries", "identifications", "educationExps", "workExps", "visits",
// "userBadges"; read from others: "users", "schools", "dynamics" (posts), "invites", "signUps", "questions" with
// their answers, "comments", "follows" {userId, followUserId}).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class MeRoutes
{
    private static final String[] DEGREES = {"3", "本科", "4", "硕士", "5", "博士", "7", "offer holder", "8", "其它"};

    public static void register(StubServer server)
    {
        server.route(r -> userCenter(server, r), "user_center");
        server.route(r -> stats(server, r), "user_stats");
        server.route(r -> modifyUserInfo(r), "modify_user_info");
        server.route(r -> studyStatus(server, r), "submit_seax_info", "save_pre_info");
        server.route(r -> list(r.page(countries(server, r.param("key", "")), "page", "size", 0)), "search_country");
        server.route(r -> hotCountries(server), "hot_country");
        server.route(r -> list(r.page(professions(server, r.param("specialtyName", "")), "page", "size", 0)),
                "profession_list");
        server.route(r -> identify(server, r), "identification_submit");
        server.route(r -> updateIntro(r), "update_intro");
        server.route(r -> saveWorkExp(server, r, false), "add_work_exp");
        server.route(r -> saveWorkExp(server, r, true), "update_work_exp");
        server.route(r -> deleteWorkExp(server, r), "delete_work_exp");
        server.route(r -> list(server.store().all("industries")), "industry_list_url");
        server.route(r -> aboutTa(server, r), "about_ta");
        server.route(r -> userPosts(server, r), "user_witter_list");
        server.route(r -> fans(server, r), "fans_list");
        server.route(r -> visitors(server, r), "visitor_list");
        server.route(r -> badges(server, r), "user_org_list");
        server.route(r -> saveBadges(server, r), "save_selected_orgs");
        server.route(r -> readBadges(server, r), "read_org_badges");
    }

    private static JSONObject list(Object list)
    {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private static JSONObject user(StubServer server, String userId)
    {
        JSONObject user = server.store().find("users", "userId", userId);
        if (user == null)
        {
            throw new StubServer.Failure("1006", "找不到该用户");
        }
        return user;
    }

    /** The user "userId", or the token's user when none is sent. */
    private static JSONObject userOrMe(StubServer server, Request r)
    {
        String userId = r.param("userId", "");
        return userId.isEmpty() ? r.me() : user(server, userId);
    }

    private static boolean follows(StubServer server, String userId, String followUserId)
    {
        for (JSONObject f : server.store().findAll("follows", "userId", userId))
        {
            if (followUserId.equals(f.getString("followUserId")))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * A user's answer (GET_USER_INFO, USER_INFO: {"userInfo"}) as the viewer (or nobody) sees it: whether the viewer
     * follows the user, and back; the user's follow, fan, visit, post, invitation, answer and sign-up counts. A
     * viewer opening another user's page adds a visit.
     */
    static Object viewedBy(StubServer server, JSONObject data, JSONObject viewer)
    {
        Store store = server.store();
        JSONObject info = data.getJSONObject("userInfo");
        String userId = info.getString("userId");
        String viewerId = viewer == null ? "" : viewer.getString("userId");
        if (viewer != null && !viewerId.equals(userId))
        {
            store.insert("visits", "id", new JSONObject(true).fluentPut("userId", userId).fluentPut("visitorId", viewerId)
                    .fluentPut("time", System.currentTimeMillis()));
        }
        boolean followed = follows(server, viewerId, userId);
        info.put("isFollowed", followed ? "1" : "0");
        info.put("isMutalFollow", followed && follows(server, userId, viewerId) ? 1 : 0);
        info.put("followCount", store.findAll("follows", "userId", userId).size());
        info.put("fansCount", store.findAll("follows", "followUserId", userId).size());
        info.put("checkCount", store.findAll("visits", "userId", userId).size());
        info.put("followAmount", info.getString("followCount"));
        info.put("fansAmout", info.getString("fansCount"));
        info.put("visitAmount", info.getString("checkCount"));
        info.put("dynamicCount", store.findAll("dynamics", "userId", userId).size());
        info.put("dateCount", store.findAll("invites", "userId", userId).size());
        info.put("helpCount", answers(server, userId, viewer).size());
        info.put("activityCount", store.findAll("signUps", "userId", userId).size());
        info.put("industry", info.getString("industry") == null ? "" : info.getString("industry"));
        return data;
    }

    /** The user's counts of posts, invitations, answers and sign-ups, and a page (first page 0) of the answers. */
    private static Object userCenter(StubServer server, Request r)
    {
        Store store = server.store();
        String userId = userOrMe(server, r).getString("userId");
        List<JSONObject> answers = answers(server, userId, r.user());
        JSONObject info = new JSONObject(true);
        info.put("userId", userId);
        info.put("dynamicCount", store.findAll("dynamics", "userId", userId).size());
        info.put("dateCount", store.findAll("invites", "userId", userId).size());
        info.put("helpCount", answers.size());
        info.put("activityCount", store.findAll("signUps", "userId", userId).size());
        JSONObject data = new JSONObject(true);
        data.put("userInfo", info);
        data.put("answList", r.page(answers, "page", "size", 0));
        return data;
    }

    /** The questions the user answered, newest answer first, with the answerer, the asker, praises and comments. */
    private static List<JSONObject> answers(StubServer server, String userId, JSONObject viewer)
    {
        JSONObject answerer = user(server, userId);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject q : server.store().findAll("questions", "answererId", userId))
        {
            if (!"1".equals(q.getString("state")))
            {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"questionId", "question", "answerId", "answerUrl", "answerDuration", "price"})
            {
                row.put(key, q.getString(key));
            }
            for (String key : new String[]{"nickName", "userName", "portrait", "flagCode", "school", "specialty"})
            {
                row.put(key, answerer.getString(key));
            }
            row.put("userId", userId);
            row.put("createTime", q.getString("answerTime"));
            row.put("count", q.getLongValue("count"));
            JSONObject asker = server.store().find("users", "userId", q.getString("askerId"));
            row.put("questionOwnerId", q.getString("askerId"));
            row.put("questionOwnerName", asker == null ? "" : asker.getString("nickName"));
            List<JSONObject> favors = new ArrayList<>();
            JSONArray favorUsers = q.getJSONArray("favorUsers") == null ? new JSONArray() : q.getJSONArray("favorUsers");
            for (Object id : favorUsers)
            {
                JSONObject u = server.store().find("users", "userId", String.valueOf(id));
                if (u != null)
                {
                    favors.add(new JSONObject(true).fluentPut("userId", u.getString("userId"))
                            .fluentPut("userName", u.getString("userName")).fluentPut("nickName", u.getString("nickName"))
                            .fluentPut("url", u.getString("portrait")));
                }
            }
            row.put("favorsList", favors);
            row.put("favorState", viewer != null && favorUsers.contains(viewer.getString("userId")) ? "1" : "0");
            List<JSONObject> comments = new ArrayList<>();
            for (JSONObject c : server.store().findAll("comments", "dynamicsId", q.getString("answerId")))
            {
                JSONObject u = server.store().find("users", "userId", c.getString("userId"));
                JSONObject comment = (JSONObject) c.clone();
                comment.put("nickName", u == null ? "" : u.getString("nickName"));
                comments.add(comment);
            }
            row.put("commentsList", comments);
            rows.add(row);
        }
        rows.sort(Comparator.comparingLong((JSONObject q) -> Long.parseLong(String.valueOf(q.getString("createTime"))))
                .reversed());
        return rows;
    }

    /** amount: the questions waiting for the token's user's answer; activityCount: the user's sign-ups. */
    private static Object stats(StubServer server, Request r)
    {
        String me = r.me().getString("userId");
        int waiting = 0;
        for (JSONObject q : server.store().findAll("questions", "answererId", me))
        {
            waiting += "0".equals(q.getString("state")) ? 1 : 0;
        }
        JSONObject data = new JSONObject(true);
        data.put("amount", waiting);
        data.put("activityCount", server.store().findAll("signUps", "userId", me).size());
        return data;
    }

    private static Object modifyUserInfo(Request r)
    {
        JSONObject me = r.me();
        for (String key : new String[]{"gender", "nickName", "portrait"})
        {
            if (r.param(key) != null)
            {
                me.put(key, r.param(key));
            }
        }
        return null;
    }

    /**
     * The study status: "preStatus" 0 wants to study abroad (with the "degree" wished), 1 abroad, 2 back home; the
     * country (by name, else by "countryId"), school and specialty picked or typed. The flag is the school's, else
     * the country's.
     */
    private static Object studyStatus(StubServer server, Request r)
    {
        JSONObject me = r.me();
        JSONObject country = server.store().find("countries", "countryname", r.param("countryName", ""));
        if (country == null)
        {
            country = server.store().find("countries", "countryid", r.param("countryId", ""));
        }
        JSONObject school = server.store().find("schools", "schoolId", r.param("schoolId", ""));
        String flag = school != null ? school.getString("flagCode") : country != null ? country.getString("flagCode") : "";
        me.put("countryId", r.param("countryId", ""));
        me.put("country", r.param("countryName", country == null ? "" : country.getString("countryname")));
        me.put("flagCode", flag);
        me.put("schoolId", r.param("schoolId", ""));
        me.put("school", r.param("schoolName", ""));
        me.put("specialtyId", r.param("specialtyId", ""));
        me.put("specialty", r.param("specialtyName", ""));
        me.put("preStatus", r.param("preStatus", "0"));
        me.put("state", "1");
        if (r.param("degree") != null)
        {
            me.put("degree", r.param("degree"));
        }
        return null;
    }

    /** Countries whose name holds the key, or whose pinyin starts with it (any case), in their order. */
    private static List<JSONObject> countries(StubServer server, String key)
    {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : server.store().all("countries"))
        {
            if (c.getString("countryname").contains(key) || c.getString("pinyin").startsWith(key.toLowerCase()))
            {
                found.add(c);
            }
        }
        found.sort(Comparator.comparingInt((JSONObject c) -> c.getIntValue("order")));
        return found;
    }

    private static Object hotCountries(StubServer server)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : countries(server, ""))
        {
            if ("1".equals(c.getString("hot")))
            {
                rows.add(new JSONObject(true).fluentPut("regionId", c.getString("countryid"))
                        .fluentPut("regionName", c.getString("countryname")));
            }
        }
        return list(rows);
    }

    /** Specialties whose Chinese or English name holds the key (any case). */
    private static List<JSONObject> professions(StubServer server, String key)
    {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : server.store().all("professions"))
        {
            if (p.getString("specialtyName").contains(key)
                    || p.getString("specialtyEnglishName").toLowerCase().contains(key.toLowerCase()))
            {
                found.add(p);
            }
        }
        return found;
    }

    /**
     * A certification for review: "type" 0 by a photo ("urls") of the degree or student card with school, specialty
     * and "degree", 1 by the number "ISECNumber" of the certificate; both with the real "name" and the years. The
     * user's status becomes 1 (under review) and the education shows on the about tab.
     */
    private static Object identify(StubServer server, Request r)
    {
        JSONObject me = r.me();
        if ("2".equals(me.getString("returneesStatus")))
        {
            throw new StubServer.Failure("1016", "您已通过认证");
        }
        JSONObject record = new JSONObject(true);
        for (String key : new String[]{"type", "name", "startTime", "endTime", "ISECNumber", "degree", "schoolId",
                "schoolName", "specialtyId", "specialtyName", "urls"})
        {
            record.put(key, r.param(key));
        }
        record.put("userId", me.getString("userId"));
        server.store().insert("identifications", "id", record);
        int degree = Arrays.asList(DEGREES).indexOf(r.param("degree", ""));
        JSONObject education = new JSONObject(true);
        education.put("userId", me.getString("userId"));
        education.put("degree", degree < 0 ? "" : DEGREES[degree + 1]);
        education.put("educationTime", r.param("startTime", "") + "-" + r.param("endTime", ""));
        education.put("school", r.param("schoolName", me.getString("school")));
        education.put("speciality", r.param("specialtyName", me.getString("specialty")));
        server.store().insert("educationExps", "xid", education);
        me.put("returneesStatus", "1");
        me.put("userName", r.param("name"));
        return null;
    }

    private static Object updateIntro(Request r)
    {
        JSONObject me = r.me();
        me.put("introduction", r.param("desc", ""));
        me.put("imgUrls", r.param("imgUrls", ""));
        return null;
    }

    private static JSONObject myWorkExp(StubServer server, Request r, JSONObject me)
    {
        JSONObject exp = server.store().find("workExps", "xid", r.param("id", ""));
        if (exp == null || !me.getString("userId").equals(exp.getString("userId")))
        {
            throw new StubServer.Failure("1040", "找不到该工作经历");
        }
        return exp;
    }

    /** Adds a work experience, or changes the one "id"; the user's industry is the latest one's. */
    private static Object saveWorkExp(StubServer server, Request r, boolean update)
    {
        JSONObject me = r.me();
        JSONObject exp = update ? myWorkExp(server, r, me) : new JSONObject(true);
        for (String key : new String[]{"company", "exp", "jobTitle", "industry", "industrySec", "serviceTime"})
        {
            exp.put(key, r.param(key, ""));
        }
        if (!update)
        {
            exp.put("userId", me.getString("userId"));
            server.store().insert("workExps", "xid", exp);
        }
        setIndustry(server, me);
        return null;
    }

    private static Object deleteWorkExp(StubServer server, Request r)
    {
        JSONObject me = r.me();
        server.store().remove("workExps", "xid", myWorkExp(server, r, me).getString("xid"));
        setIndustry(server, me);
        return null;
    }

    private static void setIndustry(StubServer server, JSONObject me)
    {
        List<JSONObject> exps = server.store().findAll("workExps", "userId", me.getString("userId"));
        JSONObject latest = exps.isEmpty() ? null : exps.get(exps.size() - 1);
        me.put("industry", latest == null ? "" : latest.getString("industry") + " " + latest.getString("industrySec"));
    }

    /** The user's educations and work experiences. */
    private static Object aboutTa(StubServer server, Request r)
    {
        String userId = userOrMe(server, r).getString("userId");
        JSONObject data = new JSONObject(true);
        data.put("status", "0");
        data.put("educationExp", server.store().findAll("educationExps", "userId", userId));
        data.put("workExp", server.store().findAll("workExps", "userId", userId));
        return data;
    }

    /** A page (first page 0) of the user's posts, newest first. */
    private static Object userPosts(StubServer server, Request r)
    {
        List<JSONObject> posts = server.store().findAll("dynamics", "userId", userOrMe(server, r).getString("userId"));
        posts.sort((a, b) -> String.valueOf(b.getString("timestamp")).compareTo(String.valueOf(a.getString("timestamp"))));
        return list(r.page(posts, "page", "size", 0));
    }

    /** A page (first page 0) of the users who follow the token's user, each with whether it is followed back. */
    private static Object fans(StubServer server, Request r)
    {
        String me = r.me().getString("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : server.store().findAll("follows", "followUserId", me))
        {
            JSONObject u = server.store().find("users", "userId", f.getString("userId"));
            if (u == null)
            {
                continue;
            }
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"userId", "nickName", "portrait", "temporary", "memberUrls", "memberNames",
                    "schoolTime", "flagCode", "school", "specialty", "preStatus"})
            {
                row.put(key, u.getString(key));
            }
            row.put("degree", u.getString("degreeName"));
            row.put("xid", u.getString("userId"));
            row.put("industryTag", u.getString("industry"));
            row.put("isFollowed", follows(server, me, u.getString("userId")) ? "1" : "0");
            rows.add(row);
        }
        return list(r.page(rows, "page", "size", 0));
    }

    /** A page (first page 0) of the latest visits to the user's page, newest first. */
    private static Object visitors(StubServer server, Request r)
    {
        List<JSONObject> visits = server.store().findAll("visits", "userId", userOrMe(server, r).getString("userId"));
        visits.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("time")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : r.page(visits, "page", "size", 0))
        {
            JSONObject u = server.store().find("users", "userId", v.getString("visitorId"));
            if (u != null)
            {
                rows.add(new JSONObject(true).fluentPut("userId", u.getString("userId"))
                        .fluentPut("userName", u.getString("userName")).fluentPut("nickName", u.getString("nickName"))
                        .fluentPut("portrait", u.getString("portrait")).fluentPut("temporary", u.getString("temporary"))
                        .fluentPut("time", v.getLongValue("time")));
            }
        }
        JSONObject data = list(rows);
        data.put("size", visits.size());
        return data;
    }

    /** The user's organisation badges: type "0" is locked, selected 1 shows on the user's labels (at most three). */
    private static Object badges(StubServer server, Request r)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : server.store().findAll("userBadges", "userId", userOrMe(server, r).getString("userId")))
        {
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"id", "orgId", "orgName", "memberLogo", "introduction", "type"})
            {
                row.put(key, b.getString(key));
            }
            row.put("selected", b.getIntValue("selected"));
            rows.add(row);
        }
        return list(rows);
    }

    /** Selects the badges "ids" (comma list, at most three; locked ones stay as they are) for the user's labels. */
    private static Object saveBadges(StubServer server, Request r)
    {
        JSONObject me = r.me();
        List<String> ids = new ArrayList<>();
        for (String id : r.param("ids", "").split(","))
        {
            if (!id.isEmpty())
            {
                ids.add(id);
            }
        }
        if (ids.size() > 3)
        {
            throw new StubServer.Failure("1030", "最多选择3个徽章");
        }
        List<JSONObject> mine = server.store().findAll("userBadges", "userId", me.getString("userId"));
        StringBuilder urls = new StringBuilder();
        StringBuilder names = new StringBuilder();
        for (JSONObject b : mine)
        {
            if (!"0".equals(b.getString("type")))
            {
                b.put("selected", ids.contains(b.getString("id")) ? 1 : 0);
            }
        }
        for (String id : ids)
        {
            for (JSONObject b : mine)
            {
                if (id.equals(b.getString("id")) && b.getIntValue("selected") == 1)
                {
                    urls.append(urls.length() == 0 ? "" : ",").append(b.getString("memberLogo"));
                    names.append(names.length() == 0 ? "" : ",").append(b.getString("orgName"));
                }
            }
        }
        me.put("memberUrls", urls.toString());
        me.put("memberNames", names.toString());
        return null;
    }

    /** Marks the token's user's badges of the organisations "orgIds" (comma list) as seen. */
    private static Object readBadges(StubServer server, Request r)
    {
        List<String> orgIds = Arrays.asList(r.param("orgIds", "").split(","));
        for (JSONObject b : server.store().findAll("userBadges", "userId", r.me().getString("userId")))
        {
            if (orgIds.contains(b.getString("orgId")))
            {
                b.put("read", "1");
            }
        }
        return null;
    }
}
