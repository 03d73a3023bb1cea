/*
 * Shows the user's activity sign-ups as a paged list and lets the user pay for an entry through
 * the WeChat SDK. List pages are requested with the base class's pageCount, and readSuccess tells
 * list responses from prepay responses by their URL. A pay tap saves the row position and asks the
 * server for prepay data, which becomes a PayReq sent through wxApi. The payment result arrives
 * later as a BaseResp event on EventBus and updates the row saved in currentPosition.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivitySignUpBean;
import com.cytalix.tutor.bean.FormListBean;
import com.cytalix.tutor.ui.adapter.FormListAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ParamsUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFormListActivity extends BaseSmartRefreshRecyclerViewActivity implements FormListAdapter.FormItemListener {
    /**
     * This list is shared with FormListAdapter, so it is mutated in place and never replaced.
     */
    private List<FormListBean.FormListData.FormActivityItem> formList;
    private FormListAdapter adapter;
    private IWXAPI wxApi;
    /**
     * Row whose payment is in progress. It is set on the pay tap and read back when the
     * asynchronous pay result arrives.
     */
    private int currentPosition;

    @Override
    public void onPayClick(int position) {
        this.currentPosition = position;
        CommonMap map = new CommonMap(this);
        // The server is sent the id of the tapped sign-up record, not the row position.
        map.put("activityUserId", formList.get(position).getId());
        sendHttpPostRequest(ApiUrls.PREPAY, map);
    }

    /**
     * MAIN thread mode lets the toast and the row update touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(BaseResp resp) {
        // In the WeChat SDK, 0 means success and -2 means the user cancelled. Other codes show a
        // failure message.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtils.showToast(this, "支付成功");
            TCAgent.onEvent(this,"活动","活动-未浏览报名付费",ParamsUtils.getExtendedParams());
            // The row is marked with status 2, and only that one row is redrawn.
            formList.get(currentPosition).setPayStatus(2);
            adapter.notifyItemChanged(currentPosition);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.showToast(this, "支付取消");
        } else {
            ToastUtils.showToast(this, "支付失败");
        }
    }

    @Override
    protected void readSuccess(String data, String url) {
        super.readSuccess(data, url);

        // Both request types share this callback, so the request URL decides which response this
        // is.
        if (url.equals(ApiUrls.PREPAY)) {
            ActivitySignUpBean activitySignUpBean = JSONHelper.getObject(data, ActivitySignUpBean.class);
            if (!StringUtils.isEmpty(data)) {
                if (activitySignUpBean != null) {
                    // An empty or unparsable body, or any event code other than "0000", sends no
                    // payment request and shows nothing.
                    if (activitySignUpBean.getEvent().equals("0000")) {
                        ActivitySignUpBean.PayInfoBean signUpData = activitySignUpBean.getData();
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = signUpData.getPartnerid();
                        req.prepayId = signUpData.getPrepayid();
                        req.nonceStr = signUpData.getNoncestr();
                        req.timeStamp = signUpData.getTimestamp();
                        req.packageValue = "Sign=WXPay";
                        req.sign = signUpData.getSign();
                        wxApi.sendReq(req);
                    }
                }
            }
        }else {
            // Errors are only shown on the first page. On later pages a failure returns quietly
            // and keeps the rows already loaded.
            if (StringUtils.isEmpty(data) && pageCount == 1) {
                showError(null);
                return;
            }

            FormListBean formListBean = JSONHelper.getObject(data, FormListBean.class);
            if (formListBean == null) {
                if (pageCount == 1)
                    showError(null);
                return;
            } else if (!formListBean.getEvent().equals("0000")) {
                if (pageCount == 1)
                    showError("加载失败," + formListBean.getMessage() + ",点击此处重试");
                return;
            } else {
                // The first page replaces the list, and later pages append to it.
                if (pageCount == 1) {
                    formList.clear();
                }
                formList.addAll(formListBean.getData().getList());
                adapter.notifyDataSetChanged();
                if (formList.size() == 0)
                    showErrorWithIcon("您还没有活动", R.mipmap.ic_no_fs);
            }
        }


    }

    @Override
    protected void readError(String data, String url) {
        super.readError(data, url);
    }

    @Override
    protected void startRefresh() {
        // The super call runs before the map is built, so the page sent is whatever pageCount
        // holds after the base class has handled the refresh.
        super.startRefresh();

        CommonMap map = new CommonMap(this);
        map.put("page", pageCount + "");

        sendHttpPostRequest(ApiUrls.MY_FORM_LIST, map);
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(this);
        map.put("page", pageCount + "");

        sendHttpPostRequest(ApiUrls.MY_FORM_LIST, map);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard avoids EventBus's exception on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setTitle("我的活动");
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        formList = new ArrayList<>();
        // The list and adapter exist before the automatic refresh, so the first response has
        // somewhere to go.
        adapter = new FormListAdapter(this, formList);
        setAdapter(adapter);
        adapter.setItemListener(this);
        // Triggers the first load through startRefresh.
        triggerAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }
}
