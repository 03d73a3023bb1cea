/*
 * Presents a bottom sheet that returns an invite time under the "invite_date" result key. A radio
 * group switches between a free-text box and a calendar with hour and minute wheels. The confirm
 * button returns either the typed text or a formatted date-and-time string. onCreate sizes the
 * window and fills the wheels, while the BaseActivity hooks findViews and init locate the calendar
 * and limit its range; a decorator disables past days.
 */
package com.cytalix.tutor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.aigestudio.wheelpicker.WheelPicker;
import com.cytalix.tutor.R;
import com.cytalix.tutor.widget.materialCalendarView.CalendarDay;
import com.cytalix.tutor.widget.materialCalendarView.DayDecorator;
import com.cytalix.tutor.widget.materialCalendarView.DayDecoratorView;
import com.cytalix.tutor.widget.materialCalendarView.MaterialCalendarView;
import com.brabevel.common.basepage.BaseActivity;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class InviteTimeSelectActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup modeGroup;
    private MaterialCalendarView calendarView;
    private WheelPicker hourPicker;
    private WheelPicker minutePicker;
    /**
     * Display strings for the wheels, index-aligned with each picker's positions; the confirm
     * handler reads the chosen entry by position.
     */
    private ArrayList<String> hours = new ArrayList<>();
    private ArrayList<String> minutes = new ArrayList<>();
    private ConstraintLayout calendarLayout;
    private EmojiconEditText addressEditText;

    /**
     * Marks every day earlier than today as disabled through the decorator view, so only today
     * onward can be chosen.
     */
    private static class PastDateDecorator implements DayDecorator {

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return day.isBefore(CalendarDay.today());
        }

        @Override
        public void decorate(DayDecoratorView view) {
            view.setDaysDisabled(true);//禁用
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_time);
        modeGroup = (RadioGroup) findViewById(R.id.rg);
        calendarLayout = (ConstraintLayout) findViewById(R.id.calendar_layout);
        addressEditText = (EmojiconEditText) findViewById(R.id.address_et);
        modeGroup.setOnCheckedChangeListener(this);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = getScreenWidth();//设置宽度
        // For example, a 2000px-tall screen gives an 1800px window, anchored to the bottom at full
        // width.
        layoutParams.height = (int) (getScreenHight() * 0.9);//设置高度

        layoutParams.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(layoutParams);
        setRightTV(this, "确定", R.color.label_blue, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text mode returns the box contents unchanged as the date value and ignores
                // the calendar and wheels; any other state, including nothing checked, takes the
                // calendar path below.
                if (modeGroup.getCheckedRadioButtonId() == R.id.rg_1) {
                    Intent intent = new Intent();
                    intent.putExtra("invite_date", "" + addressEditText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy年M月d日 EEE");
                int currentYear = calendar.get(Calendar.YEAR);
                // The year is shown only when it differs from the current one. getMonth() + 1 is
                // summed as a number before "月" is appended, so 2 gives "3月". The weekday is the
                // second space-separated part of the formatted date, the EEE field in the default
                // locale. The time joins the wheel entries at their current positions, so hour 09
                // and minute 30 give "09:30".
                StringBuffer buffer = new StringBuffer()
                        .append(calendarView.getSelectedDate().getYear() == currentYear ?
                                "" : (calendarView.getSelectedDate().getYear() + "年"))
                        .append(calendarView.getSelectedDate().getMonth() + 1 + "月")
                        .append(calendarView.getSelectedDate().getDay() + "日 ")
                        .append(format.format(calendarView.getSelectedDate().getDate()).split(" ")[1] + " ")
                        .append(hours.get(hourPicker.getCurrentItemPosition()) + ":")
                        .append(minutes.get(minutePicker.getCurrentItemPosition()));
                Intent intent = new Intent();
                intent.putExtra("invite_date", buffer.toString());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        setupTimePickers();
    }

    private void setupTimePickers() {

        hourPicker = (WheelPicker) findViewById(R.id.wheel_two);
        hourPicker.setAtmospheric(false);
        hourPicker.setCyclic(false);
        hourPicker.setCurved(true);
        hourPicker.setIndicator(true);
        hourPicker.setIndicatorSize(2);
        hourPicker.setIndicatorColor(ContextCompat.getColor(this, R.color.item_line));
        hourPicker.setSameWidth(true);
        minutePicker = (WheelPicker) findViewById(R.id.wheel_three);
        minutePicker.setAtmospheric(false);
        minutePicker.setCyclic(false);
        minutePicker.setIndicator(true);
        minutePicker.setSameWidth(true);
        minutePicker.setIndicatorSize(2);
        minutePicker.setIndicatorColor(ContextCompat.getColor(this, R.color.item_line));
        minutePicker.setCurved(true);
        // Pads to two digits, so 7 becomes "07".
        DecimalFormat format = new DecimalFormat("00");

        for (int i = 0; i < 24; i++) {
            hours.add(format.format(i));
        }
        // Minutes step by ten, giving six entries from 00 to 50.
        for (int i = 0; i < 60; i += 10) {
            minutes.add(format.format(i));
        }
        hourPicker.setData(hours);
        minutePicker.setData(minutes);
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Preselects the hour after the current one and wraps at midnight: at 14:xx index 14
        // matches and the wheel opens on 15; at 23:xx it opens on 00.
        for (int i = 0; i < hours.size(); i++) {
            if (hours.get(i).equals(format.format(hour))) {
                hourPicker.setSelectedItemPosition((i + 1) % hours.size());
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // calendarView is assigned here rather than in onCreate, and setupCalendar in init needs
        // it already set.
        calendarView = (MaterialCalendarView) findViewById(R.id.calender);
    }

    @Override
    protected void init() {
        super.init();
        setupCalendar();

    }

    private void setupCalendar() {
        // 设置 不可选日期
        calendarView.addDecorator(new PastDateDecorator());

        // 默认定位到今天
        Calendar currentCalendar = Calendar.getInstance();
        calendarView.setSelectedDate(currentCalendar);
        Calendar calendar = Calendar.getInstance();
        // The earliest reachable month starts on the first of the current month; its days before
        // today stay disabled by the decorator.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);

        //设置月份选择的最大范围
        Calendar calendar1 = Calendar.getInstance();
        // Caps navigation at October 31 of the year two years after the current one.
        calendar1.set(calendar1.get(Calendar.YEAR) + 2, Calendar.OCTOBER, 31);

        calendarView.setWeekDayTextAppearance(R.style.CustomTextAppearance);
        calendarView.state().edit()
                .setMinimumDate(calendar)
                .setMaximumDate(calendar1)
                .commit();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Text mode shows the box, makes it focusable again because calendar mode turns that off,
        // and opens the keyboard; calendar mode hides the keyboard and swaps the two views back.
        if (checkedId == R.id.rg_1) {
            addressEditText.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.GONE);
            addressEditText.setFocusable(true);
            addressEditText.setFocusableInTouchMode(true);
            addressEditText.requestFocus();
            addressEditText.findFocus();
            showKeyboard(addressEditText);
        } else if (checkedId == R.id.rg_2) {
            addressEditText.setFocusable(false);
            hideKeyboard(addressEditText.getWindowToken());
            calendarLayout.setVisibility(View.VISIBLE);
            addressEditText.setVisibility(View.GONE);
        }
    }
}
