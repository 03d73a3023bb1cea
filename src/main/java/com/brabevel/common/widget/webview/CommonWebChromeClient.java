package com.brabevel.common.widget.webview;

import android.webkit.WebChromeClient;

/**
 * Base chrome client of CommonWebView pages; pages override progress and title.
 */
public class CommonWebChromeClient extends WebChromeClient {
}
