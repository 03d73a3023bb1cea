package com.cytalix.tutor;

import com.cytalix.stubserver.StubServer;

/**
 * The stand-in server for tests: started once per Robolectric sandbox on a free port, with the seed data,
 * before the app's ApiUrls reads its base address. fresh() also puts its data back to the seed's.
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
                server = StubServer.start(0, "stubs/server/seed.json");
            }
            catch (Exception e)
            {
                throw new IllegalStateException(e);
            }
            System.setProperty("cytalix.api.base", server.base());
        }
        return server;
    }

    public static StubServer fresh() throws Exception
    {
        get().reset();
        return server;
    }
}
