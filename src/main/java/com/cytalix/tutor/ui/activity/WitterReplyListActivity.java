/*
 * Shows a paged list of reply messages fetched from MILIEU_MESSAGE_LIST, on top of a base class
 * that drives refresh and load-more. onCreate reads an optional SIZE extra and starts an automatic
 * refresh. startRefresh asks for SIZE items, or 20, and startLoadMore asks for pages of 20.
 * requestCount and the base class's pageCount together choose the page number, and in readSuccess
 * they decide when the items from a SIZE-limited refresh are cleared so the full page replaces
 * them.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Context;
import android.os.Bundle;

import com.cytalix.tutor.bean.MilieuMessageBean;
import com.cytalix.tutor.ui.adapter.MilieuMessageAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈回复列表
 */
public class WitterReplyListActivity extends BaseSmartRefreshRecyclerViewActivity{

    /**
     * Shared with the adapter; readSuccess appends to it and then notifies the adapter.
     */
    private List<MilieuMessageBean.MilieuMessageData.MilieuMessageItem> replyList;
    private MilieuMessageAdapter replyAdapter;
    private Context context;
    /**
     * Counts list requests made outside a SIZE-limited refresh; zero means the first page of 20
     * has not been asked for yet.
     */
    int requestCount;
    /**
     * Comes from the SIZE extra and is 0 when the extra is absent; when set, the first refresh
     * asks for only that many items.
     */
    private int intentSize;

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap commonMap = new CommonMap(this);
        // The first load, made while fewer than 20 items are shown, asks for page 0. Every later
        // load asks for the next page of 20. requestCount counts the requests sent.
        if (requestCount == 0 && replyList.size() < 20) {
            //第一次加载且列表长度小于20时，请求page=0的数据
            commonMap.put("size", "20");

            commonMap.put("page", "0");
            sendHttpPostRequest(ApiUrls.MILIEU_MESSAGE_LIST, commonMap);
            requestCount ++;
        } else {
            commonMap.put("size", "20");
            // Opened with SIZE, page 0 of 20 came on the second load, so pageCount is one ahead.
            commonMap.put("page", (intentSize > 0 ? pageCount - 1 : pageCount) + "");
            sendHttpPostRequest(ApiUrls.MILIEU_MESSAGE_LIST, commonMap);
            requestCount ++;

        }
    }


    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap commonMap = new CommonMap(this);
        // A SIZE-limited refresh does not add to requestCount, so the next load-more still takes
        // the page-0 branch.
        if (intentSize != 0) {
            commonMap.put("size", intentSize + "");

        } else {
            commonMap.put("size", "20");
            requestCount ++;
        }
        commonMap.put("page", pageCount + "");
        sendHttpPostRequest(ApiUrls.MILIEU_MESSAGE_LIST, commonMap);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("互动消息");
        context = this;
        replyList = new ArrayList<>();
        intentSize = getIntent().getIntExtra("SIZE", 0);
        replyAdapter = new MilieuMessageAdapter(context,replyList);
        setAdapter(replyAdapter);
        // Starts the first load through the base class.
        triggerAutoRefresh();

    }

    @Override
    protected void readError(String url, String errCode) {
        super.readError(url, errCode);
    }

    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        if (StringUtils.isEmpty(response)) {
            showError("暂时没有新的回复");
        } else {
            MilieuMessageBean messageBean = JSONHelper.getObject(response, MilieuMessageBean.class);
            if (messageBean == null) {
                showError("暂时没有新的回复");
            } else {
                // Any event other than 0000 is treated as having no replies.
                if (!messageBean.getEvent().equals("0000")) {
                    showError("暂时没有新的回复");
                } else {
                    // An empty first page shows the message, while an empty later page just adds
                    // nothing.
                    if (messageBean.getData().getList().size() == 0 && pageCount == 1) {
                        showError("暂时没有新的回复");
                    } else {
                        // Once the first page has arrived, pull-to-refresh is turned off.
                        if (pageCount == 1)
                            setRefreshEnabled(false);
                        // With SIZE set, the first page of 20 is requested after the SIZE-limited
                        // refresh; at pageCount 2 the earlier items are dropped so that this page
                        // replaces them.
                        if (pageCount == 2 && requestCount > 0 && intentSize > 0) {
                            //将已加载的数据清空
                            replyList.clear();
                        }
                        replyList.addAll(messageBean.getData().getList());
                        replyAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
}
