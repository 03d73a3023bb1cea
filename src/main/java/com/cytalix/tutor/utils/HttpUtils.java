/*
 * Sends a form POST through OkHttpUtils after a connectivity check, turning a String map into
 * HttpParams.
 */
package com.cytalix.tutor.utils;

import android.content.Context;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.PostRequest;
import com.cytalix.tutor.CytaLixApplication;
import com.brabevel.common.utils.NetworkUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @Description 封装常用的网络请求操作工具类
 */

public class HttpUtils {

  /**
   * 封装OkhttpUtils的post请求
   */
    public static void postRequest(Context context,String url, Map<String,String>map, StringCallback callback) {
        boolean connectedToNetwork = NetworkUtils.isNetworkAvailable(CytaLixApplication.getApplicationContext());
        // With no network a toast is shown and the method returns without ever calling the
        // callback, so callers must not wait on it.
        if (!connectedToNetwork) {
            //网络中断
            ToastUtils.showToast(CytaLixApplication.getApplicationContext(), "当前网络已断开，请先检查您的网络设置");
            return;
        }
        // A null map sends the request with no parameters.
        if(map==null){
            map=new HashMap<>();
        }
        Set<Map.Entry<String, String>> entrySet = map.entrySet();
        HttpParams params = new HttpParams();
        for (Map.Entry<String, String> entry : entrySet) {
            // Null values are sent as empty strings, so every key in the map reaches the server.
            params.put(entry.getKey(),entry.getValue()==null?"":entry.getValue());
        }
        PostRequest postRequest = OkHttpUtils.post(url);
        postRequest.params(params);
        // The response, or the failure, is delivered only through the callback.
        postRequest.execute(callback);
    }
}
