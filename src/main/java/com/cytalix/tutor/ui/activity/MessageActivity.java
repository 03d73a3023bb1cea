package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UnReadMessageBean;
import com.cytalix.tutor.bean.UnReadWitterCountBean;
import com.cytalix.tutor.bean.UnreadLetterCount;
import com.cytalix.tutor.bean.UserLetterListBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.ui.adapter.PrivateLetterAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.GroupConversationActivity;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息页
 */
public class MessageActivity extends BaseSmartRefreshRecyclerViewActivity implements View.OnClickListener, PrivateLetterAdapter.OnItemClickListener {
    private Context context;
    private PrivateLetterAdapter adapter;
    private List<UserLetterListBean.LetterListData.LetterItem> letterList;
    private int pageSize = 10;
    private int letterTotal;
    private TextView witterCountView;
    private TextView unreadCountView;
    private int witterAmount;
    private int unReadNumber;
    private int imCount;
    private TextView imCountView;


    private void initHeaderView(RecyclerView recyclerView) {
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_msg_pager, recyclerView, false);

        headerView.findViewById(R.id.group_layout).setOnClickListener(this); // 群聊
        headerView.findViewById(R.id.exchange_layout).setOnClickListener(this); // 交流
        headerView.findViewById(R.id.alarm_layout).setOnClickListener(this); // 提醒
        imCountView = headerView.findViewById(R.id.bv0);
        witterCountView = headerView.findViewById(R.id.bv1);
        unreadCountView = headerView.findViewById(R.id.bv2);
        imCount = getIntent().getIntExtra("im_count",0);
        imCountView.setText(imCount == 0 ? "" : "" + imCount);
        adapter.setHeaderView(headerView);
    }

    @Override
    public void onItemClick(int position) {
        if (letterList.get(position).isGroup()) {
            startActivity(new Intent(context, GroupConversationActivity.class));
            return;
        }
        Intent intent = new Intent(context, LetterDetailActivity.class);
        intent.putExtra("USER_ID", letterList.get(position).getUserId());
        intent.putExtra("USER_NAME", letterList.get(position).getNickName() + "");
        intent.putExtra("canMsg", letterList.get(position).getFans() + "");
        startActivityForResult(intent, 200);

    }

    /**
     * 接收来自其它界面发出的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        if (EventMessage.EVENT_PRIVATE_LETTER == event.getCode()) {
            if (StringUtils.isNotEmpty(UserSession.getToken(context))) {
                loadLetterList();
            }
        } else if (EventMessage.EVENT_CODE_REFRESH_USER_INFO == event.getCode()) {
            errorView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerAutoRefresh();
                }
            }, 1000);
        } else if(EventMessage.UNREAD_IM_MESSAGE_COUNT == event.getCode()){
            imCount = Integer.parseInt(event.getData().toString());
            imCountView.setText(imCount == 0 ? "" : "" + imCount);
            loadLetterList();
        }

    }

    @Override
    protected boolean isDividerEnabled() {
        return false;
    }

    @Override
    protected boolean isPullRefreshEnabled() {
        return false;
    }

    @Override
    protected void startLoadMore() {
        if (StringUtils.isNotEmpty(UserSession.getToken(context))) {
            CommonMap map = new CommonMap(context);
            map.put("page", pageCount + "");
            map.put("size", pageSize + "");
            sendHttpPostRequest(ApiUrls.USER_LETTER_LIST, map);
        }
    }

    public void loadLetterList() {
        CommonMap map = new CommonMap(context);
        map.put("page", pageCount + "");
        map.put("size", pageSize + "");

        sendHttpPostRequest(ApiUrls.USER_LETTER_LIST, map);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!StringUtils.isEmpty(UserSession.getLoginJson(context)) && UserSession.getReturneesStatus(context).equals("2")) {
            if (letterList.size() <= 10) {
                pageSize = 10;
            } else {
                pageSize = letterList.size();
            }
            pageCount = 0;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.group_layout:
                startActivity(new Intent(context, GroupConversationActivity.class));
                break;
            case R.id.exchange_layout:
                Intent witterIntent = new Intent(context, WitterReplyListActivity.class);
                witterIntent.putExtra("SIZE", witterAmount);
                startActivity(witterIntent);
                break;
            case R.id.alarm_layout:
                startActivity(new Intent(context, UserMessageListActivity.class));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        context = this;
        setTitle("消息");
        setBackBtnText("");
        letterList = new ArrayList<UserLetterListBean.LetterListData.LetterItem>();
        adapter = new PrivateLetterAdapter(context, letterList);
        setAdapter(adapter);
        initHeaderView(recyclerView);
        adapter.setOnItemClickListener(this);

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                triggerAutoRefresh();
            }
        }, 300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TCAgent.onPageEnd(context, "消息中心");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(context, "消息中心");

        if (StringUtils.isNotEmpty(UserSession.getToken(context))) {

            CommonMap map = new CommonMap(context);
            map.put("page", pageCount + "");
            map.put("size", pageSize + "");
            sendHttpPostRequest(ApiUrls.USER_LETTER_LIST, map);
            sendHttpPostRequest(ApiUrls.UNREAD_WITTER_COUNT, new CommonMap(context));
            sendHttpPostRequest(ApiUrls.UNREAD_MESSAGE_COUNT, new CommonMap(context));
        }
    }

    @Override
    protected void readError(String json, String url) {
        super.readError(json, url);
        if (pageCount == 0 && letterList.size() == 0) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText("获取私信列表失败，点击此处重新加载");
            errorView.setOnClickListener(this);
        }

    }

    @Override
    protected void readSuccess(String json, String url) {
        super.readSuccess(json, url);
        if (ApiUrls.USER_LETTER_LIST.equals(url)) {
            if (StringUtils.isEmpty(json)) {
                if (pageCount == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("获取私信列表失败，点击此处重新加载");
                }
                return;
            }
            UserLetterListBean userLetterBean = JSONHelper.getObject(json, UserLetterListBean.class);
            if (userLetterBean == null) {
                if (pageCount == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("获取私信列表失败，点击此处重新加载");
                }
                return;
            }
            if (!userLetterBean.getEvent().equals("0000")) {
                if (pageCount == 0) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("获取私信列表失败，点击此处重新加载");
                }
                return;
            }
            if (pageCount == 0) {
                letterList.clear();
            }
            letterList.addAll(userLetterBean.getData().getList());
            adapter.notifyDataSetChanged();
            pageCount++;
        } else if (ApiUrls.UNREAD_LETTER_COUNT.equals(url)) {
            UnreadLetterCount object = JSONHelper.getObject(json, UnreadLetterCount.class);
            if (object != null && object.getEvent().equals("0000")) {
                letterTotal = object.getData().getTotal();
            }

        } else if (ApiUrls.UNREAD_WITTER_COUNT.equals(url)) {
            if (!StringUtils.isEmpty(json)) {
                UnReadWitterCountBean mobj = JSONHelper.getObject(json, UnReadWitterCountBean.class);
                if (mobj != null && mobj.getEvent().equals("0000")) {
                    witterAmount = mobj.getData().getAmount();
                    witterCountView.setText(witterAmount == 0 ? "" : "" + witterAmount);
                }
            }
        } else if (ApiUrls.UNREAD_MESSAGE_COUNT.equals(url)) {
            UnReadMessageBean object = JSONHelper.getObject(json, UnReadMessageBean.class);
            if (object != null && object.getEvent().equals("0000")) {
                unReadNumber = object.getData().getUnReadNumber();
                unreadCountView.setText(unReadNumber == 0 ? "" : "" + unReadNumber);
            }
        }
    }
}
