/*
 * Shows a paged list of recent visitors for the USER_ID passed in the intent, on top of
 * BaseSmartRefreshRecyclerViewActivity. That base class calls startRefresh and startLoadMore and
 * keeps pageCount. Both methods post the same VISITOR_LIST request with page set to pageCount and
 * size 20. readSuccess replaces the list on page 1 and appends on later pages. When a user whose
 * role is not "1" views their own list, it also fills a header with a visitor count and up to
 * three avatars.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.VisitorListBean;
import com.cytalix.tutor.ui.adapter.VisitorListAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近访客列表
 *
 */
public class VisitorListActivity extends BaseSmartRefreshRecyclerViewActivity {

    /**
     * The adapter holds this same list object. It is changed in place and then followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<VisitorListBean.VisitorListData.VisitorItem> visitors;

    private VisitorListAdapter visitorAdapter;

    private LinearLayout industryLayout;
    private ImageView avatarView1;
    private ImageView avatarView2;
    private ImageView avatarView3;
    private TextView totalText;
    private Button actionButton;

    /**
     * The "0" default is overwritten in onCreate by the "role" intent extra.
     */
    private String userId,role="0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These views are looked up after super.onCreate, and the layout comes from getLayoutId.
        industryLayout = (LinearLayout) findViewById(R.id.industry_layout);
        avatarView1 = (ImageView) findViewById(R.id.img_0);
        avatarView2 = (ImageView) findViewById(R.id.img_1);
        avatarView3 = (ImageView) findViewById(R.id.img_2);
        totalText = (TextView) findViewById(R.id.total_tv);
        actionButton = (Button) findViewById(R.id.btn);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is hidden before IdentityAuditActivity opens. No code here shows it
                // again, so it stays hidden for the rest of this activity's life.
                actionButton.setVisibility(View.GONE);
                startActivity(new Intent(VisitorListActivity.this,IdentityAuditActivity.class));
            }
        });


        setTitle("最近访客");

        userId = getIntent().getStringExtra("USER_ID");
        role = getIntent().getStringExtra("role");

        visitors = new ArrayList<>();

        visitorAdapter = new VisitorListAdapter(this, visitors);
        setAdapter(visitorAdapter);

        // Starts the first load; the request itself is sent from startRefresh.
        triggerAutoRefresh();

    }

    @Override
    protected void readError(String url, String message) {
        super.readError(url, message);
        // The error view appears only when pageCount is 0; otherwise only the base handling runs.
        if (pageCount == 0) {
            showError("加载失败，点击此处重新加载");
        }
    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        // On page 1, an empty body, an unparsable body or an event other than "0000" shows the
        // error view. On later pages the same cases return silently and keep the items already
        // loaded.
        if (StringUtils.isEmpty(response) && pageCount == 1) {
            showError("加载失败，点击此处重新加载");
            return;
        }
        VisitorListBean visitorListBean = JSONHelper.getObject(response, VisitorListBean.class);
        if (visitorListBean == null) {
            if (pageCount == 1) {
                showError("加载失败，点击此处重新加载");
            }
            return;
        }
        if (!visitorListBean.getEvent().equals("0000")) {
            if (pageCount == 1) {
                showError("加载失败，点击此处重新加载");
            }
            return;
        }
        // Page 1 replaces the list and later pages append to it. For example, 20 items on page 1
        // and 5 on page 2 give 25 entries.
        if (pageCount == 1) {
            visitors.clear();
        }

        visitors.addAll(visitorListBean.getData().getList());

        visitorAdapter.notifyDataSetChanged();

        // The header appears only when role is not "1" and userId matches the session user. Its
        // count covers every page loaded so far.
        if(!role.equals("1") && userId.equals(UserSession.getUserId(getApplicationContext()))){
            industryLayout.setVisibility(View.VISIBLE);
            totalText.setVisibility(View.VISIBLE);
            findViewById(R.id.no_visitor_tv).setVisibility(View.GONE);
            // For example, with 25 visitors loaded the text starts with "25", and three avatars
            // show the first three visitors.
            totalText.setText(visitors.size()+"个访客");
            if(visitors.size() == 1){
                avatarView1.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getApplicationContext(),visitors.get(0).getPortrait(),avatarView1);
            }else if(visitors.size() == 2){
                avatarView1.setVisibility(View.VISIBLE);
                avatarView2.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getApplicationContext(),visitors.get(0).getPortrait(),avatarView1);
                ImageLoader2.loadImage(getApplicationContext(),visitors.get(1).getPortrait(),avatarView2);
            }else if(visitors.size() >=3){
                avatarView1.setVisibility(View.VISIBLE);
                avatarView2.setVisibility(View.VISIBLE);
                avatarView3.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getApplicationContext(),visitors.get(0).getPortrait(),avatarView1);
                ImageLoader2.loadImage(getApplicationContext(),visitors.get(1).getPortrait(),avatarView2);
                ImageLoader2.loadImage(getApplicationContext(),visitors.get(2).getPortrait(),avatarView3);
            }else{
                findViewById(R.id.no_visitor_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.tips_tv).setVisibility(View.GONE);
                totalText.setVisibility(View.GONE);
                findViewById(R.id.btn).setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected boolean isDividerEnabled() {
        // Turns off the base class's list dividers.
        return false;
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(this);
        map.put("userId", userId);
        // The page number comes from pageCount as the base class holds it when this runs.
        map.put("page", pageCount + "");
        map.put("size", "20");
        sendHttpPostRequest(ApiUrls.VISITOR_LIST, map);
    }

    @Override
    protected void startLoadMore() {
        // Same request as startRefresh; the pages differ only by the pageCount the base class has
        // set.
        super.startLoadMore();
        CommonMap map = new CommonMap(this);
        map.put("userId", userId);
        map.put("page", pageCount + "");
        map.put("size", "20");
        sendHttpPostRequest(ApiUrls.VISITOR_LIST, map);
    }

    @Override
    protected int getLayoutId() {
        // The layout for this screen is passed to the base class through this id.
        return R.layout.acitivity_visitor;
    }
}
