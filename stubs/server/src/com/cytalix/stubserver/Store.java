// Stand-in for the app's backend server: its stored data, loaded from the seed folder's data files, each of
// named collections of JSON objects ({"users":[{...}], "pictures":[{...}]}), kept in memory while the server runs.
package com.cytalix.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store
{
    private final JSONObject data;

    /** Reads every .json file of the seed folder; a collection named in several files gets all their objects. */
    Store(File seedDir) throws IOException
    {
        data = new JSONObject();
        File[] files = seedDir.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File file : files)
        {
            JSONObject part = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (String collection : part.keySet())
            {
                JSONArray array = data.getJSONArray(collection);
                if (array == null)
                {
                    data.put(collection, array = new JSONArray());
                }
                array.addAll(part.getJSONArray(collection));
            }
        }
    }

    /** The objects of a collection (the objects are the stored ones; the collection is created empty when missing). */
    public synchronized List<JSONObject> all(String collection)
    {
        JSONArray array = data.getJSONArray(collection);
        if (array == null)
        {
            data.put(collection, array = new JSONArray());
        }
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++)
        {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /** Objects whose field, as a string, equals the value's string. */
    public synchronized List<JSONObject> findAll(String collection, String field, Object value)
    {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : all(collection))
        {
            if (String.valueOf(value).equals(o.getString(field)))
            {
                found.add(o);
            }
        }
        return found;
    }

    public synchronized JSONObject find(String collection, String field, Object value)
    {
        List<JSONObject> found = findAll(collection, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds an object, giving it idField = (largest numeric idField in the collection) + 1, as a string. */
    public synchronized JSONObject insert(String collection, String idField, JSONObject object)
    {
        long max = 0;
        for (JSONObject o : all(collection))
        {
            try
            {
                max = Math.max(max, Long.parseLong(o.getString(idField)));
            }
            catch (NumberFormatException e)
            {
                // ids that are not numbers take no part
            }
        }
        object.put(idField, String.valueOf(max + 1));
        data.getJSONArray(collection).add(object);
        return object;
    }

    /** Removes the objects whose field equals the value; returns how many. */
    public synchronized int remove(String collection, String field, Object value)
    {
        List<JSONObject> found = findAll(collection, field, value);
        data.getJSONArray(collection).removeAll(found);
        return found.size();
    }

    /** Puts the changes into the first object whose field equals the value; returns it, or null. */
    public synchronized JSONObject update(String collection, String field, Object value, Map<String, ?> changes)
    {
        JSONObject o = find(collection, field, value);
        if (o != null)
        {
            o.putAll(changes);
        }
        return o;
    }

    /** Makes a new token for the user (collection "tokens": {token, userId}) and returns it. */
    public synchronized String login(JSONObject user)
    {
        JSONObject token = new JSONObject();
        token.put("token", UUID.randomUUID().toString().replace("-", ""));
        token.put("userId", user.getString("userId"));
        all("tokens");
        data.getJSONArray("tokens").add(token);
        return token.getString("token");
    }

    /** The user ("users" by "userId") of a token, or null when the token is unknown. */
    public synchronized JSONObject user(String token)
    {
        JSONObject t = find("tokens", "token", token);
        return t == null ? null : find("users", "userId", t.getString("userId"));
    }
}
