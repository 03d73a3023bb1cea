/*
 * Hosts a CommonWebView inside the BaseActivity frame and takes its title, back-button visibility
 * and start URL from intent extras; every link is followed inside the same view.
 */
package com.brabevel.common.basepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brabevel.common.R;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.webview.CommonWebView;

/**
 * Shows a web page under the head bar. Extras: "url" (loaded at once when given), "web_title"
 * (the title) and "HIDE_BACK" (hides the head bar's back button).
 */
public class BaseWebViewActivity extends BaseActivity {
    protected CommonWebView webView;

    /**
     * Builds an intent for this activity or a subclass that carries both the title extra and the
     * url extra.
     */
    public static Intent createTitledUrlIntent(Context context, Class<?> activity, String title, String url) {
        Intent intent = new Intent(context, activity);
        intent.putExtra("web_title", title);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_web_view);
        webView = (CommonWebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        setTitle(getIntent().getStringExtra("web_title"));
        if (getIntent().getBooleanExtra("HIDE_BACK", false)) {
            hideBackBtn();
        }
        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank; a subclass can still load content through
        // webView.
        if (StringUtils.isNotEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
