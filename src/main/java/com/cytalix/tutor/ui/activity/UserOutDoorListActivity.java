/*
 * Lists the activities the user joined, page by page, and starts a WeChat payment for a tapped
 * row. Refresh and load-more both post the current pageCount; readSuccess clears the list on page
 * 1 and otherwise appends. A row tap stores clickedPosition and asks the server for payment
 * parameters, which readSuccess turns into a PayReq sent through wxApi. The payment result returns
 * as a BaseResp over EventBus, so the activity stays registered from onCreate until onDestroy.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivitySignUpBean;
import com.cytalix.tutor.bean.JoninedOutdoorListBean;
import com.cytalix.tutor.ui.adapter.JoinedActivityAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabevel.common.basepage.BaseSmartRefreshRecyclerViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserOutDoorListActivity extends BaseSmartRefreshRecyclerViewActivity implements JoinedActivityAdapter.FormItemClickListener {
    /**
     * Filled in place and shared with the adapter, so each change is followed by a notify call
     * instead of a new list.
     */
    private List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> activityList;
    private JoinedActivityAdapter adapter;

    @Override
    public void onItemClick(int position) {
        clickedPosition = position;
        CommonMap map = new CommonMap(this);
        map.put("activityUserId", activityList.get(position).getId());
        sendHttpPostRequest(ApiUrls.ACTIVITY_PAY, map);
    }

    private IWXAPI wxApi;
    /**
     * Links a tapped row to the payment result that arrives later; a new tap overwrites it.
     */
    private int clickedPosition;

    /**
     * Delivered on the main thread because it touches the adapter. Result codes other than OK and
     * user-cancel leave the row unchanged and show a failure message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            ToastUtils.show(this, "支付成功");
            // Marks the row at clickedPosition with payStatus 2 and redraws just that row.
            activityList.get(clickedPosition).setPayStatus(2);
            adapter.notifyItemChanged(clickedPosition);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            ToastUtils.show(this, "支付取消");
        } else {
            ToastUtils.show(this, "支付失败");
        }
    }

    @Override
    protected void startLoadMore() {
        super.startLoadMore();
        CommonMap map = new CommonMap(this);
        // pageCount is the base class's counter; both requests send its current value, and
        // readSuccess uses it to tell a first page from later ones.
        map.put("page", pageCount + "");
        sendHttpPostRequest(ApiUrls.JOINED_ACTIVITY_LIST, map);
    }

    @Override
    protected void startRefresh() {
        super.startRefresh();
        CommonMap map = new CommonMap(this);
        map.put("page", pageCount + "");
        sendHttpPostRequest(ApiUrls.JOINED_ACTIVITY_LIST, map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setTitle("我的活动");
        // Created with the same app id literal that readSuccess puts into each PayReq.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        activityList = new ArrayList<>();
        adapter = new JoinedActivityAdapter(this, activityList);
        setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Called after the list, adapter and listener exist, because the load replies write into
        // them.
        triggerAutoRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void readError(String data, String url) {
        super.readError(data, url);
    }

    @Override
    protected void readSuccess(String data, String url) {
        super.readSuccess(data, url);
        // url is the request key and data the response body.
        if (url.equals(ApiUrls.ACTIVITY_PAY)) {
            // Only an event of "0000" sends a payment request; an empty body, an unparsable body
            // or any other event ends silently here.
            ActivitySignUpBean signUpBean = JSONHelper.getObject(data, ActivitySignUpBean.class);
            if (!StringUtils.isEmpty(data)) {
                if (signUpBean != null) {
                    if (signUpBean.getEvent().equals("0000")) {
                        ActivitySignUpBean.PayInfoBean payInfoBean = signUpBean.getData();
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = payInfoBean.getPartnerid();
                        req.prepayId = payInfoBean.getPrepayid();
                        req.nonceStr = payInfoBean.getNoncestr();
                        req.timeStamp = payInfoBean.getTimestamp();
                        // Every field but packageValue comes from the server reply; packageValue
                        // is a fixed string.
                        req.packageValue = "Sign=WXPay";
                        req.sign = payInfoBean.getSign();
                        wxApi.sendReq(req);
                    }
                }
            }
        } else {
            // Any other url is treated as the list reply. Empty, unparsable or non-"0000" replies
            // show an error only on page 1; on later pages they leave the list untouched.
            if (StringUtils.isEmpty(data) && pageCount == 1) {
                showError(null);
            } else {
                JoninedOutdoorListBean joninedOutdoorListBean = JSONHelper.getObject(data, JoninedOutdoorListBean.class);
                if (joninedOutdoorListBean == null) {
                    if (pageCount == 1) {
                        showError(null);
                    }
                } else if (!joninedOutdoorListBean.getEvent().equals("0000")) {
                    if (pageCount == 1) {
                        showError("加载失败," + joninedOutdoorListBean.getMessage() + ",点击此处重试");
                    }
                } else {
                    if (pageCount == 1) {
                        activityList.clear();
                    }
                    activityList.addAll(joninedOutdoorListBean.getData().getList());
                    adapter.notifyDataSetChanged();
                    // Checked after the append, so the empty placeholder appears only when the
                    // whole list, not just the latest page, is empty.
                    if (activityList.size() == 0) {
                        showErrorWithIcon("您还没有活动", R.mipmap.ic_placeholder_none);
                    }
                }
            }
        }
    }
}
