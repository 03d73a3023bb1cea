/*
 * A bottom sheet for choosing an invite's requirements: gender, payment and meeting type, each in
 * its own RadioGroup, plus a toggle flag shown on the tip text. The current choice arrives as the
 * "invite_require" extra, a space-separated string like "女 AA 多人聚会", together with the
 * "invite_limited" boolean. onCreate parses the string to preselect buttons, and onCheckedChanged
 * records each pick by matching its label against the option strings. Confirming sends both extras
 * back with RESULT_OK.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.StringUtils;

/**
 * 邀约要求选择（性别、费用、类型）
 */
public class InviteRequireActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup genderGroup;
    private RadioGroup payGroup;
    private RadioGroup typeGroup;

    private TextView tipTextView;

    /**
     * onCheckedChanged uses contains() on these strings to decide which group a label belongs to,
     * checking gender first. Every button label must appear in exactly one of them.
     */
    private String genderOptions = "男 女 不限";
    private String payOptions = "AA 你买单 我买单 无需费用";
    private String typeOptions = "一对一约会 多人聚会";

    /**
     * Filled during onCreate, because check() fires the group listeners and those are attached
     * before the preselection. In practice they are seldom empty at confirm time.
     */
    private String selectedGender;
    private String selectedPay;
    private String selectedType;
    private boolean inviteLimited;

    /**
     * Appended to on each confirm click. The activity finishes at once, so it normally holds one
     * result.
     */
    private StringBuffer resultBuffer = new StringBuffer();

    /**
     * Turns the window into a bottom sheet at full width and 80% of the screen height. For
     * example, a 2000 px screen gives a 1600 px tall window, raised by the negated witter_pic_size
     * dimension.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Window window = getWindow();
        View decorView = window.getDecorView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) decorView.getLayoutParams();
        params.gravity = Gravity.BOTTOM;  // 显示在底部
        params.x = 0;
        params.y = -getResources().getDimensionPixelSize(R.dimen.witter_pic_size);  // 设置偏移量
        params.width= WindowManager.LayoutParams.MATCH_PARENT;
        params.height = (int) (getScreenHight() * 0.8);

        getWindowManager().updateViewLayout(decorView, params);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        String option =
                ((RadioButton)radioGroup.findViewById(i)).getText().toString().trim();

        // The label "不限" is found in genderOptions, so it sets selectedGender. "你买单" matches only
        // payOptions.
        if (genderOptions.contains(option)){
            selectedGender = option;
        }else if (payOptions.contains(option)){
            selectedPay = option;
        }else if (typeOptions.contains(option)){
            selectedType = option;
        }

        // The tip row is shown only for the multi-person type. Any other id leaves it unchanged.
        if (i == R.id.rb_one){
            tipTextView.setVisibility(View.GONE);
        }else if (i == R.id.rb_more){
            tipTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_require);

        genderGroup = (RadioGroup) findViewById(R.id.rg_1);
        payGroup = (RadioGroup) findViewById(R.id.rg_2);
        typeGroup = (RadioGroup) findViewById(R.id.rg_3);

        tipTextView = (TextView) findViewById(R.id.newsex_tv);
        inviteLimited = getIntent().getBooleanExtra("invite_limited", false);
        // The starting icon reflects the incoming flag, which defaults to false.
        if (inviteLimited){
            Drawable drawableLeft = ContextCompat.getDrawable(this,R.mipmap.ic_asm_tip_selected);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//必须设置图片大小，否则不显示
            tipTextView.setCompoundDrawables(drawableLeft, null, null, null);//设置左图标
        }else {
            Drawable drawableLeft = ContextCompat.getDrawable(this,R.mipmap.ic_asm_tip_unselected);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//必须设置图片大小，否则不显示
            tipTextView.setCompoundDrawables(drawableLeft, null, null, null);//设置左图标
        }

        // Each tap flips inviteLimited and swaps the icon to match. The flag is returned on
        // confirm.
        findViewById(R.id.newsex_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inviteLimited){
                    Drawable drawableLeft = ContextCompat.getDrawable(InviteRequireActivity.this,R.mipmap.ic_asm_tip_unselected);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//必须设置图片大小，否则不显示
                    tipTextView.setCompoundDrawables(drawableLeft, null, null, null);//设置左图标
                    inviteLimited = false;
                }else {
                    Drawable drawableLeft = ContextCompat.getDrawable(InviteRequireActivity.this,R.mipmap.ic_asm_tip_selected);
                    drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());//必须设置图片大小，否则不显示
                    tipTextView.setCompoundDrawables(drawableLeft, null, null, null);//设置左图标
                    inviteLimited = true;
                }
            }
        });

        genderGroup.setOnCheckedChangeListener(this);
        payGroup.setOnCheckedChangeListener(this);
        typeGroup.setOnCheckedChangeListener(this);

        // Prefixing "" turns a missing extra into the text "null", which splits into one element.
        String requireDetail = "" + getIntent().getStringExtra("invite_require");
        String[] splitArray = requireDetail.split(" ");
        // Any input with fewer than three parts is replaced by three nulls, so every group falls
        // to its default: 不限, 你买单 and 多人聚会. For example "男 AA" is ignored entirely.
        if (splitArray.length < 3){
            splitArray = new String[3];
        }

        String genderValue = splitArray[0];
        if ("男".equals(genderValue)){
            genderGroup.check(R.id.rb_man);
        }else if ("女".equals(genderValue)){
            genderGroup.check(R.id.rb_woman);
        }else {
            genderGroup.check(R.id.rb_buxian);
        }

        String payValue = splitArray[1];
        if ("AA".equals(payValue)){
            payGroup.check(R.id.rb_aa);
        }else if ("我买单".equals(payValue)){
            payGroup.check(R.id.rb_womaidan);
        }else if ("无需费用".equals(payValue)){
            payGroup.check(R.id.rb_no_fee);
        }else {
            // Both "你买单" and any unrecognised value select rb_you_buy.
            payGroup.check(R.id.rb_you_buy);
        }

        String typeValue = splitArray[2];
        if ("一对一约会".equals(typeValue)){
            typeGroup.check(R.id.rb_one);
        }else {
            // Anything other than "一对一约会" selects the multi-person button, which also shows the
            // tip row through the listener.
            typeGroup.check(R.id.rb_more);
        }

        setRightTV(this, "确认", R.color.label_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing pick falls back to the parsed value. A selected type is appended
                // without a trailing space, so a typical result reads "男 AA 一对一约会", which is the
                // same format parsed above.
                resultBuffer.append(StringUtils.isNotEmpty(selectedGender) ? (selectedGender + " ") : (genderValue + " "));
                resultBuffer.append(StringUtils.isNotEmpty(selectedPay) ? (selectedPay + " ") : (payValue + " "));
                resultBuffer.append(StringUtils.isNotEmpty(selectedType) ? (selectedType + "") : (typeValue + " "));

                Intent intent = new Intent();
                intent.putExtra("invite_require", resultBuffer.toString());
                intent.putExtra("invite_limited", inviteLimited);
                // The caller receives both the requirement string and the toggle state, keyed by
                // the same names it sent.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
