// Stand-in for the app's backend server: joining an activity's group chat from a web page (members in
// "groupMembers": {activityId, userId}, the group being the activity's hxGroupId), and video posts: an upload
// auth for each video ("videos": {videoId, uploadAuth, title, userId, playUrl, coverUrl}), the upload address
// the upload client POSTs the file to, the uploaded video's addresses, and publishing it as a post ("dynamics").
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.UUID;

public class WebRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> joinChatGroup(server.store(), r), "join_chat_group");
        server.route(r -> uploadAuth(server.store(), r), "video_upload_auth", "vod_upload_auth");
        server.route(r -> upload(server.store(), r), "vod_upload");
        server.route(r -> videoInfo(video(server.store(), r)), "vod_video_info");
        server.route(r -> publish(server.store(), r), "video_publish");
    }

    /** status 0 when the user joins the group now, 1 when already a member. */
    private static Object joinChatGroup(Store store, Request r)
    {
        String userId = r.me().getString("userId");
        JSONObject activity = store.find("activities", "hxGroupId", r.param("hxGroupId"));
        if (activity == null)
        {
            throw new StubServer.Failure("1001", "群组不存在");
        }
        JSONObject data = new JSONObject();
        data.put("status", 1);
        List<JSONObject> members = store.findAll("groupMembers", "activityId", activity.getString("activityId"));
        if (members.stream().noneMatch(m -> userId.equals(m.getString("userId"))))
        {
            store.insert("groupMembers", "id", new JSONObject(true).fluentPut("activityId",
                    activity.getString("activityId")).fluentPut("userId", userId));
            data.put("status", 0);
        }
        return data;
    }

    private static Object uploadAuth(Store store, Request r)
    {
        JSONObject video = new JSONObject(true);
        video.put("userId", r.me().getString("userId"));
        video.put("title", r.param("title", r.param("fileName", "")));
        video.put("uploadAuth", UUID.randomUUID().toString());
        store.insert("videos", "videoId", video);
        JSONObject data = new JSONObject(true);
        data.put("videoId", video.getString("videoId"));
        data.put("uploadAuth", video.getString("uploadAuth"));
        data.put("uploadAddress", "{host}/api/vod_upload");
        data.put("requestId", UUID.randomUUID().toString());
        return data;
    }

    /** The upload client's multipart POST: the "file" of the video whose "uploadAuth" it sends. */
    private static Object upload(Store store, Request r)
    {
        JSONObject video = store.find("videos", "uploadAuth", r.param("uploadAuth"));
        if (video == null || r.files("file").isEmpty())
        {
            throw new StubServer.Failure("InvalidArgument", "no video for this upload auth, or no file");
        }
        video.put("playUrl", r.files("file").get(0).url);
        video.put("coverUrl", "{host}/files/video_cover.png");
        return videoInfo(video);
    }

    private static JSONObject video(Store store, Request r)
    {
        JSONObject video = store.find("videos", "videoId", r.param("videoId"));
        if (video == null || video.getString("playUrl") == null)
        {
            throw new StubServer.Failure("1002", "视频还未上传完成");
        }
        return video;
    }

    private static Object videoInfo(JSONObject video)
    {
        JSONObject data = new JSONObject(true);
        data.put("playUrl", video.getString("playUrl"));
        data.put("coverUrl", video.getString("coverUrl"));
        return data;
    }

    /** A video post ("type" 6) of the user, with the uploaded video's addresses; answers its dynamicsId. */
    private static Object publish(Store store, Request r)
    {
        JSONObject video = video(store, r);
        JSONObject post = new JSONObject(true);
        post.put("userId", r.me().getString("userId"));
        post.put("type", "6");
        for (String key : new String[]{"content", "size", "location", "lcoationDtl", "latitude", "longitude"})
        {
            post.put(key, r.param(key, ""));
        }
        post.put("subType", r.param("location", ""));
        post.put("desc", r.param("title", ""));
        post.put("extId", video.getString("videoId"));
        post.put("imgUrl", video.getString("coverUrl"));
        post.put("imgUrlZip", video.getString("coverUrl"));
        post.put("url", video.getString("playUrl"));
        post.put("videoUrl", video.getString("playUrl"));
        post.put("timestamp", String.valueOf(System.currentTimeMillis()));
        post.put("favorsList", new JSONArray());
        post.put("commentsList", new JSONArray());
        store.insert("dynamics", "xid", post);
        return new JSONObject(true).fluentPut("dynamicsId", post.getString("xid"));
    }
}
