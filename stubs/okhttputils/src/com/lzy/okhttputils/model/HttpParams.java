// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils.model.HttpParams): form fields and file parts of a request.
package com.lzy.okhttputils.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    /** Files by key; a key put again adds another part under the same name. */
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
        for (String key : params.fileParamsMap.keySet()) {
            for (File file : params.fileParamsMap.get(key)) put(key, file);
        }
    }

    public void put(String key, String value) {
        if (key != null && value != null) urlParamsMap.put(key, value);
    }

    public void put(String key, File file) {
        if (key == null || file == null) return;
        if (!fileParamsMap.containsKey(key)) fileParamsMap.put(key, new ArrayList<File>());
        fileParamsMap.get(key).add(file);
    }
}
