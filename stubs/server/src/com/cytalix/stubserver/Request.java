// Stand-in for the app's backend server: one request as a route sees it (form or query params, uploaded
// files, the user of the "token" param, paging).
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request
{
    /** A file part of a multipart request, saved in the server's upload folder. */
    public static class Upload
    {
        public String fileName;
        public File file;
        /** "{host}/files/<saved name>"; the server puts its own address for {host} when answering. */
        public String url;
    }

    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    private final StubServer server;
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, List<Upload>> uploads = new HashMap<>();

    Request(StubServer server, HttpExchange ex) throws IOException
    {
        this.server = server;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/"))
        {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        }
        else
        {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name)
    {
        return params.get(name);
    }

    public String param(String name, String def)
    {
        String v = params.get(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def)
    {
        return Integer.parseInt(param(name, String.valueOf(def)));
    }

    /** The files sent under a part name ("file", or repeated "files"); empty when none. */
    public List<Upload> files(String name)
    {
        List<Upload> list = uploads.get(name);
        return list == null ? new ArrayList<Upload>() : list;
    }

    /** The "token" param, or null when absent or empty. */
    public String token()
    {
        return param("token", null);
    }

    /** The user of the token, or null when no token was sent. */
    public JSONObject user()
    {
        return token() == null ? null : server.store().user(token());
    }

    /** The user of the token; a request without one fails with "6005". */
    public JSONObject me()
    {
        JSONObject user = user();
        if (user == null)
        {
            throw new StubServer.Failure("6005", "not logged in");
        }
        return user;
    }

    /**
     * The page of a list named by the request's paging params: pageName holds the page number, whose first
     * page is firstPage (0 or 1, by caller), sizeName the page size (10 when not sent).
     */
    public <T> List<T> page(List<T> list, String pageName, String sizeName, int firstPage)
    {
        int size = intParam(sizeName, 10);
        int from = Math.max(0, (intParam(pageName, firstPage) - firstPage) * size);
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private void parseForm(String form) throws IOException
    {
        if (form == null || form.isEmpty())
        {
            return;
        }
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String boundary) throws IOException
    {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-')
        {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
            int next = indexOf(body, delimiter, headersEnd + 4);
            String headers = new String(body, at, headersEnd - at, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            Matcher m = DISPOSITION.matcher(headers);
            if (m.find())
            {
                if (m.group(2) == null)
                {
                    params.put(m.group(1), new String(content, StandardCharsets.UTF_8));
                }
                else
                {
                    Upload upload = new Upload();
                    upload.fileName = m.group(2);
                    String safe = new File(upload.fileName).getName().replaceAll("[^A-Za-z0-9._-]", "_");
                    upload.file = Files.createTempFile(server.uploadDir().toPath(), "up", "_" + safe).toFile();
                    Files.write(upload.file.toPath(), content);
                    upload.url = "{host}/files/" + upload.file.getName();
                    uploads.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(upload);
                }
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from)
    {
        outer:
        for (int i = from; i <= data.length - part.length; i++)
        {
            for (int j = 0; j < part.length; j++)
            {
                if (data[i + j] != part[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
        {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
