/*
 * Lets the user pick a sub-theme from a server list or type a custom topic, then confirm it. The
 * list comes from INVITE_THEME_LIST and is shown by InviteThemeAdapter; onSubThemeSelected stores
 * the pick and copies its topic into the edit box. Edits go through a 300 ms Debouncer to
 * onResult, which drops a stale selection and enables or disables the confirm button. Confirming
 * shows a tip dialog whose OK button hands the theme on. With launchType 0 it starts
 * InviteLeadActivity1; with 1 it returns result code 0x30.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteThemeBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.component.SimpleTextWatcher;
import com.cytalix.tutor.component.debounce.Debouncer;
import com.cytalix.tutor.ui.adapter.InviteSubThemeAdapter;
import com.cytalix.tutor.ui.adapter.InviteThemeAdapter;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.JsonUtils;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择主题入口
 */
public class InviteThemeActivity extends BaseActivity implements Debouncer.Callback<String>, InviteSubThemeAdapter.SubThemeSelectListener {
    private ImageView clearButton;
    private EditText topicEdit;
    private RecyclerView themeList;
    private LinearLayout emptyTipLayout;

    private InviteThemeAdapter themeAdapter;
    private List<InviteThemeBean> themes = new ArrayList<>();
    /**
     * Set from the intent in launchType 1, by a sub-theme pick, or built from the typed text on
     * confirm with an empty topicId.
     */
    private InviteThemeBean selectedTheme;
    /**
     * Read from the "LAUNCH_TYPE" extra and defaults to 0 when the extra is absent.
     */
    private int launchType;

    private Debouncer searchHelper;

    private CommonDialog tipDialog;

    /**
     * The request carries only the common parameters, and the answer is handled in readSuccess.
     */
    private void loadThemes(){
        CommonMap map = new CommonMap(mContext);
        sendHttpPostRequest(ApiUrls.INVITE_THEME_LIST, map);
    }

    private void goBack() {
        finish();
    }

    /**
     * 子主题被选中
     * 处理：
     * 切换主题列表展示
     * 主题编辑框赋值
     * 更新选中主题标记
     */
    @Override
    public void onSubThemeSelected(InviteThemeBean theme) {
        selectedTheme = theme;

        // setText fires the text watcher, but the debounced text then equals the chosen topic, so
        // onResult keeps the selection.
        themeAdapter.notifyDataSetChanged();
        topicEdit.setText(theme.getTopic());
    }

    @Override
    public void onResult(String s) {
        // Runs 300 ms after the last edit. An edit that no longer matches the chosen sub-theme drops
        // it, so confirming then builds a theme from the typed text.
        if (selectedTheme != null && !TextUtils.equals(s, selectedTheme.getTopic())){
            selectedTheme = null;
        }
        // An empty edit box disables the confirm button and greys it, which matches the initial
        // state set in onCreate for launchType 0.
        if (TextUtils.isEmpty(s)){
            clearButton.setVisibility(View.GONE);
            getHeaderBar().getRightTextBtn().setEnabled(false);
            getHeaderBar().getRightTextBtn().setTextColor(Color.parseColor("#999999"));
        }else {
            clearButton.setVisibility(View.VISIBLE);
            getHeaderBar().getRightTextBtn().setEnabled(true);
            getHeaderBar().getRightTextBtn().setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    protected void init() {
        super.init();
        setTitle("主题选择");
        // This activity is the click listener, so the confirm button lands in onClick as
        // right_btn.
        setRightTV("确定", this);

        tipDialog = new CommonDialog(mContext);
        tipDialog.setDialogTitle("具体的邀约时间+明确的邀约目的地👉邀约成功几率up up 丿");
        tipDialog.setSingleButton(true);
        tipDialog.setPositiveText("OK");
        tipDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(mContext,InviteLeadActivity1.class);
                // With no selected sub-theme, the typed text becomes the topic and the empty
                // topicId marks it as custom.
                if (selectedTheme == null){
                    selectedTheme = new InviteThemeBean();
                    selectedTheme.setTopic(topicEdit.getText().toString());
                    selectedTheme.setTopicId("");
                }
                intent.putExtra("THEME_BEAN",selectedTheme);
                // Any launchType other than 0 or 1 just closes the screen without passing the
                // theme on.
                if (launchType == 0){
                    startActivity(intent);
                }else if (launchType == 1){
                    // The result code is 0x30 (48), not RESULT_OK, so the caller must test for
                    // that value.
                    setResult(0x30, intent);
                }
                finish();
            }
        });

        topicEdit = (EditText) findViewById(R.id.et_cus_theme);
        themeList = (RecyclerView) findViewById(R.id.rl_theme);

        clearButton = (ImageView) findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);

        setBackBtnListener(this);

        searchHelper = new Debouncer();
        searchHelper.setCallback(this);
        // Each call to postDebounced within 300 ms of the previous one delays the callback, so
        // fast typing triggers onResult only once.
        searchHelper.setDelayMillis(300);
        topicEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                //这里会延迟指定的时间再触发，即实现了防抖访问。
                searchHelper.postDebounced(text);
            }
        });

        emptyTipLayout = (LinearLayout) findViewById(R.id.ll_tip);

        loadThemes();
    }

    @Override
    public void onClick(View v) {
        // Back, clear and confirm all route here through the listeners registered in init.
        switch(v.getId()){
            case R.id.back_btn:
                goBack();
                break;
            case R.id.iv_clear:
                // After the debounce, the empty text disables the confirm button and hides the
                // clear icon.
                topicEdit.setText("");
                selectedTheme = null;
                break;
            case R.id.right_btn:
                tipDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_theme);

        // launchType 1 preloads the earlier theme. A failed cast is caught and leaves no
        // selection.
        launchType = getIntent().getIntExtra("LAUNCH_TYPE", 0);
        if (launchType == 1){
            try {
                selectedTheme = (InviteThemeBean) getIntent().getSerializableExtra("THEME_BEAN");
            } catch (Exception e) {
                e.printStackTrace();
                selectedTheme = null;
            }
        }else {
            // For new themes the confirm button starts disabled until onResult sees text. In
            // launchType 1 it stays enabled from the start.
            getHeaderBar().getRightTextBtn().setEnabled(false);
            getHeaderBar().getRightTextBtn().setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        /**
         * 回显已选主题
         */
        if (selectedTheme != null){
            // This echoes the chosen topic into the box and places the cursor at its end. The
            // setText also goes through the debouncer.
            topicEdit.setText(selectedTheme.getTopic());
            topicEdit.setSelection(selectedTheme.getTopic().length());
        }
    }

    @Override
    protected void readSuccess(String json, String url) {
        super.readSuccess(json, url);
        if(StringUtils.isEmpty(json)){
            ToastUtils.show(mContext,
                    "主题列表请求失败，请重试");
        }else {
            final WBaseBean model = JSONHelper
                    .getObject(json, WBaseBean.class);
            if (model == null) {
                ToastUtils.show(mContext,
                        "主题列表请求失败，请重试");
            } else {
                if (!("0000".equals(model.getEvent()))) {
                    ToastUtils.show(mContext,
                            model.getMessage());
                } else {
                    if (ApiUrls.INVITE_THEME_LIST.equals(url)){
                        // The "list" key of data is converted to InviteThemeBean objects and
                        // replaces the themes field.
                        themes = JsonUtils.toListByKey("list", model.getData(), InviteThemeBean.class);

                        // An empty list hides the RecyclerView and shows the empty-state layout
                        // instead.
                        if (themes.size() == 0){
                            themeList.setVisibility(View.GONE);
                            emptyTipLayout.setVisibility(View.VISIBLE);
                        }else {
                            themeList.setVisibility(View.VISIBLE);
                            emptyTipLayout.setVisibility(View.GONE);
                        }
                        // A new adapter is created on every list answer and receives this
                        // activity, which implements the sub-theme callback.
                        themeAdapter = new InviteThemeAdapter(themes, this);
                        themeList.setAdapter(themeAdapter);
                    }
                }
            }
        }
    }
}
