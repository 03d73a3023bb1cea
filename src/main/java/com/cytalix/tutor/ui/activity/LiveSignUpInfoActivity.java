/*
 * Collects a sign-up form for a live activity, submits it, and then acts on the enrollment status
 * the server reports. readSuccess dispatches on the request URL, which chains the calls: FORM_INFO
 * builds the form adapter, onNextClick leads to FORM_SUBMIT, and a successful submit triggers
 * SIGN_UP_STATUS. That status either finishes the screen with a toast or starts a WeChat payment,
 * whose outcome comes back through EventBus in onWxPayResult. On the success paths, calendar
 * permission is requested through TedPermission, and onPermissionGranted builds a reminder from
 * the LiveBean passed in the intent. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy; school and profession picks also arrive through EventBus.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CalendarEvent;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ProfessionBean;
import com.cytalix.tutor.bean.SchoolBean;
import com.cytalix.tutor.bean.SignUpBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.dto.FormFieldBean;
import com.cytalix.tutor.bean.dto.FormValueBean;
import com.cytalix.tutor.ui.adapter.SignupFormAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CalendarHelper;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.utils.UserSession;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brabevel.common.basepage.BasePullToListViewActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveSignUpInfoActivity extends BasePullToListViewActivity implements PermissionListener, SignupFormAdapter.FormActionListener {


    /**
     * READ_CALENDAR and WRITE_CALENDAR are checked; onPermissionGranted adds the reminder once
     * TedPermission reports them granted.
     */
    private static final String[] CALENDAR_PERMISSIONS = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};


    //活动id
    private String activityId;

    /**
     * Read from the "ticket_id" extra and sent only with the sign-up status request.
     */
    private String ticketId;

    //获取到的报名资料表单字段
    private List<FormFieldBean> formItems;

    /**
     * Its cellphone is handed to the form adapter when the form is built.
     */
    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * Stays null until a FORM_INFO response succeeds; submitForm and onEventMessage both work
     * through it.
     */
    private SignupFormAdapter formAdapter;

    /**
     * Supplies the title, description, start time and end time for the calendar reminder.
     */
    private LiveBean liveBean;

    /**
     * Holds the latest status response: enrollStatus picks the branch in readSuccess, and for
     * status "4" it also carries the payment parameters.
     */
    private SignUpBean signUpBean;

    private IWXAPI wxApi;

    private List<FormFieldBean> getFormItems() {
        return formItems;
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before any request goes out, lets picker events and payment results
        // posted on the main thread reach this activity; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        Bundle bundle = this.getIntent().getExtras();
        // The ids and the LiveBean are read only when extras exist; otherwise they stay null.
        if (null != bundle) {
            activityId = getIntent().getStringExtra("activity_id");
            ticketId = getIntent().getStringExtra("ticket_id");
            liveBean = (LiveBean) bundle.getSerializable("live_bean");
        }

        userInfo = UserSession.getUserInfo(this);
        wxApi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");

        setTitle("填写报名资料");

        // The response is handled in the FORM_INFO branch of readSuccess, which creates
        // formAdapter.
        loadFormInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_signup_info;
    }

    private void loadFormInfo() {
        CommonMap map = new CommonMap(mContext);
        map.put("activityId", activityId);
        this.sendHttpPostRequest(ApiUrls.FORM_INFO, map);
    }

    /**
     * Works in two passes: first it validates required fields, and only if all are filled does it
     * build and send the payload.
     */
    private void submitForm() {
        List<FormValueBean> formItemBeanList = new ArrayList<>();

        CommonMap map = new CommonMap(mContext);
        map.put("activityId", activityId);

        // This is the adapter's list, holding user-entered cValue entries plus the local submit
        // row appended in readSuccess.
        List<FormFieldBean> formItems = formAdapter.getItems();
        for (FormFieldBean item : formItems) {
            // Only isRequired "1" is enforced; TextUtils.isEmpty treats null and "" the same, so
            // both count as missing.
            if ("1".equals(item.getIsRequired()) && TextUtils.isEmpty(item.getcValue())) {
                if ("name".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请输入您的姓名");
                } else if ("cellphone".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请输入您的手机号");
                } else if ("school".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请选择学校");
                } else if ("specialty".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请选择专业");
                } else if ("degree".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请选择学历类型");
                } else if ("workCommpany".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请填写工作单位");
                } else if ("workPosition".equals(item.getcName())) {
                    ToastUtils.show(mContext, "请填写职务");
                } else if ("gender".equals(item.getcName())){
                    ToastUtils.show(mContext,"请选择性别");
                } else if ("age".equals(item.getcName())){
                    ToastUtils.show(mContext,"请选择年龄");
                } else if ("birthday".equals(item.getcName())){
                    ToastUtils.show(mContext,"请选择生日");
                } else if ("city".equals(item.getcName())){
                    ToastUtils.show(mContext,"请选择所在城市");
                } else if ("email".equals(item.getcName())){
                    ToastUtils.show(mContext,"请填写邮箱");
                } else {
                    // Field names without a specific message fall back to "请填写" followed by the
                    // field's display name fName.
                    ToastUtils.show(mContext, "请填写" + item.getfName());
                }
                // Stops at the first missing required field, so only one toast appears and no
                // request is sent.
                return;
            }
        }

        //跳过末尾的提交按钮项
        for (FormFieldBean fieldBean : formItems) {
            // The locally appended row with cName "submit" is left out; every other field becomes
            // a FormValueBean.
            if (!fieldBean.getcName().equals("submit")) {
                FormValueBean item = new FormValueBean();
                item.setcName(fieldBean.getcName());
                item.setfName(fieldBean.getfName());
                item.setfValue(fieldBean.getcValue());
                item.setType(fieldBean.getType());
                item.setSort(fieldBean.getSort());
                formItemBeanList.add(item);
            }
        }
        // For example, a name field and a cellphone field become a two-element JSON array, each
        // element carrying cName, fName, fValue, type and sort.
        map.put("formList", new Gson().toJson(formItemBeanList));

        // On success, readSuccess moves on to loadSignUpStatus.
        this.sendHttpPostRequest(ApiUrls.FORM_SUBMIT, map);
    }

    /**
     * Runs only after a successful submit, to learn which enrollment state the submission
     * produced.
     */
    private void loadSignUpStatus() {
        CommonMap map = new CommonMap(mContext);
        map.put("activityId", activityId);
        map.put("ticketId", ticketId);
        Log.e("LiveSignup", activityId);
        Log.e("LiveSignup", ticketId);
        this.sendHttpPostRequest(ApiUrls.SIGN_UP_STATUS, map);
    }

    /**
     * A university pick sends the school name through setCurrentValue, and a profession pick sends
     * the specialty name through updateCurrentValue; other event codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        if (EventMessage.EVENT_CODE_SELECT_UNIVERSITY == event.getCode()) {
            SchoolBean singleBean = (SchoolBean) event.getData();
            formAdapter.setCurrentValue(singleBean.getCollegename());
        } else if (EventMessage.EVENT_CODE_SELECT_PROFESSION == event.getCode()) {
            ProfessionBean singleBean = (ProfessionBean) event.getData();
            formAdapter.updateCurrentValue(singleBean.getSpecialtyName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxPayResult(BaseResp resp) {
        // Only type 5 responses are handled as payment results; any other type is ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // errCode 0 is success; user cancel finishes; other error codes show the failure toast
            // and finish.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.show(mContext, "支付成功");

                // isCalendarReminderEnabled always returns true, so a successful payment always
                // asks for calendar permission.
                if (isCalendarReminderEnabled()) {
                    requestCalendarPermission();
                }

                // These posts carry "3", the same values as the completed sign-up branch in
                // readSuccess, so a paid sign-up is reported as completed.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, "", "3"));
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SIGN_UP, "报名资料上传成功", "3"));
                finish();
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.show(mContext, "支付取消");
                finish();
            } else {
                ToastUtils.show(mContext, "支付失败");
                finish();
            }
        }
    }

    @Override
    protected void readError(String json, String url) {
        super.readError(json, url);
    }

    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);

        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "报名资料提交失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(result, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.show(mContext, "报名资料提交失败，请重试");
            } else {
                if ("0000".equals(baseBean.getEvent())) {
                    if (ApiUrls.FORM_INFO.equals(url)) {
                        // The form fields come from the "formList" key inside the response data.
                        formItems = JsonUtils.toListByKey("formList", baseBean.getData(), FormFieldBean.class);
                        // A local row with cName "submit" and fType "100" is appended as the last
                        // entry; submitForm leaves it out of the payload.
                        FormFieldBean submitField = new FormFieldBean();
                        submitField.setcName("submit");
                        submitField.setfType("100");
                        formItems.add(submitField);
                        // This activity is passed twice, once as the context and once as the
                        // FormActionListener receiving the school, specialty and next callbacks.
                        formAdapter = new SignupFormAdapter(formItems, userInfo.getCellphone(), this, this);
                        setAdapter(formAdapter);
                    } else if (ApiUrls.FORM_SUBMIT.equals(url)) {
                        loadSignUpStatus();
                    } else if (ApiUrls.SIGN_UP_STATUS.equals(url)) {
                        // The data object is serialized back to JSON with fastjson and then parsed
                        // into a SignUpBean.
                        signUpBean = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(baseBean.getData()), SignUpBean.class);

                        // Status "1" means the form was submitted and awaits the organizer's
                        // review. The toast wording depends on ticketType "0" or "1"; any other
                        // ticketType gets no toast but still finishes.
                        if ("1".equals(signUpBean.getEnrollStatus())) {
                            //报名资料已提交，未完成报名
                            if (isCalendarReminderEnabled()) {
                                requestCalendarPermission();
                            }

                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, "", "1"));
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SIGN_UP, "报名资料上传成功", "1"));
                            if("0".equals(signUpBean.getTicketType())){
                                ToastUtils.show(mContext,"提交成功"+"  "+"待主办方审核通过时即可成功报名");
                            }else if("1".equals(signUpBean.getTicketType())){
                                ToastUtils.show(mContext,"提交成功"+"  "+"待主办方审核通过时即可付款完成报名");
                            }
                            finish();
                        } else if ("2".equals(signUpBean.getEnrollStatus())) {
                            //报名资料已提交，完成报名
                            if (isCalendarReminderEnabled()) {
                                requestCalendarPermission();
                            }

                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_REFRESH_SIGN_UP, "", "3"));
                            EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_SIGN_UP, "报名资料上传成功", "3"));
                            ToastUtils.show(mContext, "报名成功");
                            finish();
                        } else if ("4".equals(signUpBean.getEnrollStatus())) {
                            //需要支付，调起微信支付
                            PayReq req = new PayReq();
                            req.appId = "YOUR_WECHAT_APP_ID";
                            req.partnerId = signUpBean.getPartnerid();
                            req.prepayId = signUpBean.getPrepayid();
                            req.nonceStr = signUpBean.getNoncestr();
                            req.timeStamp = signUpBean.getTimestamp();
                            req.packageValue = "Sign=WXPay";
                            req.sign = signUpBean.getSign();

                            wxApi.sendReq(req);
                        }
                    }
                } else {
                    ToastUtils.show(mContext, baseBean.getMessage());
                }
            }
        }
    }

    @Override
    public void onPermissionDenied(ArrayList<String> arrayList) {
        // A toast is shown only when READ_CALENDAR is in the denied list, so denying only
        // WRITE_CALENDAR shows nothing; in either case no reminder is added.
        for (String permission : arrayList) {
            if (permission.equals(Manifest.permission.READ_CALENDAR)) {
                ToastUtils.show(this, "您拒绝了访问日历权限，将导致不能添加活动提醒，您可在设置中允许示例应用开启访问日历权限");
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        addCalendarReminder();
    }

    /**
     * Returns a constant true, so every success path requests calendar permission.
     */
    private boolean isCalendarReminderEnabled() {
        return true;
    }

    private void requestCalendarPermission() {
        new TedPermission(LiveSignUpInfoActivity.this)
                .setPermissionListener(this)
                .setPermissions(CALENDAR_PERMISSIONS)
                .check();
    }

    private void addCalendarReminder() {
        // Both times are parsed in Asia/Shanghai (UTC+8); for example, "… 10:00:00" becomes the
        // epoch millis of 02:00 UTC on that day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

        CalendarEvent event = new CalendarEvent();
        event.setTitle(liveBean.getTitle());
        if (TextUtils.isEmpty(liveBean.getActivityDesc())) {
            event.setDescription("");
        } else {
            event.setDescription(liveBean.getActivityDesc());
        }

        try {
            // If the start time fails to parse, neither time is set; if only the end time fails,
            // only the start is set. The event is added in both cases.
            event.setDtstart(sdf.parse(liveBean.getEffectTime()).getTime());
            event.setDtEnd(sdf.parse(liveBean.getExpireTime()).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //提前一天提醒
        event.setMinutes(1440);
        CalendarHelper.addEvent(mContext, event);
    }

    @Override
    public void onSchoolSelect() {
        // The chosen school comes back through EventBus to onEventMessage, not as an activity
        // result.
        startActivity(new Intent(mContext, CountryActivity.class));
    }

    @Override
    public void onSpecialtySelect() {
        startActivity(new Intent(mContext, ProfessionActivity.class));
    }

    @Override
    public void onNextClick() {
        submitForm();
    }

}
