/*
 * Shows the user's bill as two tabs of ChargeListFragment, with a help icon that opens a
 * settlement-explanation web page. init builds the fragments, binds them to the ViewPager and tab
 * strip, and at once asks GET_SHARE_INFO (type "8") for the page URL. readSuccess stores that URL.
 * If the help icon was tapped before the URL arrived, openHelpPending makes readSuccess open the
 * page as soon as the URL is known.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.ui.fragment.ChargeListFragment;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.basepage.BaseWebViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 查看收入、支出记录
 */
public class ChargeListActivity extends BaseActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private FragmentTabAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private String[] tabTitles = new String[]{"收入", "支出"};
    private String url;//结算说明的地址
    private boolean openHelpPending;//是否需要在获取到地址后立即进入结算说明页

    @Override
    protected void init() {
        super.init();
        setTitle("我的账单");
        tabStrip = findViewById(R.id.pager_tab);
        viewPager = findViewById(R.id.view_pager);
        // Tab order follows tabTitles: the first fragment gets type 1 under 收入, and the second
        // gets type 0 under 支出.
        ChargeListFragment fragment1 = new ChargeListFragment();
        ChargeListFragment fragment2 = new ChargeListFragment();
        Bundle arg1 = new Bundle();
        arg1.putInt("type", 1);
        fragment1.setArguments(arg1);
        fragments.add(fragment1);
        Bundle arg2 = new Bundle();
        arg2.putInt("type", 0);
        fragment2.setArguments(arg2);
        fragments.add(fragment2);

        // The tab strip reads its titles from the adapter, so setViewPager comes after setAdapter.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);

        CommonMap map = new CommonMap(this);
        map.put("type", "8");
        sendHttpPostRequest(ApiUrls.GET_SHARE_INFO, map);

        findViewById(R.id.help_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the URL is already known, the tap opens LHBaseWebViewActivity with a
                // WebViewBean. Otherwise it records the tap and fetches the URL again.
                if (StringUtils.isNotEmpty(url)) {
                    WebViewBean webViewBean = new WebViewBean();
                    Bundle bundle = new Bundle();
                    webViewBean.setUrl(url);
                    webViewBean.setTitle("结算说明");
                    bundle.putSerializable("BASE_WEB_VIEW_BEAN", webViewBean);
                    Intent intent = new Intent(ChargeListActivity.this, LHBaseWebViewActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    openHelpPending = true;
                    CommonMap map = new CommonMap(ChargeListActivity.this);
                    map.put("type", "8");
                    sendHttpPostRequest(ApiUrls.GET_SHARE_INFO, map);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_list);
    }

    @Override
    protected void readError(String json, String interfaceUrl) {
        // Only defers to the base class, so a failed fetch leaves openHelpPending set, and a later
        // successful reply still opens the page.
        super.readError(json, interfaceUrl);
    }

    @Override
    protected void readSuccess(String json, String interfaceUrl) {
        super.readSuccess(json, interfaceUrl);
        // GET_SHARE_INFO is the only request this screen sends, so interfaceUrl is not checked and
        // every non-empty reply is parsed as ShareBean.
        if (!StringUtils.isEmpty(json)) {
            ShareBean shareBean = JSONHelper.getObject(json, ShareBean.class);
            if (shareBean != null) {
                if (shareBean.getEvent().equals("0000")) {
                    url = shareBean.getData().getUrl();
                    if (openHelpPending) {
                        // The deferred path opens BaseWebViewActivity with plain extras instead of
                        // the bean used on a direct tap. Clearing the flag afterwards keeps later
                        // replies from opening the page again.
                        Intent intent = new Intent(mContext, BaseWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("HIDE_BACK", true);
                        intent.putExtra("web_title", "结算说明");
                        startActivity(intent);
                        openHelpPending = false;
                    }
                }
            }
        }
    }
}
