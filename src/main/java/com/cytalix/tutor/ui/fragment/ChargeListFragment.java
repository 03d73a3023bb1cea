/*
 * Shows a paged list of charge records for the type given in the arguments, and opens a detail
 * screen when a row is tapped. Refresh and load-more send the same CHARGE_LIST request, which
 * differs only in the page number held in loadedPage. Every reply reaches readSuccess or
 * readError, which switch between the list, an error view and an empty-list view. readSuccess also
 * handles SHARE_INFO replies by opening a web page with the session token appended. The three
 * views are looked up in onViewCreated, so replies must not arrive before it has run.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ChargeBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.cytalix.tutor.ui.activity.ProblemDetailWebViewActivity;
import com.cytalix.tutor.ui.activity.QuestionDetailActivity;
import com.cytalix.tutor.ui.adapter.ChargeAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.SmartRefreshRecyclerFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChargeListFragment extends SmartRefreshRecyclerFragment implements View.OnClickListener, ChargeAdapter.ChargeItemListener {

    public static final String CHARGE_ID = "CHARGE_ID";

    /**
     * Shared with the adapter: it is created once in onViewCreated and afterwards only cleared and
     * refilled, so the adapter keeps the same instance and notifyDataSetChanged is enough to
     * redraw.
     */
    private List<ChargeBean.ChargeDataBean.ChargeItemBean> chargeList;
    private ChargeAdapter adapter;
    /**
     * Sent as the "type" request parameter; set in setArguments, 0 when the bundle has no such
     * key.
     */
    private int type;
    private ChargeBean.ChargeDataBean.ChargeItemBean selectedCharge;
    private TextView errorView;
    private FrameLayout listLayout;
    private TextView noListView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_charge_list;
    }

    @Override
    public void onItemClick(int position) {
        // Prefixing with "" turns the order type into a string, so the test works for whatever
        // type getOrderType returns. For example, order type 2 becomes "2" and opens the live
        // detail keyed by activity id, while any other value opens the question detail.
        if (("" + chargeList.get(position).getOrderType()).equals("2")) {
            Intent intent = new Intent(context, LiveDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("live_id", chargeList.get(position).getActivityId());
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            selectedCharge = chargeList.get(position);
            Intent intent = new Intent(context, QuestionDetailActivity.class);
            intent.putExtra("QUESTION_ID", chargeList.get(position).getQuestionsId());
            startActivity(intent);
        }
    }

    /**
     * 获取数据集合
     */
    @Override
    protected synchronized void onRefreshStart() {
        super.onRefreshStart();

        CommonMap params = new CommonMap(context);
        // The page sent is whatever loadedPage holds when the refresh starts; size is fixed at 10,
        // the same as in onLoadMoreStart.
        params.put("page", loadedPage + "");
        params.put("type", type + "");
        params.put("size", 10 + "");
        sendHttpPostRequest(ApiUrls.CHARGE_LIST, params);
    }

    @Override
    protected synchronized void onLoadMoreStart() {
        // Same request as refresh; readSuccess tells the pages apart only by loadedPage and
        // appends rows unless it is 1.
        super.onLoadMoreStart();
        CommonMap params = new CommonMap(context);
        params.put("page", loadedPage + "");
        params.put("type", type + "");
        params.put("size", 10 + "");
        sendHttpPostRequest(ApiUrls.CHARGE_LIST, params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_tv:
                // The retry waits one second on the list's message queue, then hides the error
                // view, shows the list again and reissues the request.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorView.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                        onRefreshStart();
                    }
                }, 1_000);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listLayout = (FrameLayout) view.findViewById(R.id.list_layout);
        errorView = (TextView) view.findViewById(R.id.error_tv);
        noListView = (TextView) view.findViewById(R.id.no_list_tv);
        //重新加载
        errorView.setOnClickListener(this);

        chargeList = new ArrayList<>();
        adapter = new ChargeAdapter(context, chargeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        autoRefresh();
    }

    /**
     * 处理请求数据
     *
     * @param data
     * @param tag
     */
    @Override
    protected void readError(String data, String tag) {
        super.readError(data, tag);
        // Only a failure while loadedPage is 0 swaps in the error view and drops the rows; other
        // failures leave the rows on screen.
        if (loadedPage == 0) {
            noListView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
            chargeList.clear();
        }
    }

    /**
     * 处理请求数据
     *
     * @param data
     * @param tag
     */
    @Override
    protected void readSuccess(String data, String tag) {
        super.readSuccess(data, tag);
        // Empty data on page 1 shows the error view, while empty data on a later page falls
        // through to parsing instead.
        if (StringUtils.isEmpty(data) && loadedPage == 1) {
            //返回数据为空
            errorView.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.GONE);
        } else {
            ChargeBean chargeBean = JSONHelper.getObject(data, ChargeBean.class);
            if (chargeBean == null) {
                if (loadedPage == 1) {
                    errorView.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
            } else if (!chargeBean.getEvent().equals("0000") && loadedPage == 1) {
                errorView.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else if (ApiUrls.CHARGE_LIST.equals(tag) && chargeBean.getEvent().equals("0000")) {
                // Page 1 starts a new list, so old rows are cleared first, and later pages append;
                // for example, two pages of 10 give 20 rows.
                if (loadedPage == 1) {
                    noListView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                    chargeList.clear();
                }
                chargeList.addAll(chargeBean.getData().getList());
                adapter.notifyDataSetChanged();
                // Checked after adding, so an empty first page shows the no-list view rather than
                // an empty list.
                if (chargeList.size() == 0) {
                    noListView.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                }
            } else if (ApiUrls.SHARE_INFO.equals(tag)) {
                WBaseBean shareResult = JSONHelper.getObject(data, WBaseBean.class);
                // The generic data object is written back to JSON and read again as ShareBean to
                // get a typed url, and the session token is added as an extra query parameter.
                String url = com.alibaba.fastjson.JSON.parseObject(
                        com.alibaba.fastjson.JSON.toJSONString(shareResult.getData()),
                        ShareBean.class)
                        .getUrl() + "&token=" + UserSession.getToken(getActivity());
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", "问题详情");
                Intent intent = new Intent(getActivity(), ProblemDetailWebViewActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Read on each setArguments call, so the type must be in the bundle before the first
        // request is sent.
        type = args.getInt("type", 0);
    }

    private void purchaseCharge(ChargeBean.ChargeDataBean.ChargeItemBean chargeItemBean) {
        // Asks for share info with type 7 and the product id; the reply is handled by the
        // SHARE_INFO branch of readSuccess.
        setLoadingText("");
        CommonMap ep = new CommonMap(context);
        ep.put("type", "7");
        ep.put("xid", chargeItemBean.getProdId() + "");
        sendHttpPostRequest(ApiUrls.SHARE_INFO, ep);
    }
}
