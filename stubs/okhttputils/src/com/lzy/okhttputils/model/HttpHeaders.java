// Stand-in for lzy okhttputils 1.x (com.lzy.okhttputils.model.HttpHeaders): headers sent with a request.
package com.lzy.okhttputils.model;

import java.util.LinkedHashMap;

public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
}
