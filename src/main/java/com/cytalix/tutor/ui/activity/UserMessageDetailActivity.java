/*
 * Shows one notification passed in as MESSAGE_BEAN, asks the server to mark it read when its
 * status is 0, and sets up an action button. Which screen the button opens depends on the message
 * type, push type and URL. With a URL, the button opens it with the session token added, in a web
 * view or the organization screen. Without one, a type 4 message with push type 8 or 101 links to
 * a user center page.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserMessageDetailActivity extends BaseActivity {
    private TextView titleTv;
    private TextView contentTv;
    private TextView actionBtn;

    @Override
    protected void init() {
        super.init();
        setTitle("消息详情");
        // The extra must be present, since message is dereferenced right away.
        final UserMessageBean.DataBean.ListBean message = (UserMessageBean.DataBean.ListBean) getIntent().getSerializableExtra("MESSAGE_BEAN");

        // Only status 0 triggers the READ_MESSAGE request; this class does not override
        // readSuccess, so the reply is left to the base class.
        if (message.getStatus() == 0) {
            CommonMap map = new CommonMap(this);
            map.put("id", message.getId());
            sendHttpPostRequest(ApiUrls.READ_MESSAGE, map);
        }
        if (StringUtils.isNotEmpty(message.getTitle())) {
            titleTv.setText("" + message.getTitle());
        }
        if (StringUtils.isNotEmpty(message.getContent())) {
            contentTv.setText("" + message.getContent());
        }

        // Appending an empty string gives a String form of the type for the equals checks below.
        final String type = message.getType() + "";
        // This listener stays only when the message has no URL; the URL block below replaces it.
        if (type.equals("4") && ("8".equals(message.getPushType()) || "101".equals(message.getPushType()))) {
            actionBtn.setText("重新申请");
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UserMessageDetailActivity.this, UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("other_user_id", message.getOrganztionId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
        }


        if (StringUtils.isNotEmpty(message.getUrl())) {
            if (type.equals("4")) {
                if ("101".equals(message.getPushType()))
                    actionBtn.setText("前往查看");
            } else if (type.equals("5"))
                actionBtn.setText("前往查看");
            actionBtn.setVisibility(View.VISIBLE);
            // Looks at the last six characters of the URL; a URL shorter than six makes substring
            // throw, which is caught and leaves nowToken empty.
            String nowToken = "";
            try {
                nowToken = message.getUrl().substring(message.getUrl().length() - 6, message.getUrl().length());

            } catch (Exception e) {
                // 失败
            }
            // Adds the token in one of three ways: a URL ending in token= gets it appended
            // directly, page?id=3 becomes page?id=3&token=…, and page becomes page?token=….
            final String finalUrl;
            if (nowToken.equals("token="))
                finalUrl = message.getUrl() + UserSession.getToken(this);
            else if (message.getUrl().contains("?"))
                finalUrl = message.getUrl() + "&token=" + UserSession.getToken(this);
            else
                finalUrl = message.getUrl() + "?token=" + UserSession.getToken(this);
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 4 with push type 8 opens the web view with the bar hidden, the user's
                    // phone number as an extra parameter and token attaching off, then closes this
                    // screen; other type 4 messages open OrganizationActivity with the token flag
                    // set.
                    if (type.equals("4")) {
                        if ("8".equals(message.getPushType())) {
                            Bundle bundle = new Bundle();
                            WebViewBean bean = new WebViewBean();
                            Map<String, String> header = new HashMap<>();
                            bean.setHideBar(true);
                            bean.setUrl(finalUrl);

                            Map<String, String> param = new HashMap<>();
                            param.put("cellphone", "" + UserSession.getUserInfo(UserMessageDetailActivity.this.mContext).getCellphone());
                            bean.setExtParam(param);
                            bean.setAttachToken(false);
                            bundle.putSerializable("BASE_WEB_VIEW_BEAN", bean);
                            Intent intent = new Intent(mContext, LHBaseWebViewActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            UserMessageDetailActivity.this.finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", "");
                            bundle.putString("url", finalUrl);
                            bundle.putString("back_text", "返回");
                            bundle.putBoolean("is_token", true);
                            bundle.putBoolean("is_hide_bar", true);
                            Intent intent = new Intent(mContext, OrganizationActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else {
                        // Every type other than 4 opens the web view with the bar hidden and
                        // openinapp set to 1 in its user agent map.
                        Intent intent = new Intent(mContext, LHBaseWebViewActivity.class);
                        WebViewBean bean = new WebViewBean();

                        bean.setUrl(finalUrl);
                        bean.setHideBar(true);
                        Map<String, String> userAgentMap = new HashMap<>();
                        userAgentMap.put("openinapp","1");
                        bean.setUserAgent(userAgentMap);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BASE_WEB_VIEW_BEAN", bean);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            actionBtn.setVisibility(StringUtils.isNotEmpty(message.getUrl()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // These views are used by init, which reads them without null checks.
        titleTv = (TextView) findViewById(R.id.title_tv);
        contentTv = (TextView) findViewById(R.id.content_tv);
        actionBtn = (TextView) findViewById(R.id.intent_btn);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
    }

}
