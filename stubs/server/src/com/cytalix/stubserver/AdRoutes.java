// Stand-in for the app's backend server: ad and splash pictures (collection "pictures": {id, type, url, linkUrl}).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdRoutes
{
    public static void register(StubServer server)
    {
        server.route(r -> pictures(server, r), "ad_pictures");
    }

    /** data.list: the stored pictures whose type is one of the comma list "types", as {type, url, linkUrl}. */
    private static Object pictures(StubServer server, Request r)
    {
        List<String> types = Arrays.asList(r.param("types", "").split(","));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : server.store().all("pictures"))
        {
            if (types.contains(p.getString("type")))
            {
                JSONObject item = new JSONObject(true);
                item.put("type", p.getIntValue("type"));
                item.put("url", p.getString("url"));
                item.put("linkUrl", p.getString("linkUrl"));
                list.add(item);
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return data;
    }
}
