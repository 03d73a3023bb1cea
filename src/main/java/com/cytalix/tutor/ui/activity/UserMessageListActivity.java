/*
 * Lists the user's notifications page by page, marks them read one at a time or all together, and
 * opens each one. Refresh and load-more both post USER_MESSAGE_LIST with the current pageCount,
 * and readSuccess routes each reply by its method. Single-read replies update the row at
 * clickedPosition, a read-all reply reloads from page 0, and list replies fill messages. The first
 * page starts with a synthetic summary row of type 0 that opens the fans list instead of the
 * detail screen.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.ui.adapter.MessageAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserMessageListActivity extends BaseSmartRefreshRecyclerViewActivity implements MessageAdapter.ItemClickListener {

    private Context context;
    private List<UserMessageBean.DataBean.ListBean> messages;
    private MessageAdapter adapter;
    /**
     * Row of the last tapped item; the read or click reply updates this row, so it must still
     * point at the tapped message when the reply arrives.
     */
    private int clickedPosition;
    private boolean pendingRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setTitle("通知");
        // The read-all button starts with no listener; readSuccess attaches one only when a loaded
        // message has status 0.
        setRightTV("一键已读", null);
        messages = new ArrayList<>();
        adapter = new MessageAdapter(context, messages);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        triggerAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void readError(String result, String method) {
        super.readError(result, method);
        // Shows the error view only while no page has been counted; a failed load-more leaves the
        // list as it is.
        if (pageCount == 0)
            showError((String) null);
    }

    @Override
    protected void readSuccess(String result, String method) {
        super.readSuccess(result, method);
        if (method.equals(ApiUrls.READ_MESSAGE) || method.equals(ApiUrls.CLICK_MESSAGE)) {
            // Marks the row as read locally with status 1 and redraws just that row.
            messages.get(clickedPosition).setStatus(1);
            adapter.notifyItemChanged(clickedPosition);
        } else if (method.equals(ApiUrls.READ_ALL_MESSAGES)) {
            CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
            // On success, pageCount is reset to 0 and page 0 is requested again so every row
            // reloads with its new status, and the button is given a null listener again.
            if (confirmBean.getEvent().equals("0000")) {
                pageCount = 0;
                CommonMap map = new CommonMap(context);
                map.put("pageNum", "" + pageCount);
                sendHttpPostRequest(ApiUrls.USER_MESSAGE_LIST, map);
                setRightTV("一键已读", null);
            }
        } else {
            // A first list reply arrives with pageCount 0; bumping it to 1 lets the checks below
            // treat it as the first page.
            if (pageCount == 0)
                pageCount++;
            if (StringUtils.isEmpty(result) && pageCount == 1) {
                showError((String) null);
                return;
            }
            UserMessageBean userMessageBean = JSONHelper.getObject(result, UserMessageBean.class);
            if (userMessageBean == null) {
                if (pageCount == 1) {
                    showError((String) null);
                }
                return;
            }

            if (userMessageBean.getEvent().equals("0000")) {
                // The first page rebuilds the list: a summary row of type 0 goes first, built from
                // the data block's status, day and content, with fallback text when the content is
                // empty.
                if (pageCount == 1) {
                    messages.clear();
                    UserMessageBean.DataBean.ListBean subscribeBean = new UserMessageBean.DataBean.ListBean();
                    subscribeBean.setStatus(userMessageBean.getData().getStatus());
                    subscribeBean.setDay(userMessageBean.getData().getDay());
                    subscribeBean.setType("0");
                    subscribeBean.setContent(StringUtils.isEmpty(userMessageBean.getData().getContent()) ? "暂时没有任何关注消息" : userMessageBean.getData().getContent());
                    messages.add(subscribeBean);
                }
                messages.addAll(userMessageBean.getData().getList());
                // Stops at the first message with status 0, so the read-all listener is set at
                // most once per reply.
                for (UserMessageBean.DataBean.ListBean messageBean : messages) {
                    if (messageBean.getStatus() == 0) {
                        setRightTV("一键已读", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendHttpPostRequest(ApiUrls.READ_ALL_MESSAGES, new CommonMap(context));
                            }
                        });
                        break;
                    }
                }

                adapter.notifyDataSetChanged();

                if (messages.size() == 0)
                    showError("暂时还没有您的相关消息");

            } else if (pageCount == 1)
                showError("加载失败，" + userMessageBean.getMessage());
        }


    }


    /**
     * Refresh and load-more send the same request; the page that comes back depends only on
     * pageCount at that moment.
     */
    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(context);
        map.put("pageNum", "" + pageCount);
        sendHttpPostRequest(ApiUrls.USER_MESSAGE_LIST, map);
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(context);
        map.put("pageNum", "" + pageCount);
        sendHttpPostRequest(ApiUrls.USER_MESSAGE_LIST, map);
    }

    @Override
    public void onItemClick(int position) {
        // Posts CLICK_MESSAGE only for rows with status 0. Type 0, the summary row added on page
        // one, opens the fans list, and other rows open the detail screen with the bean under
        // MESSAGE_BEAN.
        UserMessageBean.DataBean.ListBean message = messages.get(position);
        clickedPosition = position;
        if (message.getStatus() == 0) {
            CommonMap map = new CommonMap(context);
            map.put("id", message.getId());
            sendHttpPostRequest(ApiUrls.CLICK_MESSAGE, map);
        }
        if (message.getType().equals("0")) {
            startActivity(new Intent(context, UserFansListActivity.class));
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("MESSAGE_BEAN", message);
            Intent intent = new Intent(context, UserMessageDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }
}
