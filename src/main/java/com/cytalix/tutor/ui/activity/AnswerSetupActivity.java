/*
 * Lets the user switch answering on or off and set the price, then saves it to the server. init
 * seeds the switch state and amount from the stored login session. Tapping the icon flips the
 * local state between "1" and "0" and shows or hides the amount row, and the save button posts
 * that state. After a successful save the profile is fetched again and written back to the
 * session, and the screen closes with result 18.
 */
package com.cytalix.tutor.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

/**
 * 回答设置界面
 */
public class AnswerSetupActivity extends BaseActivity{
    private ImageView settingIcon;

    private LinearLayout amountLayout;

    /**
     * 回答问多少钱
     */
    private EditText amountInput;

    /**
     * Tracks whether the switch is drawn as on; onClick reads it to decide which way the next tap
     * flips.
     */
    private boolean answerEnabled = false;

    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * Value posted as "state": "1" means on, and any other value, including null, is drawn as off.
     */
    private String state;
    
    
    /**
     * Redraws from the session's stored status, not from the unsaved local state.
     */
    private void refreshViews(){
        if ("1".equals(userInfo.getQuestionStatus())){
            answerEnabled = true;
            settingIcon.setImageResource(R.mipmap.ic_wd_ysz);
            amountLayout.setVisibility(View.VISIBLE);
        } else {
            answerEnabled = false;
            settingIcon.setImageResource(R.mipmap.ic_wd_wsz);
            amountLayout.setVisibility(View.GONE);
        }
    }

    private void refreshViewsByState(String state){
        if ("1".equals(state)){
            answerEnabled = true;
            settingIcon.setImageResource(R.mipmap.ic_wd_ysz);
            amountLayout.setVisibility(View.VISIBLE);
        } else {
            answerEnabled = false;
            settingIcon.setImageResource(R.mipmap.ic_wd_wsz);
            amountLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * A blank amount is sent as "0", and price is only sent when state is "1". For example,
     * switching on with an empty field posts price=0 and state=1, while switching off posts state
     * alone.
     */
    private void submit(){
        String money = amountInput.getText().toString();
        if (TextUtils.isEmpty(money)){
            money = "0";
        }

        CommonMap params = new CommonMap(this);
        if ("1".equals(state)){
            params.put("price", money);
        }
        params.put("state", state);
        sendHttpPostRequest(ApiUrls.ANSWER_SETUP, params);
    }

    @Override
    protected void findViews() {
        settingIcon = (ImageView)findViewById(R.id.iv_setup);
        settingIcon.setOnClickListener(this);

        amountLayout = (LinearLayout)findViewById(R.id.ll_amount);
        amountInput = (EditText)findViewById(R.id.tv_amount);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("回答设置");
        setRightTV("保存", this);
        // Requires a saved login with user info; the views from findViews must already exist
        // because the amount field is filled here.
        userInfo = UserSession.getLoginBean(this).getData().getUserInfo();
        state = userInfo.getQuestionStatus();
        amountInput.setText(userInfo.getPrice());
        // Puts the cursor after the prefilled price.
        amountInput.setSelection(amountInput.getText().toString().length());
        refreshViews();
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_setup:
                if (!answerEnabled){
                    answerEnabled = true;
                    state = "1";
                } else {
                    answerEnabled = false;
                    state = "0";
                }
                refreshViewsByState(state);
                break;
            case R.id.right_btn:
                submit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_setup);
    }


    @Override
    protected void readError(String errorMsg, String tag) {
        super.readError(errorMsg, tag);
    }

    @Override
    protected void readSuccess(String response, String tag) {
        super.readSuccess(response, tag);
        if (StringUtils.isEmpty(response)) {
            ToastUtils.show(mContext, "回答设置失败，请重试");
            return;
        }
        WBaseBean baseBean = JSONHelper.getObject(response, WBaseBean.class);
        if (baseBean == null) {
            ToastUtils.show(mContext, "回答设置失败，请重试");
            return;
        }
        if ("0000".equals(baseBean.getEvent())) {
            // The tag tells the save reply apart from the follow-up profile reply.
            if (tag.equals(ApiUrls.ANSWER_SETUP)){

                if (!answerEnabled){
                    settingIcon.setImageResource(R.mipmap.ic_wd_ysz);
                    amountLayout.setVisibility(View.VISIBLE);
                } else {
                    settingIcon.setImageResource(R.mipmap.ic_wd_wsz);
                    amountLayout.setVisibility(View.GONE);
                }
                // Copying the submitted state into the session's user info lets refreshViews
                // redraw from it, which overrides the icon and row set just above.
                userInfo.setQuestionStatus(state);
                refreshViews();
                // The screen stays open until this profile fetch succeeds.
                sendHttpPostRequest(ApiUrls.GET_USER_INFO, new CommonMap(mContext));
            } else if (tag.equals(ApiUrls.GET_USER_INFO)){
                if (StringUtils.isEmpty(response)) {
                    return;
                }
                LoginBean getUserInfoBean = JSONHelper.getObject(response, LoginBean.class);
                if (getUserInfoBean == null){
                    return;
                }
                // Only on this second success is the fresh user info saved to the session and the
                // caller given result 18.
                if (getUserInfoBean.getEvent().equals("0000")){
                    UserSession.saveUserInfo(mContext, getUserInfoBean.getData().getUserInfo());
                    ToastUtils.show(mContext, "设置成功");
                    setResult(18);
                    finish();
                }
            }
        } else {
            ToastUtils.show(mContext, baseBean.getMessage());
        }
    }
}
