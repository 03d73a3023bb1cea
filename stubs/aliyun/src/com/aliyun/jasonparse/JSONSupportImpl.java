// Stand-in for com.aliyun.jasonparse.JSONSupportImpl (Qupai common SDK): writes an object as JSON.
package com.aliyun.jasonparse;

import com.alibaba.fastjson.JSON;

public class JSONSupportImpl {
    public String writeValue(Object value) throws Exception {
        return JSON.toJSONString(value);
    }
}
