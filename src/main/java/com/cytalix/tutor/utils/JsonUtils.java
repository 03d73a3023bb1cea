/*
 * Converts data between objects and JSON by round-tripping. Each list or object method serializes
 * its input with fastjson, reparses that text with org.json to reach an array, a single object or
 * a named member, and hands the resulting text back to fastjson to bind to the target class. toMap
 * instead walks an org.json object into nested HashMaps. Only org.json's JSONException is caught:
 * the list and object methods then return null, and toMap returns whatever it had filled.
 */
package com.cytalix.tutor.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tool for operate json
 */

public class JsonUtils {

  /**
   * @description 用fastjson解析、生成json文件装换list，
   * @param name json对象名
   * @param jsonData json数据
   * @param clazz json对象
   * @param <T> list模版
   */
  public static <T> List<T> toList(String name, Object jsonData, Class<T> clazz) {
    List<T> cls = null;
    try {
      String s = JSON.toJSONString(jsonData);
      // Throws when the serialized input is not a JSON array, for example a single object, and the
      // method then returns null.
      JSONArray jsonRoot = new JSONArray(s);
      String jsonArrayData = jsonRoot.toString();
      // parseArray binds each array element to one instance of clazz.
      cls = JSON.parseArray(jsonArrayData, clazz);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return cls;
  }

  public static Map toMap(String jsonStr) {
    Map map = new HashMap();
    JSONObject jsonObject;
    try {
      jsonObject = new JSONObject(jsonStr);

      Iterator<String> keyIter = jsonObject.keys();
      String key;
      String value;
      while (keyIter.hasNext()) {
        key = keyIter.next();
        // Each value is turned into text: numbers and booleans become strings such as "3" or
        // "true", arrays stay as their JSON text, and JSON null becomes "null".
        value = jsonObject.get(key)
            .toString();
        // Only text that looks like an object is recursed into, so {"a":{"b":1}} yields
        // {a={b="1"}}; a string value that itself reads "{...}" is parsed as an object too.
        if (value.startsWith("{") && value.endsWith("}")) {
          map.put(key, toMap(value));
        } else {
          map.put(key, value);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return map;
  }

  public static <T> List<T> toListFromObject(String name, Object jsonData, Class<T> clazz) {
    List<T> cls = null;
    try {
      String s = JSON.toJSONString(jsonData);
      JSONObject jsonRoot = new JSONObject(s);
      // Wraps the single object in a one-element array so parseArray can bind it; the result is a
      // list of size one.
      String jsonArrayData = new JSONArray().put(jsonRoot).toString();
      cls = JSON.parseArray(jsonArrayData, clazz);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return cls;
  }

  /**
   * @description 用fastjson解析、生成json文件装换list，
   * @param name json对象名
   * @param jsonData json数据
   * @param clazz json对象
   * @param <T> list模版
   */
  public static <T> List<T> toListByKey(String name, Object jsonData, Class<T> clazz) {
    List<T> cls = null;
    try {
      String s = JSON.toJSONString(jsonData);
      JSONObject jsonRoot = new JSONObject(s);
      // getJSONArray throws when the key is missing or its value is not an array, which makes the
      // method return null.
      JSONArray jsonArray = jsonRoot.getJSONArray(name);
      String jsonArrayData = jsonArray.toString();
      cls = JSON.parseArray(jsonArrayData, clazz);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return cls;
  }

  public static <T> T toObjectByKey(String name, Object jsonData, Class<T> clazz) {
    T cls = null;
    try {
      String s = JSON.toJSONString(jsonData);
      JSONObject jsonRoot = new JSONObject(s);
      // getString returns the value under the key as text, so a nested object arrives as its JSON
      // text for parseObject to bind; a missing key throws and yields null.
      String jsonObjectData = jsonRoot.getString(name);
      cls = JSON.parseObject(jsonObjectData, clazz);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return cls;
  }
}
