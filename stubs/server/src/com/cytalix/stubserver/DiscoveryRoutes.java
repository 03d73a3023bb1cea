// Stand-in for the app's backend server: schools, organisations, privileges and ambassadors (collections "schools",
// "organizations", "orgMembers", "privileges", "ambassadorApplies"; read from others: "users", "dynamics" (posts),
// "activities", "follows" {userId, followUserId}).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> list(schoolRows(server, r.page(server.store().all("schools"), "page", "size", 0))),
                "school_list");
        server.route(r -> searchSchools(server, r), "search_school", "school_search", "school_search_url");
        server.route(r -> schoolDetail(server, r), "school_detail");
        server.route(r -> praiseSchool(server, r), "school_praise");
        server.route(r -> students(server, r), "school_student_list");
        server.route(r -> organizations(server, r), "organization_list");
        server.route(r -> orgInfo(server, r), "org_info");
        server.route(r -> orgDynamics(server, r), "org_dynamics_list");
        server.route(r -> orgActivities(server, r), "org_activity_list");
        server.route(r -> bindOrg(server, r), "bind_org");
        server.route(r -> list(server.store().all("privileges")), "my_privileges");
        server.route(r -> ambassadorApply(server, r), "ambassador_apply");
        server.route(r -> ambassadorActivities(server, r), "ambassador_activity_list");
    }

    private static JSONObject list(Object list)
    {
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }

    private static JSONObject school(StubServer server, String schoolId)
    {
        JSONObject school = server.store().find("schools", "schoolId", schoolId);
        if (school == null)
        {
            throw new StubServer.Failure("4001", "没有该学校的相关主页");
        }
        return school;
    }

    /** Certified returnees ("returneesStatus" 2) of a school, in the stored order. */
    private static List<JSONObject> alumni(StubServer server, String schoolId)
    {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject u : server.store().findAll("users", "schoolId", schoolId))
        {
            if ("2".equals(u.getString("returneesStatus")))
            {
                found.add(u);
            }
        }
        return found;
    }

    /** Schools are stored with "countryname" or "countryName". */
    private static String country(JSONObject school)
    {
        return school.containsKey("countryname") ? school.getString("countryname") : school.getString("countryName");
    }

    private static boolean follows(StubServer server, JSONObject me, String userId)
    {
        if (me == null)
        {
            return false;
        }
        for (JSONObject f : server.store().findAll("follows", "userId", me.getString("userId")))
        {
            if (userId.equals(f.getString("followUserId")))
            {
                return true;
            }
        }
        return false;
    }

    /** Rows of the school list: the school with its first three certified alumni. */
    private static List<JSONObject> schoolRows(StubServer server, List<JSONObject> schools)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject s : schools)
        {
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"schoolId", "schoolName", "schoolLocalName", "flagCode", "schoolFlag"})
            {
                row.put(key, s.getString(key));
            }
            row.put("totalFavors", s.getIntValue("totalFavors"));
            List<JSONObject> alumnus = new ArrayList<>();
            for (JSONObject u : alumni(server, s.getString("schoolId")))
            {
                if (alumnus.size() < 3)
                {
                    alumnus.add(new JSONObject(true).fluentPut("userId", u.getString("userId"))
                            .fluentPut("portrait", u.getString("portrait")).fluentPut("roleExt", u.getString("roleExt")));
                }
            }
            row.put("alumnus", alumnus);
            rows.add(row);
        }
        return rows;
    }

    /** Schools whose English or local name holds "key" (any case), optionally of one "countryId". */
    private static Object searchSchools(StubServer server, Request r)
    {
        String key = r.param("key", "").toLowerCase();
        String countryId = r.param("countryId", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject s : server.store().all("schools"))
        {
            boolean named = String.valueOf(s.getString("schoolName")).toLowerCase().contains(key)
                    || String.valueOf(s.getString("schoolLocalName")).toLowerCase().contains(key);
            if (named && (countryId.isEmpty() || countryId.equals(s.getString("countryId"))))
            {
                JSONObject row = new JSONObject(true);
                row.put("collegeid", s.getString("schoolId"));
                row.put("collegename", s.getString("schoolName"));
                row.put("collegeEnName", s.getString("schoolLocalName"));
                row.put("collegeLocalName", s.getString("schoolLocalName"));
                row.put("countryid", s.getString("countryId"));
                row.put("countryname", country(s));
                row.put("flagCode", s.getString("flagCode"));
                row.put("schoolBadge", s.getString("schoolBadge"));
                row.put("schoolFlag", s.getString("schoolFlag"));
                row.put("firstLetters", String.valueOf(s.getString("schoolLocalName")).substring(0, 1).toUpperCase());
                row.put("order", found.size());
                found.add(row);
            }
        }
        return list(r.page(found, "page", "size", 0));
    }

    /**
     * The school page. representativeStatus is the caller's ambassador application for this school: 0 waiting for
     * review, 1 accepted, 2 none.
     */
    private static Object schoolDetail(StubServer server, Request r)
    {
        JSONObject s = school(server, r.param("schoolId"));
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"flagCode", "intro", "schoolBadge", "schoolFlag", "schoolLocalName", "schoolName"})
        {
            data.put(key, s.getString(key));
        }
        data.put("countryName", country(s));
        data.put("id", s.getString("schoolId"));
        data.put("images", s.containsKey("images") ? s.getJSONArray("images") : new JSONArray());
        data.put("totalFavors", s.getIntValue("totalFavors"));
        int rank = 1;
        for (JSONObject other : server.store().all("schools"))
        {
            rank += other.getIntValue("totalFavors") > s.getIntValue("totalFavors") ? 1 : 0;
        }
        data.put("favorRanking", String.valueOf(rank));
        int status = 2;
        JSONObject me = r.user();
        if (me != null)
        {
            for (JSONObject a : server.store().findAll("ambassadorApplies", "userId", me.getString("userId")))
            {
                if (s.getString("schoolId").equals(a.getString("schoolId")))
                {
                    status = a.getIntValue("status");
                }
            }
        }
        data.put("representativeStatus", status);
        return data;
    }

    /** Each praise of a logged-in user adds one to the school's count. */
    private static Object praiseSchool(StubServer server, Request r)
    {
        r.me();
        JSONObject s = school(server, r.param("schoolId"));
        synchronized (s)
        {
            s.put("totalFavors", s.getIntValue("totalFavors") + 1);
        }
        return new JSONObject().fluentPut("totalFavors", s.getIntValue("totalFavors"));
    }

    private static Object students(StubServer server, Request r)
    {
        JSONObject me = r.user();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : r.page(alumni(server, school(server, r.param("schoolId")).getString("schoolId")), "page",
                "size", 0))
        {
            JSONObject row = new JSONObject(true);
            for (String key : new String[]{"userId", "userName", "nickName", "portrait", "temporary", "roleExt",
                    "degreeName", "specialty", "schoolTime", "flagCode", "preStatus", "industryTag", "memberNames",
                    "memberUrls"})
            {
                row.put(key, u.getString(key));
            }
            row.put("isFollow", follows(server, me, u.getString("userId")) ? 1 : 0);
            rows.add(row);
        }
        return list(rows);
    }

    private static Object organizations(StubServer server, Request r)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject o : r.page(server.store().all("organizations"), "page", "size", 0))
        {
            rows.add(new JSONObject(true).fluentPut("orgId", o.getString("orgId")).fluentPut("orgName", o.getString("orgName"))
                    .fluentPut("orgDesc", o.getString("introduction")).fluentPut("orgUserId", o.getString("associatedUserId"))
                    .fluentPut("portail", o.getString("imgUrl")));
        }
        return list(rows);
    }

    private static JSONObject org(StubServer server, String orgId)
    {
        JSONObject org = server.store().find("organizations", "orgId", orgId);
        if (org == null)
        {
            throw new StubServer.Failure("4002", "没有找到相关组织");
        }
        return org;
    }

    /** The member record of the organisation that the user has bound, or null. */
    private static JSONObject boundMember(StubServer server, String orgId, JSONObject me)
    {
        for (JSONObject m : server.store().findAll("orgMembers", "orgId", orgId))
        {
            if (me != null && me.getString("userId").equals(m.getString("boundUserId")))
            {
                return m;
            }
        }
        return null;
    }

    /**
     * The organisation page: counts of its posts, activities, praises on its posts and followers of its user;
     * checkStatus 1 when the caller has bound a member record (a member), 2 otherwise.
     */
    private static Object orgInfo(StubServer server, Request r)
    {
        JSONObject org = org(server, r.param("orgId"));
        JSONObject me = r.user();
        String orgUser = org.getString("associatedUserId");
        List<JSONObject> posts = server.store().findAll("dynamics", "organizationId", org.getString("orgId"));
        int favors = 0;
        for (JSONObject p : posts)
        {
            favors += p.getJSONArray("favorsList") == null ? 0 : p.getJSONArray("favorsList").size();
        }
        boolean member = boundMember(server, org.getString("orgId"), me) != null;
        JSONObject data = new JSONObject(true);
        for (String key : new String[]{"orgName", "introduction", "imgUrl", "applyUrl", "disable", "limited"})
        {
            data.put(key, org.getString(key));
        }
        data.put("associatedUserId", orgUser);
        data.put("actNum", server.store().findAll("activities", "orgUserId", orgUser).size());
        data.put("dynamicsCount", posts.size());
        data.put("favorsCount", favors);
        data.put("memberCount", server.store().findAll("follows", "followUserId", orgUser).size());
        data.put("isfollow", follows(server, me, orgUser) ? 1 : 0);
        data.put("isOneself", me != null && orgUser.equals(me.getString("userId")) ? 1 : 0);
        data.put("bind", member ? "1" : "0");
        data.put("checkStatus", member ? 1 : 2);
        return data;
    }

    /** The organisation's posts, newest first, each with the caller's praise state. */
    private static Object orgDynamics(StubServer server, Request r)
    {
        JSONObject org = org(server, r.param("organizationId"));
        JSONObject me = r.user();
        List<JSONObject> posts = server.store().findAll("dynamics", "organizationId", org.getString("orgId"));
        posts.sort((a, b) -> String.valueOf(b.getString("timestamp")).compareTo(String.valueOf(a.getString("timestamp"))));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : r.page(posts, "page", "size", 0))
        {
            JSONObject row = (JSONObject) p.clone();
            boolean praised = false;
            JSONArray favors = p.getJSONArray("favorsList");
            for (int i = 0; favors != null && me != null && i < favors.size(); i++)
            {
                praised |= me.getString("userId").equals(favors.getJSONObject(i).getString("userId"));
            }
            row.put("favorState", praised ? "1" : "0");
            row.put("followState", follows(server, me, p.getString("userId")) ? "1" : "0");
            rows.add(row);
        }
        return list(rows);
    }

    /** The activities organised by the organisation's user. */
    private static Object orgActivities(StubServer server, Request r)
    {
        JSONObject org = org(server, r.param("orgId"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : r.page(server.store().findAll("activities", "orgUserId", org.getString("associatedUserId")),
                "page", "size", 0))
        {
            rows.add(new JSONObject(true).fluentPut("id", a.getString("activityId"))
                    .fluentPut("activityTitle", a.getString("title")).fluentPut("activityCoverUrl", a.getString("imgUrl"))
                    .fluentPut("source", "1"));
        }
        return list(rows);
    }

    /**
     * Binds the caller to the organisation's member record of the same name and phone: the phone sent, or without
     * one the caller's own. match 1: bound; 0: no record for the caller's own phone (ask for the phone); 3: the phone
     * sent has no record of the caller's name.
     */
    private static Object bindOrg(StubServer server, Request r)
    {
        JSONObject me = r.me();
        String orgId = org(server, r.param("organizationId")).getString("orgId");
        String phone = r.param("cellphone", "");
        String wanted = phone.isEmpty() ? me.getString("cellphone") : phone;
        int match = phone.isEmpty() ? 0 : 3;
        for (JSONObject m : server.store().findAll("orgMembers", "orgId", orgId))
        {
            if (String.valueOf(wanted).equals(m.getString("cellphone"))
                    && String.valueOf(me.getString("userName")).equals(m.getString("userName")))
            {
                m.put("boundUserId", me.getString("userId"));
                match = 1;
            }
        }
        return new JSONObject().fluentPut("match", match);
    }

    /** Stores the caller's application as ambassador of the caller's school, waiting for review (status 0). */
    private static Object ambassadorApply(StubServer server, Request r)
    {
        JSONObject me = r.me();
        if (r.param("selfImgs", "").isEmpty())
        {
            throw new StubServer.Failure("4003", "请上传您的个人照片");
        }
        JSONObject apply = new JSONObject(true);
        apply.put("userId", me.getString("userId"));
        apply.put("schoolId", me.getString("schoolId"));
        apply.put("status", 0);
        for (String key : new String[]{"province", "workplace", "jobTitle", "wechat", "email", "selfImgs", "campusExp",
                "campusImgs", "returnExp", "returnImgs"})
        {
            apply.put(key, r.param(key, ""));
        }
        server.store().insert("ambassadorApplies", "id", apply);
        return new JSONObject();
    }

    /** The activities the caller (an ambassador) has started: status 0 under review, 1 passed, 2 refused, 3 ended. */
    private static Object ambassadorActivities(StubServer server, Request r)
    {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : r.page(server.store().findAll("activities", "orgUserId", r.me().getString("userId")), "page",
                "size", 0))
        {
            rows.add(new JSONObject(true).fluentPut("name", a.getString("title")).fluentPut("img", a.getString("imgUrl"))
                    .fluentPut("status", a.getString("status")).fluentPut("reason", a.getString("reason")));
        }
        return list(rows);
    }
}
