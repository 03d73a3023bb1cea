/*
 * Lets the signed-in user set three privacy fields from the session's user info: abroad time and
 * work experience through one bottom-sheet dialog of four options, and search visibility through a
 * switch. Each change is applied to the matching value field at once and posted to UPDATE_PRIVACY,
 * and settingType tells the shared option listener which field the request carries. The reply
 * decides the outcome. Success refreshes the two labels and writes all three values back to the
 * session, while an error or a rejected reply reloads the values from the session and drops the
 * unconfirmed change.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ToastUtils;
import com.brabevel.common.widget.SwitchButton;

/**
 * Description:隐私设置
 */
public class PrivacySettingActivity extends BaseActivity implements View.OnClickListener, SwitchButton.SwitchListener {
    /**
     * Bottom sheet with four option rows, built in onCreate only when a session user exists; the
     * same dialog serves both the abroad-time row and the work-experience row.
     */
    private Dialog optionDialog;
    /**
     * Which setting the latest request changed: 0 abroad time, 1 work experience, 2 search.
     * The option listener reads it to pick the field to send.
     */
    private int settingType;
    /**
     * abroadTimeValue and workExpValue index the four dialog rows, 0 to 3, while searchValue is 0
     * for switch on and 3 for off; each holds the requested value until the reply either confirms
     * it or restoreSavedValues reloads the stored one.
     */
    private int abroadTimeValue;
    private int workExpValue;
    private int searchValue;
    private TextView abroadTimeView;
    private TextView workExpView;
    private SwitchButton searchSwitch;
    /**
     * Session snapshot read once in onCreate to seed the fields and controls; readSuccess reads
     * the session again rather than using this copy.
     */
    LoginBean.DataBean.UserInfoBean userInfo;


    @Override
    public boolean onSwitch(final SwitchButton view, final boolean on) {
        // The request is posted half a second after the switch callback, and settingType and
        // searchValue are set inside the runnable, so they change only when the request is
        // actually sent.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                settingType = 2;
                // Switch on maps to 0 and off to 3, the same encoding onCreate reads back: a
                // stored 0 starts the switch on, and any other value starts it off.
                searchValue = on ? 0 : 3;
                CommonMap commonMap = new CommonMap(AppContext.context);
                commonMap.put("search", "" + searchValue);
                sendHttpPostRequest(ApiUrls.UPDATE_PRIVACY, commonMap);
            }
        }, 500);
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.study_layout:
                // settingType must be set before the dialog shows, because the row listeners read
                // it on tap to decide whether to send abroadTime or workExp.
                settingType = 0;
                optionDialog.show();
                break;
            case R.id.work_layout:
                settingType = 1;
                optionDialog.show();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        setTitle("\u9690\u79c1");

        userInfo = UserSession.getUserInfo(AppContext.context);

        findViewById(R.id.study_layout).setOnClickListener(this);
        findViewById(R.id.work_layout).setOnClickListener(this);
        abroadTimeView = (TextView) findViewById(R.id.open_tv1);
        workExpView = (TextView) findViewById(R.id.open_tv2);
        searchSwitch = (SwitchButton) findViewById(R.id.switch_btn);
        searchSwitch.setOnSwitchListener(this);

        // With no session user the page opens BindIDActivity and shows a toast, leaving the value
        // fields at 0 and building no option dialog.
        if (userInfo == null) {
            startActivity(new Intent(this, BindIDActivity.class));
            ToastUtils.showShortToast(AppContext.context, "\u767b\u5f55\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
        } else {
            abroadTimeValue = userInfo.getPrivacyAbroadTime();
            workExpValue = userInfo.getPrivacyWorkExp();
            searchValue = userInfo.getPrivacySearch();
            if (searchValue == 0) {
                searchSwitch.animateSwitch(true, 300);
            } else {
                searchSwitch.animateSwitch(false, 300);
            }

            // Values 0, 1 and 2 each have their own label, and every other value, including 3,
            // falls to the last label; readSuccess repeats this mapping, so both must stay in step
            // with the dialog row texts.
            if (abroadTimeValue == 0) {
                abroadTimeView.setText("\u6240\u6709\u4eba\u53ef\u89c1");
            } else if (abroadTimeValue == 1) {
                abroadTimeView.setText("\u8ba4\u8bc1\u6d77\u5f52\u53ef\u89c1");
            } else if (abroadTimeValue == 2) {
                abroadTimeView.setText("\u5173\u6ce8\u6211\u7684\u4eba\u53ef\u89c1");
            } else {
                abroadTimeView.setText("\u6240\u6709\u4eba\u5747\u4e0d\u53ef\u89c1");
            }

            if (workExpValue == 0) {
                workExpView.setText("\u6240\u6709\u4eba\u53ef\u89c1");
            } else if (workExpValue == 1) {
                workExpView.setText("\u8ba4\u8bc1\u6d77\u5f52\u53ef\u89c1");
            } else if (workExpValue == 2) {
                workExpView.setText("\u5173\u6ce8\u6211\u7684\u4eba\u53ef\u89c1");
            } else {
                workExpView.setText("\u6240\u6709\u4eba\u5747\u4e0d\u53ef\u89c1");
            }


            // The dialog is anchored to the bottom of the screen and widened to the full screen
            // width.
            optionDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_common_bottom, null);
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.root_view);
            optionDialog.setCanceledOnTouchOutside(true);
            optionDialog.setContentView(view);
            Window dialogWindow = optionDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(AppContext.context);
            dialogWindow.setAttributes(lp);

            // Row index i is the value sent: with settingType 1, tapping the third row (i = 2)
            // sets workExpValue to 2 and posts workExp=2.
            for (int i = 0; i < 4; i++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding = DensityUtils.dp2px(AppContext.context, 10);
                TextView optionView = new TextView(AppContext.context);
                optionView.setTextColor(ContextCompat.getColor(AppContext.context, R.color.assist_33));
                optionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                optionView.setPadding(padding, padding, padding, padding);
                optionView.setGravity(Gravity.CENTER);
                optionView.setLayoutParams(layoutParams);

                // A 1-pixel divider follows every row, the last one included.
                View viewDivider = new View(AppContext.context);
                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                viewDivider.setBackgroundColor(ContextCompat.getColor(AppContext.context, R.color.bg_common_line));
                viewDivider.setLayoutParams(dividerParams);

                if (i == 0) {
                    optionView.setText("\u6240\u6709\u4eba\u53ef\u89c1");
                } else if (i == 1) {
                    optionView.setText("\u8ba4\u8bc1\u6d77\u5f52\u53ef\u89c1");
                } else if (i == 2) {
                    optionView.setText("\u5173\u6ce8\u6211\u7684\u4eba\u53ef\u89c1");
                } else {
                    optionView.setText("\u6240\u6709\u4eba\u5747\u4e0d\u53ef\u89c1");
                }
                // Copied to a final local so the anonymous listener captures this row's index
                // rather than the loop variable.
                final int position = i;
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonMap commonMap = new CommonMap(AppContext.context);
                        // Only 0 and 1 reach here, since the dialog is shown only from onClick,
                        // which sets one of them; the value field changes before the request, and
                        // the label waits for readSuccess.
                        if (settingType == 0) {
                            abroadTimeValue = position;
                            commonMap.put("abroadTime", "" + abroadTimeValue);
                        } else if (settingType == 1) {
                            workExpValue = position;
                            commonMap.put("workExp", "" + workExpValue);
                        }
                        sendHttpPostRequest(ApiUrls.UPDATE_PRIVACY, commonMap);
                        optionDialog.dismiss();
                    }
                });

                contentLayout.addView(optionView);
                contentLayout.addView(viewDivider);
            }
        }
    }

    @Override
    protected void readError(String url, String error) {
        super.readError(url, error);
        // Rolls the pending value back to the stored one; the labels still show stored values
        // because they change only on success.
        restoreSavedValues();
        ToastUtils.showShortToast(AppContext.context, "\u4fee\u6539\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
    }

    /**
     * Reloads all three fields from the session, so any value changed but not confirmed is
     * discarded; the session copy is the record of accepted settings.
     */
    private void restoreSavedValues() {
        LoginBean.DataBean.UserInfoBean saved = UserSession.getUserInfo(AppContext.context);
        abroadTimeValue = saved.getPrivacyAbroadTime();
        workExpValue = saved.getPrivacyWorkExp();
        searchValue = saved.getPrivacySearch();
    }

    @Override
    protected void readSuccess(String body, String url) {
        super.readSuccess(body, url);
        // A reply counts as accepted only when it parses and its event code is "0000"; a parse
        // failure shows a fixed toast, and any other code shows the server's message.
        CommonConfirmBean commonConfirmBean = JSONHelper.getObject(body, CommonConfirmBean.class);
        if (null == commonConfirmBean) {
            restoreSavedValues();
            ToastUtils.showShortToast(AppContext.context, "\u4fee\u6539\u5931\u8d25");
        } else {
            if (!commonConfirmBean.getEvent().equals("0000")) {
                restoreSavedValues();
                ToastUtils.showShortToast(AppContext.context, commonConfirmBean.getMessage() + "");
            } else {
                // Both labels are redrawn from the fields, using the same 0 to 3 mapping as
                // onCreate.
                if (abroadTimeValue == 0) {
                    abroadTimeView.setText("\u6240\u6709\u4eba\u53ef\u89c1");
                } else if (abroadTimeValue == 1) {
                    abroadTimeView.setText("\u8ba4\u8bc1\u6d77\u5f52\u53ef\u89c1");
                } else if (abroadTimeValue == 2) {
                    abroadTimeView.setText("\u5173\u6ce8\u6211\u7684\u4eba\u53ef\u89c1");
                } else {
                    abroadTimeView.setText("\u6240\u6709\u4eba\u5747\u4e0d\u53ef\u89c1");
                }
                if (workExpValue == 0) {
                    workExpView.setText("\u6240\u6709\u4eba\u53ef\u89c1");
                } else if (workExpValue == 1) {
                    workExpView.setText("\u8ba4\u8bc1\u6d77\u5f52\u53ef\u89c1");
                } else if (workExpValue == 2) {
                    workExpView.setText("\u5173\u6ce8\u6211\u7684\u4eba\u53ef\u89c1");
                } else {
                    workExpView.setText("\u6240\u6709\u4eba\u5747\u4e0d\u53ef\u89c1");
                }
                // Re-read from the session and write back all three fields, so a reply also stores
                // earlier accepted changes. The page shows them on its next open.
                LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(AppContext.context);
                userInfo.setPrivacyAbroadTime(abroadTimeValue);
                userInfo.setPrivacyWorkExp(workExpValue);
                userInfo.setPrivacySearch(searchValue);
                UserSession.saveUserInfo(AppContext.context, userInfo);
            }
        }
    }
}
