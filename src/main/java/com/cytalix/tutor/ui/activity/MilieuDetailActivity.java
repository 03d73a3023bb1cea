/*
 * Shows a titled web page and then replaces its content with a share URL fetched from the server.
 * newIntent packs the title and URL through the base class helper. onCreate immediately requests
 * share info of type 7, and readSuccess validates the reply before loading the returned URL into
 * the inherited webView.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseWebViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

public class MilieuDetailActivity extends BaseWebViewActivity {
    public static Intent newIntent(Context packageContext, String pageTitle, String pageUrl) {
        return createTitledUrlIntent(packageContext, MilieuDetailActivity.class, pageTitle, pageUrl);
    }

    /**
     * 加载分享数据
     */
    private void loadShareData() {
        setLoadingText("");
        CommonMap map = new CommonMap(mContext);
        // The type value selects which share record the server returns. It is sent as a string.
        map.put("type", "7");
        sendHttpPostRequest(ApiUrls.SHARE_INFO, map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadShareData();
    }

    @Override
    protected void readSuccess(String json, String url) {
        super.readSuccess(json, url);
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
            return;
        }
        WBaseBean object = JSONHelper.getObject(json, WBaseBean.class);
        if (object == null) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
            return;
        }
        // Any event other than 0000 shows the server's own message instead of loading anything.
        if (!"0000".equals(object.getEvent())) {
            ToastUtils.show(mContext, object.getMessage());
            return;
        }

        if (ApiUrls.SHARE_INFO.equals(url)) { // 分享信息
            // The generic data object is serialized back to JSON and reparsed, which converts it
            // into a typed ShareBean whose URL then replaces the page shown in the web view.
            ShareBean shareBean = JSON.parseObject(JSON.toJSONString(object.getData()), ShareBean.class);
            webView.loadUrl(shareBean.getUrl());
        }

    }
}
