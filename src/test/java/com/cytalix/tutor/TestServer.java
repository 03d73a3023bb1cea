package com.cytalix.tutor;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.utils.UserSession;

/**
 * The stand-in server for tests: started once per Robolectric sandbox on a free port, with the seed data,
 * before the app's ApiUrls reads its base address.
 */
public final class TestServer
{
    private static StubServer server;

    public static synchronized StubServer get()
    {
        if (server == null)
        {
            try
            {
                server = StubServer.start(0, "stubs/server/seed");
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
            System.setProperty("cytalix.api.base", server.base());
        }
        return server;
    }

    /**
     * The server with its data put back to the seed's. Also gives the app a new default EventBus, so screens
     * left open by earlier tests in this sandbox no longer receive events.
     */
    public static StubServer fresh() throws Exception
    {
        get().reset();
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        return server;
    }

    /** Logs a stored user in on the server and keeps the session in the app, as a login answer would. */
    public static void login(Context context, String userId)
    {
        JSONObject user = get().store().find("users", "userId", userId);
        JSONObject data = new JSONObject();
        data.put("token", server.store().login(user));
        data.put("userInfo", user);
        JSONObject answer = new JSONObject();
        answer.put("event", "0000");
        answer.put("data", data);
        UserSession.saveLoginJson(context, answer.toJSONString().replace("{host}", server.host()));
    }
}
