// Stand-in for the app's backend server: answers the paths of com.cytalix.tutor.utils.ApiUrls with
// {"event","message","data"} computed from the stored data (the data files of seed/) and the request.
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StubServer
{
    /** Answers one operation; returns the answer's "data" or throws a Failure. */
    public interface Route
    {
        Object handle(Request request) throws Exception;
    }

    /** An answer with an event other than "0000" (with the answer's data, if any). */
    public static class Failure extends RuntimeException
    {
        public final String event;
        public final Object data;

        public Failure(String event, String message)
        {
            this(event, message, null);
        }

        public Failure(String event, String message, Object data)
        {
            super(message);
            this.event = event;
            this.data = data;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer http;
    private volatile Store store;
    private File seed, filesDir, uploadDir;

    public static StubServer start(int port, String seedPath) throws IOException
    {
        StubServer s = new StubServer();
        s.seed = new File(seedPath);
        s.store = new Store(s.seed);
        s.filesDir = new File(s.seed.getAbsoluteFile().getParentFile(), "files");
        s.uploadDir = Files.createTempDirectory("stub-uploads").toFile();
        AdRoutes.register(s);
        AccountRoutes.register(s);
        FeedRoutes.register(s);
        NewsRoutes.register(s);
        DiscoveryRoutes.register(s);
        InviteRoutes.register(s);
        MeRoutes.register(s);
        PeopleRoutes.register(s);
        ImRoutes.register(s);
        VoiceRoutes.register(s);
        WebRoutes.register(s);
        s.http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        s.http.createContext("/api/", s::answer);
        s.http.createContext("/files/", s::serveFile);
        s.http.createContext("/sns/", AccountRoutes.weChatSignIn(s));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8090);
        StubServer s = start(port, args.length > 1 ? args[1] : "stubs/server/seed");
        System.out.println("Stand-in server at " + s.base());
    }

    /** Registers a route under each of the given names (synonym constants have different paths). */
    public void route(Route route, String... names)
    {
        for (String name : names)
        {
            routes.put(name, route);
        }
    }

    public int port()
    {
        return http.getAddress().getPort();
    }

    /** "http://localhost:PORT", which replaces "{host}" in answers. */
    public String host()
    {
        return "http://localhost:" + port();
    }

    public String base()
    {
        return host() + "/api/";
    }

    public Store store()
    {
        return store;
    }

    /** Puts the stored data back to the seed's, and forgets the SMS codes. */
    public synchronized void reset() throws IOException
    {
        store = new Store(seed);
        codes.clear();
    }

    public File uploadDir()
    {
        return uploadDir;
    }

    public void stop()
    {
        http.stop(0);
    }

    /** Makes a new SMS code of the given length (4 or 6) for a phone, prints it and keeps it. */
    public synchronized String newCode(String phone, int digits)
    {
        String code = String.format("%0" + digits + "d", random.nextInt(digits == 4 ? 10000 : 1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    public synchronized String codeFor(String phone)
    {
        return codes.get(phone);
    }

    private void answer(HttpExchange ex) throws IOException
    {
        String name = ex.getRequestURI().getPath().substring("/api/".length());
        JSONObject answer = new JSONObject(true);
        try
        {
            Request request = new Request(this, ex);
            Route route = routes.get(name);
            if (route == null)
            {
                System.err.println("Stand-in server: no route for /api/" + name);
                throw new Failure("404", "no route: " + name);
            }
            if (request.token() != null && request.user() == null)
            {
                throw new Failure("6005", "token expired");
            }
            Object data = route.handle(request);
            answer.put("event", "0000");
            answer.put("message", "success");
            answer.put("data", data);
        }
        catch (Failure f)
        {
            answer.put("event", f.event);
            answer.put("message", f.getMessage());
            answer.put("data", f.data);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            answer.put("event", "500");
            answer.put("message", String.valueOf(e));
            answer.put("data", null);
        }
        String json = JSON.toJSONString(answer, SerializerFeature.WriteMapNullValue).replace("{host}", host());
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex) throws IOException
    {
        String name = new File(ex.getRequestURI().getPath()).getName();
        File file = new File(filesDir, name);
        if (!file.isFile())
        {
            file = new File(uploadDir, name);
        }
        if (!file.isFile())
        {
            System.err.println("Stand-in server: no file " + name);
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException
    {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody())
        {
            out.write(body);
        }
    }
}
