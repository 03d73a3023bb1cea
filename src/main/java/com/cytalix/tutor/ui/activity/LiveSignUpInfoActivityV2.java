/*
 * Collects the sign-up form for one activity and completes enrollment. onCreate reads the
 * activity_id, ticket_id and live_bean extras and posts GET_SIGN_UP_FORM. readSuccess turns the
 * answer into rows for SignupFormAdapter, and the adapter's next action runs submitSignUp, whose
 * success then posts SIGN_UP. The enrollment status in that answer either finishes the screen
 * after EventBus notices, or sends a WeChat pay request whose result returns to onWxPayResp
 * through EventBus. The school and specialty pickers open other screens, their choices come back
 * through onSelectResult, and granted calendar permission adds a reminder built from liveBean.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CalendarEvent;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.dto.FormFieldBean;
import com.cytalix.tutor.bean.dto.FormValueBean;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ProfessionBean;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.SignUpBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.adapter.SignupFormAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CalendarHelper;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.utils.UserSession;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveSignUpInfoActivityV2 extends BasePullToListViewActivity implements PermissionListener, SignupFormAdapter.FormActionListener {

    /**
     * Read and write access are requested, and only denial of read access shows a notice.
     */
    private static final String[] calendarPermissions = {
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    /**
     * activityId, ticketId and liveBean come from the launching intent and stay null when it has
     * no extras; the form request is still sent in that case.
     */
    private String activityId;
    private String ticketId;
    private LiveBean liveBean;
    /**
     * Server form fields followed by one added row named "submit"; the adapter is built over this
     * same list.
     */
    private List<FormFieldBean> formFields;

    private LoginBean.DataBean.UserInfoBean userInfo;
    private SignupFormAdapter adapter;
    private SignUpBean signUpResult;
    private IWXAPI wxApi;

    private List<FormFieldBean> getFormFields() {
        return formFields;
    }

    @Override
    protected boolean isShowHeaderBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_signup_info_v2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onSelectResult and onWxPayResp to receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            activityId = getIntent().getStringExtra("activity_id");
            ticketId = getIntent().getStringExtra("ticket_id");
            liveBean = (LiveBean) bd.getSerializable("live_bean");
        }

        userInfo = UserSession.getUserInfo(this);
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        setTitle("填写报名资料");
        loadFormFields();
    }

    private void loadFormFields() {
        CommonMap params = new CommonMap(mContext);
        params.put("activityId", activityId);
        sendHttpPostRequest(ApiUrls.GET_SIGN_UP_FORM, params);
    }

    private void submitSignUp() {
        List<FormValueBean> values = new ArrayList<>();
        CommonMap params = new CommonMap(mContext);
        params.put("activityId", activityId);

        List<FormFieldBean> fields = adapter.getItems();

        // Stops at the first row whose isRequired is "1" and whose cValue is empty, shows a prompt
        // for that field and returns without posting. For example, an empty required "cellphone"
        // row shows the phone-number prompt. A name not in this chain gets a prompt built from the
        // row's fName.
        for (FormFieldBean field : fields) {
            if ("1".equals(field.getIsRequired()) && TextUtils.isEmpty(field.getcValue())) {
                if ("name".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请输入您的姓名");
                } else if ("cellphone".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请输入您的手机号");
                } else if ("school".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择学校");
                } else if ("specialty".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择专业");
                } else if ("degree".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择学历类型");
                } else if ("workCommpany".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请填写工作单位");
                } else if ("workPosition".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请填写职务");
                } else if ("gender".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择性别");
                } else if ("age".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择年龄");
                } else if ("birthday".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择生日");
                } else if ("city".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请选择所在城市");
                } else if ("email".equals(field.getcName())) {
                    ToastUtils.show(mContext, "请填写邮箱");
                } else {
                    ToastUtils.show(mContext, "请填写"+field.getfName());
                }
                return;
            }
        }

        // Copies every row except the added "submit" row, including optional rows with empty
        // values, and sends the list as one Gson JSON string under formList.
        for (FormFieldBean field : fields) {
            if(!field.getcName().equals("submit")){
                FormValueBean value = new FormValueBean();
                value.setcName(field.getcName());
                value.setfName(field.getfName());
                value.setfValue(field.getcValue());
                value.setType(field.getType());
                values.add(value);
            }
        }
        String jsonStr = new Gson().toJson(values);
        params.put("formList", jsonStr);
        sendHttpPostRequest(ApiUrls.SUBMIT_SIGN_UP_FORM, params);
    }

    /**
     * Called only after the form submit succeeds; it sends the intent's ticketId together with
     * activityId.
     */
    private void queryEnrollStatus() {
        CommonMap params = new CommonMap(mContext);
        params.put("activityId", activityId);
        params.put("ticketId", ticketId);
        Log.e("LiveSignup", activityId);
        Log.e("LiveSignup", ticketId);
        sendHttpPostRequest(ApiUrls.SIGN_UP, params);
    }

    @Override
    protected void readSuccess(String result, String apiName) {
        super.readSuccess(result, apiName);

        // An empty body, or one that parses to null, shows the same submit-failure toast whichever
        // request it answers. Any event other than "0000" shows the server's message.
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "报名资料提交失败，请重试");
        } else {
            WBaseBean mWBaseBean = JSONHelper.getObject(result, WBaseBean.class);
            if (mWBaseBean == null) {
                ToastUtils.show(mContext, "报名资料提交失败，请重试");
            } else if (!"0000".equals(mWBaseBean.getEvent())) {
                ToastUtils.show(mContext, mWBaseBean.getMessage());
            } else {
                if (ApiUrls.GET_SIGN_UP_FORM.equals(apiName)) {
                    // The added row has cName "submit" and fType "100"; submitSignUp recognises it
                    // by that name and leaves it out of the values.
                    formFields = JsonUtils.toListByKey("formList", mWBaseBean.getData(), FormFieldBean.class);

                    FormFieldBean line=new FormFieldBean();
                    line.setcName("submit");
                    line.setfType("100");
                    formFields.add(line);
                    // The adapter receives the logged-in user's cellphone from UserSession.
                    adapter = new SignupFormAdapter(formFields, userInfo.getCellphone(),this,this);
                    setAdapter((BaseAdapter) adapter);
                } else if (ApiUrls.SUBMIT_SIGN_UP_FORM.equals(apiName)) {
                    // A successful submit is followed by SIGN_UP, so the enrollment result arrives
                    // in a second round trip.
                    queryEnrollStatus();
                } else if (ApiUrls.SIGN_UP.equals(apiName)) {
                    signUpResult = JSON.parseObject(JSON.toJSONString(mWBaseBean.getData()), SignUpBean.class);
                    // Status "1" posts both notices with "1", shows a toast chosen by ticketType
                    // "0" or "1", and finishes. Status "2" posts them with "3" and finishes.
                    // Status "4" starts payment and leaves the screen open for onWxPayResp. Any
                    // other status does nothing, and the screen stays open.
                    if ("1".equals(signUpResult.getEnrollStatus())) {
                        // needsCalendarPermission returns true, so the permission check is started
                        // every time, before finish is called.
                        if (needsCalendarPermission()) {
                            requestCalendarPermission();
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, "", "1"));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SIGN_UP, "报名资料上传成功", "1"));
                        if ("0".equals(signUpResult.getTicketType())){
                            ToastUtils.show(mContext, "提交成功  待主办方审核通过时即可成功报名");
                        }else if("1".equals(signUpResult.getTicketType())){
                            ToastUtils.show(mContext, "提交成功  待主办方审核通过时即可付款完成报名");
                        }
                        finish();
                    } else if ("2".equals(signUpResult.getEnrollStatus())) {
                        if (needsCalendarPermission()) {
                            requestCalendarPermission();
                        }
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, "", "3"));
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SIGN_UP, "报名资料上传成功", "3"));
                        ToastUtils.show(mContext, "报名成功");
                        finish();
                    } else if ("4".equals(signUpResult.getEnrollStatus())) {
                        // Partner id, prepay id, nonce, timestamp and sign come from the SIGN_UP
                        // answer, and the package value is fixed.
                        PayReq req = new PayReq();
                        req.appId = "YOUR_WECHAT_APP_ID";
                        req.partnerId = signUpResult.getPartnerid();
                        req.prepayId = signUpResult.getPrepayid();
                        req.nonceStr = signUpResult.getNoncestr();
                        req.timeStamp = signUpResult.getTimestamp();
                        req.packageValue = "Sign=WXPay";
                        req.sign = signUpResult.getSign();
                        wxApi.sendReq(req);
                    }
                }
            }
        }
    }

    @Override
    protected void readError(String result, String apiName) {
        super.readError(result, apiName);
    }


    /**
     * Returns true unconditionally, so every caller goes on to request calendar permission.
     */
    private boolean needsCalendarPermission() {
        return true;
    }


    /**
     * TedPermission reports back to this activity: onPermissionGranted adds the reminder and
     * onPermissionDenied shows the notice.
     */
    private void requestCalendarPermission() {
        new TedPermission(this)
                .setPermissionListener(this)
                .setPermissions(calendarPermissions)
                .check();
    }


    /**
     * Both times are parsed as yyyy-MM-dd HH:mm:ss in the Asia/Shanghai zone. They share one try
     * block, so a bad effectTime skips setting both start and end, and the event is still added
     * after the stack trace is printed.
     */
    private void addCalendarReminder() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai")); //使用中国时区
        CalendarEvent event = new CalendarEvent();
        event.setTitle(liveBean.getTitle()); //event title
        // TextUtils.isEmpty also covers a null description, which then becomes an empty string.
        if (TextUtils.isEmpty(liveBean.getActivityDesc())) {
            event.setDescription(""); //event description
        } else {
            event.setDescription(liveBean.getActivityDesc()); //event description
        }
        try {
            event.setDtstart(sdf.parse(liveBean.getEffectTime()).getTime());
            event.setDtEnd(sdf.parse(liveBean.getExpireTime()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 60 * 24 gives 1440, the number of minutes in one day.
        event.setMinutes(60 * 24);

        CalendarHelper.addEvent(mContext, event);
    }


    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        // If both permissions are denied, only the read entry produces a toast, so the notice
        // appears once.
        for (String deniedPermission : deniedPermissions) {
            if (deniedPermission.equals(Manifest.permission.READ_CALENDAR)) {
                ToastUtils.show(this, "您拒绝了访问日历权限，将导致不能添加活动提醒，您可在设置中允许留海开启访问日历权限");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * Only opens the picker; the chosen school is applied in onSelectResult when a university
     * selection event arrives.
     */
    @Override
    public void onSchoolSelect() {
        Intent intent=new Intent(mContext,CountryActivity.class);
        startActivity(intent);
    }

    /**
     * The chosen specialty likewise arrives in onSelectResult as a profession selection event.
     */
    @Override
    public void onSpecialtySelect() {
        Intent intent=new Intent(mContext,ProfessionActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNextClick() {
        submitSignUp();
    }


    @Override
    public void onPermissionGranted() {
        addCalendarReminder();
    }

    /**
     * Runs on the main thread. A university event sets the school name through setCurrentValue,
     * and a profession event sets the specialty name through updateCurrentValue. Other event codes
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectResult(EventMessage result) {
        if(EventMessage.EVENT_CODE_SELECT_UNIVERSITY==result.getCode()){
            SchoolBean mSchoolBean = (SchoolBean) result.getData();
            adapter.setCurrentValue(mSchoolBean.getCollegename());
        }else if(EventMessage.EVENT_CODE_SELECT_PROFESSION==result.getCode()){
            ProfessionBean mProfessionBean = (ProfessionBean) result.getData();
            adapter.updateCurrentValue(mProfessionBean.getSpecialtyName());
        }

    }

    /**
     * Handles pay responses only and ignores other BaseResp types. The success branch repeats the
     * status "2" path of readSuccess (calendar request, notices with "3", finish) and also records
     * a paid sign-up event for analytics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResp(BaseResp baseResp) {
        // 5: 微信支付结果
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 means success and -2 means cancelled. Any other code shows a failure
            // message and closes the screen.
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.show(mContext, "支付成功");
                if (needsCalendarPermission()) {
                    requestCalendarPermission();
                }
                //统计报名付费
                Map<String, String> activitySignUpProperties = ParamsUtils.getExtendedParams();
                // The analytics event carries the shared extended parameters from ParamsUtils.
                TCAgent.onEvent(mContext, "活动", "活动-浏览报名付费", activitySignUpProperties);
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, "", "3"));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SIGN_UP, "报名资料上传成功", "3"));
                finish();
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(mContext, "支付取消");
                finish();
            } else {
                ToastUtils.show(mContext, "支付失败");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
