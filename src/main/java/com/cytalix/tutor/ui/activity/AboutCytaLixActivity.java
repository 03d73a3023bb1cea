/*
 * Shows the app version and brand line, and offers two actions whose server replies arrive through
 * the same callbacks. The version row posts CHECK_UPDATE with the install channel, and the
 * feedback row posts GET_SHARE_URL. readSuccess and readError tell the replies apart by tag,
 * treating every tag other than GET_SHARE_URL as the update check. A share reply opens its URL in
 * LHBaseWebViewActivity. An update reply either reports the app as current or shows an upgrade
 * dialog that can start an APK download.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.UpdateBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.ChannelUtils;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

public class AboutCytaLixActivity extends BaseActivity implements View.OnClickListener {

    private TextView versionText, brandText;
    private CommonDialog updateDialog;

    @Override
    protected void findViews() {
        super.findViews();
        versionText = (TextView) findViewById(R.id.version_tv);
        brandText = (TextView) findViewById(R.id.tv_3);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("关于留海");
        versionText.setText("版本：V" + DensityUtils.getVersionName(this));
        findViewById(R.id.check_version_layout).setOnClickListener(this);
        findViewById(R.id.feed_back_layout).setOnClickListener(this);
        // Only NEWSEA is coloured. The span covers the whole word and is exclusive at both ends,
        // so the X appended afterwards keeps the default colour.
        SpannableString colorText = new SpannableString("NEWSEA");
        ForegroundColorSpan hotSpan = new ForegroundColorSpan(ContextCompat.getColor(this, R.color.theme_color));
        colorText.setSpan(hotSpan, 0, colorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brandText.setText(colorText);
        brandText.append("X");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cytalix);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.check_version_layout:
                String channel = ChannelUtils.getChannel(getApplicationContext());
                CommonMap params = new CommonMap(this);
                params.put("channel", channel);
                sendHttpPostRequest(ApiUrls.CHECK_UPDATE, params);
                break;

            case R.id.feed_back_layout:
                // feedback is the web page of share type "25", as on the settings screen
                CommonMap feedbackParams = new CommonMap(this);
                feedbackParams.put("type", "25");
                sendHttpPostRequest(ApiUrls.GET_SHARE_URL, feedbackParams);
                break;

            default:
                break;
        }
    }

    @Override
    protected void readError(String data, String tag) {
        super.readError(data, tag);
        // The update check has no tag test of its own, so any failure other than the share request
        // shows the update failure toast.
        if (ApiUrls.GET_SHARE_URL.equals(tag)) {
            ToastUtils.showToast(this, "加载失败，请检查您的网络");
            return;
        }
        ToastUtils.showToast(this, "检查更新失败，请检查您的网络");
    }

    @Override
    protected void readSuccess(String data, String tag) {
        super.readSuccess(data, tag);
        if (ApiUrls.GET_SHARE_URL.equals(tag)) {
            ShareBean shareBean = JSONHelper.getObject(data, ShareBean.class);
            // Nothing opens when the bean, its data or its URL is missing. The share reply still
            // returns here and never falls into the update branch.
            if (shareBean != null && shareBean.getData() != null && StringUtils.isNotEmpty(shareBean.getData().getUrl())) {
                WebViewBean webViewBean = new WebViewBean();
                webViewBean.setHideBar(true);
                // The version name is joined with '&', so the share URL is expected to carry a
                // query string already. The web view is told to hide its bar.
                webViewBean.setUrl(shareBean.getData().getUrl() + "&version=" + DensityUtils.getVersionName(this));
                startActivity(new Intent(this, LHBaseWebViewActivity.class).putExtra("BASE_WEB_VIEW_BEAN", webViewBean));
            }
            return;
        }
        if (!StringUtils.isEmpty(data)) {
            final UpdateBean updateBean = JSONHelper.getObject(data, UpdateBean.class);
            // A reply that fails to parse, or that carries an event other than "0000", is dropped
            // without a message.
            if (updateBean == null || !updateBean.getEvent().equals("0000")) {

            } else {
                // An empty download URL is read as meaning no newer version exists.
                if (StringUtils.isEmpty(updateBean.getData().getAppDownLoadUrl())) {
                    ToastUtils.showToast(this, "已是最新版本");
                } else {
                    // The dialog is built only on the first update reply that has a URL. Later
                    // checks reuse it, so its message, force flag and download target stay those
                    // of that first reply.
                    if (updateDialog == null) {
                        updateDialog = new CommonDialog(this);
                        updateDialog.setDialogTitle("升级到新版本");
                        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_update);
                        updateDialog.setIcon(drawable);
                        updateDialog.setMessage(updateBean.getData().getReason());
                        updateDialog.setNegativeText("取消");
                        // The force flag is concatenated into a string, so an integer 1 and a
                        // string "1" both match. Any other value, null included, skips the two
                        // settings below.
                        updateDialog.setPositiveText("升级");
                        // forced update: the user may not skip the dialog
                        if ("1".equals("" + updateBean.getData().getForceUpdate())) {
                            updateDialog.setSingleButton(true);
                            updateDialog.setBlockBackKey(true);
                        }
                        updateDialog.setPositiveListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The download uses the URL and version name of the reply captured
                                // when the dialog was built, and the dialog closes right after
                                // starting it.
                                DensityUtils.downloadApk(mContext, Uri.parse(updateBean.getData().getAppDownLoadUrl()), updateBean.getData().getVersionName());
                                ToastUtils.showToast(AboutCytaLixActivity.this, "开始下载....");
                                updateDialog.dismiss();
                            }
                        });
                    }
                    updateDialog.show();
                }
            }
        }
    }
}
