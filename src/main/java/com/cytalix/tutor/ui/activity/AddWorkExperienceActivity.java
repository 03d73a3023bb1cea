/*
 * Lets the user create, edit or delete one work-experience entry and sends it to the server. init
 * reads an optional serialized entry from the intent: with one, the form is prefilled and delete
 * is shown; without one, a blank form defaults the time to the current year through 至今. A bottom
 * dialog with two wheels picks the time range: onItemSelected records the wheel indices, and the
 * confirm button turns them into text through applyTimeRange. Save checks the fields, then posts
 * to the add or the update URL, and readSuccess closes the screen when the reply's event is 0000.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AboutTaBean;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.widget.CommonDialog;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Calendar;

public class AddWorkExperienceActivity extends BaseActivity implements View.OnClickListener, WheelPicker.OnItemSelectedListener {
    private EditText companyInput;
    private TextView industryText;
    private EditText positionInput;
    private TextView timeText;
    private EmojiconEditText experienceInput;
    private TextView deleteText;
    private TextView saveText;

    /**
     * Both deleting and the id sent on update read this entry.
     */
    private AboutTaBean.DataBean.WorkExpBean workExp; // 不为空则编辑，为空则新建

    private CommonDialog confirmDialog;
    
    private Dialog timePickerDialog;   // 底部弹出的文字滚轮选择器
    private WheelPicker yearWheel;          // 左侧滚轮
    private WheelPicker periodWheel;          // 右侧滚轮
    /**
     * Holds every year from the current one down to 1970, newest first, so index i stands for
     * currentYear - i.
     */
    private ArrayList<String> yearItems = new ArrayList<>();   // 左侧滚轮数据列表(初始时间至今)
    /**
     * Holds the same years as yearItems, but with 至今 inserted at index 0, so it is one item
     * longer. Index k ≥ 1 stands for currentYear - (k - 1), so the two lists do not share indices.
     */
    private ArrayList<String> periodItems = new ArrayList<>();   // 右侧滚轮数据列表(初始时间至今)
    /**
     * Both start at 0, so confirming the picker without scrolling gives the current year through
     * 至今. They keep their values between openings of the dialog.
     */
    private int yearIndex = 0, periodIndex = 0;  // 选中的左右滚轮索引
    /**
     * Set only by applyTimeRange when a range is accepted; endYear holds either a year or the
     * literal 至今.
     */
    String startYear, endYear;

    /**
     * Looks up the form views and routes clicks on the industry row, time row, delete and save to
     * onClick. The lookups only find views once the layout from onCreate has been set.
     */
    @Override
    protected void findViews() {
        super.findViews();

        companyInput = (EditText) findViewById(R.id.company_et);
        industryText = (TextView) findViewById(R.id.industry_tv);
        positionInput = (EditText) findViewById(R.id.position_et);
        timeText = (TextView) findViewById(R.id.time_tv);
        experienceInput = (EmojiconEditText) findViewById(R.id.experience_et);
        deleteText = (TextView) findViewById(R.id.delete_tv);
        saveText = (TextView) findViewById(R.id.save_tv);

        findViewById(R.id.industry_layout).setOnClickListener(this);
        findViewById(R.id.time_layout).setOnClickListener(this);
        deleteText.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();

        // Stored before fillTimeItems, since initTimePicker sizes the dialog with
        // AppContext.context, and showDeleteConfirm later builds its dialog from it.
        AppContext.context = this;
        setTitle("工作经历");

        // Builds the picker dialog up front, so a tap on the time row only has to show it.
        fillTimeItems();
        workExp = (AboutTaBean.DataBean.WorkExpBean) getIntent().getSerializableExtra("work_exp");
        // Delete is offered only for an existing entry, which is why the delete click can read
        // workExp without a null check.
        deleteText.setVisibility(workExp == null ? View.GONE : View.VISIBLE);

        if (workExp != null) {
            companyInput.setText(workExp.getCompany()+"");
            // Industry is shown as its two levels joined by one space; save splits on that space
            // to send them back separately.
            industryText.setText(workExp.getIndustry() + " " + workExp.getIndustrySec());
            timeText.setText(workExp.getServiceTime()+"");
            experienceInput.setText(workExp.getExp()+"");
            positionInput.setText(workExp.getJobTitle()+"");
            // Making the root view focusable in touch mode lets it hold focus in place of the
            // inputs.
            findViewById(R.id.root_view).setFocusable(true);
            findViewById(R.id.root_view).setFocusableInTouchMode(true);
        } else {
            Calendar calendar = Calendar.getInstance();
            // A new entry starts at the current year through 至今, which matches what the picker
            // yields with both indices at 0.
            timeText.setText(calendar.get(Calendar.YEAR) + "-至今");
        }
    }

    // 删除确认对话框
    private void showDeleteConfirm(final String id) {
        // The request is sent only when the positive button is tapped. The answer arrives in
        // readSuccess under DELETE_WORK_EXP, which closes the screen on success.
        confirmDialog = new CommonDialog(AppContext.context);
        confirmDialog.setDialogTitle("确定删除工作经历？");
        confirmDialog.setNegativeText("取消");
        confirmDialog.setPositiveText("删除");
        confirmDialog.setPositiveTextColor(R.color.tag_color);
        confirmDialog.setNegativeTextColor(R.color.assist_66);
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id taken from workExp is the only field this code adds to the delete
                // request.
                CommonMap map = new CommonMap(AddWorkExperienceActivity.this);
                map.put("id", id);
                sendHttpPostRequest(ApiUrls.DELETE_WORK_EXP, map);
            }
        });
        confirmDialog.show();
    }

    // 填充选项,年份从当前年份至1970年,右侧第一项为至今
    private void fillTimeItems() {
        // Clearing first lets the lists be rebuilt without duplicates if this method runs again.
        yearItems.clear();
        periodItems.clear();

        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = currentYear; i >= 1970; --i) {
            yearItems.add(String.valueOf(i));
        }

        for (int i = currentYear; i >= 1970; --i) {
            // 至今 is added just before the current year, so it lands at index 0 of the right wheel.
            if(currentYear==i) {
                periodItems.add("至今");
            }
            periodItems.add(String.valueOf(i));
        }

        // On the call from init the wheels do not exist yet, so these guards skip and
        // initTimePicker hands the lists to the new wheels instead.
        if (yearWheel != null)
            yearWheel.setData(yearItems);

        if (periodWheel != null)
            periodWheel.setData(periodItems);

        // Builds the dialog and wheels and gives them the lists just filled.
        initTimePicker();
    }

    private void initTimePicker() {
        // Built once per fillTimeItems call and reused each time the time row is tapped.
        timePickerDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View framView = LayoutInflater.from(this).inflate(R.layout.pop_window_time_picker, null);

        //将自定义的布局文件设置给dialog
        timePickerDialog.setCanceledOnTouchOutside(true);
        timePickerDialog.setContentView(framView);
        Window dialogWindow = timePickerDialog.getWindow();
        //获得dialog的window窗口
        dialogWindow.setGravity(Gravity.BOTTOM);
        //设置dialog在屏幕底部
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        //获得窗口属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置窗口宽度为充满全屏
        lp.width = DensityUtils.getScreenWidth(AppContext.context);//全屏
        dialogWindow.setAttributes(lp);

        //初始化左右滚轮控件
        yearWheel = (WheelPicker) framView.findViewById(R.id.main_wheel_left);
        periodWheel = (WheelPicker) framView.findViewById(R.id.main_wheel_right);
        // Non-cyclic wheels stop at their ends, so the years run from the current one down to 1970
        // without wrapping.
        yearWheel.setCyclic(false);
        periodWheel.setCyclic(false);

        //关闭空气感效果
        yearWheel.setAtmospheric(false);
        periodWheel.setAtmospheric(false);

        //给取消和完成按钮注册事件
        framView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        // In onClick, cancel only closes the dialog, while confirm first applies the stored
        // indices.
        framView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        //给两个滚轮设置滚动监听事件
        yearWheel.setOnItemSelectedListener(this);
        // Both wheels report to onItemSelected, which tells them apart by view id.
        periodWheel.setOnItemSelectedListener(this);

        yearWheel.setData(yearItems);
        periodWheel.setData(periodItems);
    }

    // 格式化时间显示
    private void applyTimeRange(int na, int nb) {
        // na indexes yearItems and nb indexes periodItems, and the two are offset by one. With
        // current year Y, na = 2 gives Y-2. nb = 0 gives 至今 and the text "(Y-2)-至今". nb = 3 also
        // gives Y-2 and is accepted. nb = 4 gives Y-3, which is earlier than the start, so a toast
        // is shown and the text is cleared.
        int st = Integer.valueOf(yearItems.get(na));
        // 至今 is checked before parsing, since Integer.valueOf would throw on it.
        if(periodItems.get(nb).equals("至今")){
            startYear = String.valueOf(st);
            endYear = String.valueOf(periodItems.get(nb));
            String time = startYear + "-" + endYear;
            timeText.setText(time);
        }else {
            int et = Integer.valueOf(periodItems.get(nb));
            if (st > et) {
                ToastUtils.show(AppContext.context, "开始时间不能大于结束时间");
                // Clearing the text makes save stop at the missing-time check until a valid range
                // is picked; startYear and endYear keep their last values.
                timeText.setText("");
            } else {
                String time = st + "-" + et;
                timeText.setText(time);
                startYear = String.valueOf(st);
                endYear = String.valueOf(et);
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the industry picker, started with request code 200, is handled here. Its returned
        // name replaces the industry text, and an empty name leaves the old text in place.
        if (resultCode == RESULT_OK&&requestCode == 200&&StringUtils.isNotEmpty(data.getStringExtra("newName"))) {
            industryText.setText(""+data.getStringExtra("newName"));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.industry_layout:
                // The picker gets the current selection as lastName: the shown text, or the stored
                // second-level industry when the text is empty in edit mode.
                Intent intent = new Intent(AddWorkExperienceActivity.this,IndustrySelectedActivity.class);

                try{
                    if(StringUtils.isEmpty(""+industryText.getText().toString())){
                        intent.putExtra("lastName",""+workExp.getIndustrySec());
                    }else{
                        intent.putExtra("lastName",""+industryText.getText().toString());
                    }
                }catch (Exception e){
                    // Reached when workExp is null, as for a new entry with no industry chosen
                    // yet; lastName then falls back to the shown text.
                    intent.putExtra("lastName","");
                    intent.putExtra("lastName",""+industryText.getText().toString());
                }
                // The chosen industry comes back through onActivityResult under request code 200.
                startActivityForResult(intent, 200);

                break;
            case R.id.time_layout:
                // 时间范围选择器
                timePickerDialog.show();
                break;
            case R.id.delete_tv:
                // Only reachable in edit mode, since init hides the delete button otherwise.
                showDeleteConfirm(workExp.getXid());
                break;
            // Fields are checked in screen order, and only the first empty one is reported;
            // nothing is sent until all five are filled.
            case R.id.save_tv:
                // 保存
                if (StringUtils.isEmpty (companyInput.getText().toString())) {
                    ToastUtils.show(this, "请填写公司");
                } else if (StringUtils.isEmpty(industryText.getText().toString())) {
                    ToastUtils.show(this, "请选择行业");
                } else if (StringUtils.isEmpty(positionInput.getText().toString())) {
                    ToastUtils.show(this, "请填写职位");
                } else if (StringUtils.isEmpty(timeText.getText().toString())) {
                    ToastUtils.show(this, "请选择时间");
                } else if (StringUtils.isEmpty(experienceInput.getText().toString())) {
                    ToastUtils.show(this, "请填写描述");
                } else {
                    // Splits "first second" into the two industry levels; text without a space
                    // yields a single element.
                    String industry[] = industryText.getText().toString().split(" ");

                    CommonMap map = new CommonMap(this);
                    map.put("company", companyInput.getText().toString());
                    map.put("exp", experienceInput.getText().toString());
                    map.put("jobTitle", ""+positionInput.getText().toString());
                    // With a single element, industry[1] throws and the catch sends the whole text
                    // as both levels. A value such as "A B" is sent as A and B.
                    try{
                        map.put("industry",industry[0]);
                        map.put("industrySec",industry[1]);
                    }catch (Exception e){
                        map.put("industry", industryText.getText().toString());
                        map.put("industrySec", industryText.getText().toString());
                    }
                    // Sent exactly as shown, in the form start-end or start-至今.
                    map.put("serviceTime", timeText.getText().toString());

                    // An existing entry is updated by its id; otherwise a new one is added.
                    if (workExp != null) {
                        map.put("id", ""+workExp.getXid());
                        sendHttpPostRequest(ApiUrls.UPDATE_WORK_EXP, map);
                    } else {
                        sendHttpPostRequest(ApiUrls.ADD_WORK_EXP, map);
                    }
                }
                break;
            case R.id.tv_cancel:
                timePickerDialog.dismiss();
                break;
            case R.id.tv_confirm:
                // Uses the last indices reported by onItemSelected, which may come from an earlier
                // opening of the dialog.
                applyTimeRange(yearIndex, periodIndex);
                timePickerDialog.dismiss();
                break;
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Sets the form layout that findViews searches.
        setContentView(R.layout.activity_add_experience);
    }

    @Override
    protected void readError(String errorMessage, String type) {
        // Errors get no handling beyond the base class.
        super.readError(errorMessage, type);
    }

    @Override
    protected void readSuccess(String result, String type) {
        super.readSuccess(result, type);

        // All three request types are handled the same way. An empty or unparsable reply shows a
        // generic failure, an event other than 0000 shows the server's message, and 0000 shows
        // success and closes the screen.
        if (ApiUrls.ADD_WORK_EXP.equals(type)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(this, "添加失败");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.show(this, "添加失败");
                } else if (!bean.getEvent().equals("0000")) {
                    ToastUtils.show(this, bean.getMessage()+"");
                } else {
                    ToastUtils.show(this, "添加成功");
                    finish();
                }
            }
        } else if (ApiUrls.UPDATE_WORK_EXP.equals(type)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(this, "修改失败");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.show(this, "修改失败");
                } else if (!bean.getEvent().equals("0000")) {
                    ToastUtils.show(this, bean.getMessage()+"");
                } else {
                    ToastUtils.show(this, "修改成功");
                    finish();
                }
            }
        } else if (ApiUrls.DELETE_WORK_EXP.equals(type)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(this, "删除失败");
            } else {
                CommonConfirmBean bean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (bean == null) {
                    ToastUtils.show(this, "删除失败");
                } else if (!bean.getEvent().equals("0000")) {
                    ToastUtils.show(this, bean.getMessage()+"");
                } else {
                    ToastUtils.show(this, "删除成功");
                    finish();
                }
            }
        }
    }
    /**
     * Stores only the index, and the text is built when confirm is tapped. The right wheel's index
     * is offset by one from the year list because of 至今.
     */
    @Override
    public void onItemSelected(WheelPicker picker, Object type, int index) {
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                yearIndex = index;
                break;
            case R.id.main_wheel_right:
                periodIndex = index;
                break;
        }
    }
}
