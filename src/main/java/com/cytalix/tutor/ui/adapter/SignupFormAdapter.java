/*
 * Renders a sign-up form as a list, one row per FormFieldBean, and keeps each row's entered value
 * in that bean's cValue so the caller can read the whole form back through getItems. getView picks
 * a row layout from the field's fType code and wires it up. Text rows write back through
 * ContentWatcher, and single- and multi-choice rows report back through the SingleChoiceAdapter
 * and MultiCheckAdapter callbacks. Picker rows open a wheel popup, a year/month popup or a
 * province/city picker. Each tap first records the row in editPosition; the pickers and the public
 * update methods later write into that row and call notifyDataSetChanged to redraw, while school,
 * specialty and the next button are passed out to FormActionListener.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CheckableItemBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.Province;
import com.cytalix.tutor.bean.dto.FormFieldBean;
import com.cytalix.tutor.utils.AssetReader;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.statebutton.StateButton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * Serves as the click listener for the popup buttons and as the selection listener for the wheels
 * and both child choice adapters, so all of those callbacks land in this one object and share its
 * fields.
 */
public class SignupFormAdapter extends BaseAdapter implements View.OnClickListener, WheelPicker.OnItemSelectedListener, SingleChoiceAdapter.OnItemSelectedListener, MultiCheckAdapter.SelectionListener {


    /**
     * Held by reference and never copied, so every value written by a row or a picker is visible
     * in the caller's list; rows are addressed by index, so the list must not change order while
     * the form is shown.
     */
    private List<FormFieldBean> items;

    /**
     * Used to inflate the popups and to build the city picker; row views are inflated from the
     * parent's context instead.
     */
    private Context context;
    //时间选择器
    private int yearIndex = 0;  //选中项
    /**
     * Indexes into months, which runs 12 down to 1, so month m sits at 12 - m; like yearIndex it
     * keeps its value between openings of the time popup.
     */
    private int monthIndex = 0; //选中项

    //地区码表
    private int provinceIndex = 18;  //选中项
    /**
     * Together with provinceIndex, this is where the city picker starts; both are overwritten on
     * each confirm, so the next opening starts on the last choice.
     */
    private int cityIndex = 0;  //选中项
    /**
     * Filled by loadProvinceData; the city picker reads provinces.get(i) and cities.get(i) as a
     * pair, so the two lists must stay in the same order.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    /**
     * One list of city names per province, appended in province order by loadProvinceData.
     */
    private ArrayList<ArrayList<String>> cities = new ArrayList<>();

    /**
     * Supplied by the caller; it is written into the cellphone row's model and shown masked.
     */
    private String phoneNumber;
    /**
     * The value a confirm button will store; the wheel popup and the time popup share this single
     * field, and it is rebuilt on every scroll and on every opening.
     */
    private String pickedValue;

    /**
     * Both popups are rebuilt on each opening; onClick dismisses whichever one matches the pressed
     * button's id.
     */
    private PopupWindow educationPopup;
    private PopupWindow timePopup;

    private View educationView;
    private View timeView;

    /**
     * Set by ItemClickListener before any picker opens; the confirm handlers, the city picker,
     * updateCurrentValue and setCurrentValue all write into this row.
     */
    private int editPosition;   //当前编辑的条目位置

    /**
     * Row index last chosen in the single-column wheel; reset to 0 on each opening.
     */
    private int pickerPosition;

    /**
     * Receives the actions this adapter does not complete itself: choosing a school or specialty,
     * and pressing the next button.
     */
    private FormActionListener listener;

    /**
     * Read once at construction; getView checks its returnees status on every call to decide which
     * rows to lock.
     */
    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * Loads the province data synchronously on the calling thread before reading the user info, so
     * the city picker has data from the first tap.
     */
    public SignupFormAdapter(List<FormFieldBean> items, String phoneNumber, Context context, FormActionListener listener) {
        this.items = items;
        this.phoneNumber = phoneNumber;
        this.context = context;
        this.listener = listener;
        loadProvinceData();
        userInfo = UserSession.getUserInfo(context);
    }

    /**
     * Callbacks for rows handled outside the adapter; a value chosen there can be written back
     * with updateCurrentValue, which targets the row recorded in editPosition.
     */
    public interface FormActionListener {
        void onSchoolSelect();

        void onSpecialtySelect();

        void onNextClick();
    }

    /**
     * Message codes for the handler below; handleMessage has a case only for MSG_START_LOAD.
     */
    private final static int MSG_START_LOAD = 1;
    private final static int MSG_LOAD_DONE = 2;
    private final static int MSG_LOAD_FAILED = 3;

    /**
     * Stays set after the first start, so later MSG_START_LOAD messages do not start a second load
     * thread.
     */
    private Thread loadThread;
    /**
     * 解析省市区的数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no Looper argument binds to the thread that creates the
            // adapter, so handleMessage runs there while the load itself runs on the new thread.
            switch (msg.what) {
                case MSG_START_LOAD:
                    if (loadThread == null) {
                        loadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadProvinceData();
                            }
                        });
                        loadThread.start();
                    }
                    break;
            }
        }
    };


    /**
     * Returns the live list rather than a copy, so the caller sees every value written so far.
     */
    public List<FormFieldBean> getItems() {
        return items;
    }

    /**
     * Stores a value chosen outside the adapter into the row last tapped and redraws the list so
     * that row shows it.
     */
    public void updateCurrentValue(String value) {
        items.get(editPosition).setcValue(value);
        notifyDataSetChanged();
    }

    /**
     * Same effect as updateCurrentValue: writes into the editPosition row and redraws.
     */
    public void setCurrentValue(String value) {
        items.get(editPosition).setcValue(value);
        notifyDataSetChanged();
    }

    /**
     * Called by MultiCheckAdapter with the row's new value; the model is updated without
     * notifyDataSetChanged, so the list is not redrawn and the checked boxes stay as the user left
     * them.
     */
    @Override
    public void onSelectionChanged(String value, int position) {
        items.get(position).setcValue(value);
    }

    /**
     * Called by SingleChoiceAdapter for the row at position; like the multi-choice callback it
     * updates the model without a redraw.
     */
    @Override
    public void onItemSelected(String value, int position) {
        items.get(position).setcValue(value);
    }

    /**
     * getView builds a new holder on every call and tags it onto the new row, so a holder only
     * groups the views looked up for that call.
     */
    private class TextViewHolder {
        TextView titleView;
        TextView contentView;
        TextView markView;
    }

    private class RecyclerViewHolder {
        TextView title;
        RecyclerView recyclerView;
        TextView tipView;
        TextView markView;
    }

    private class ButtonHolder {
        StateButton button;
    }

    /**
     * Captures the row's view type, position and bean when the row is drawn, so a later tap acts
     * on that row.
     */
    private class ItemClickListener implements View.OnClickListener {

        private int viewType;
        private int position;
        private FormFieldBean item;

        private ItemClickListener(int viewType, int position, FormFieldBean item) {
            this.viewType = viewType;
            this.position = position;
            this.item = item;
        }


        @Override
        public void onClick(View v) {
            // Recorded before dispatch so that whichever picker or callback follows writes into
            // this row.
            editPosition = position;
            // Among type 1 rows only school, specialty and city react to a tap; other type 1 names
            // get the listener but fall through every branch.
            if (viewType == 1) {
                if ("school".equals(item.getcName())) {
                    listener.onSchoolSelect();
                } else if ("specialty".equals(item.getcName())) {
                    listener.onSpecialtySelect();
                } else if ("city".equals(item.getcName())) {
                    showCityPicker();
                }
            } else if (viewType == 3) {
                showTimePicker();
            } else if (viewType == 8) {
                // Options come from the field's comma-separated fOptions; for example "A,B,C"
                // becomes a three-row wheel.
                showEducationPicker(splitOptions(item.getfOptions()));
            } else if (viewType == 100) {
                listener.onNextClick();
            }
        }
    }

    /**
     * Bound to one position; each change replaces that row's whole cValue with the view's current
     * text.
     */
    private class ContentWatcher implements TextWatcher {

        private int position;

        public ContentWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            items.get(position).setcValue(s.toString());
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Maps the string fType to a view type: codes "1" to "8" and "100" map to the same number, and
     * any other code, null included, falls back to 1.
     */
    @Override
    public int getItemViewType(int position) {
        int viewtype = 1;
        String fieldType = items.get(position).getfType();
        if ("1".equals(fieldType)) {
            viewtype = 1;
        } else if ("2".equals(fieldType)) {
            viewtype = 2;
        } else if ("3".equals(fieldType)) {
            viewtype = 3;
        } else if ("4".equals(fieldType)) {
            viewtype = 4;
        } else if ("5".equals(fieldType)) {
            viewtype = 5;
        } else if ("6".equals(fieldType)) {
            viewtype = 6;
        } else if ("7".equals(fieldType)) {
            viewtype = 7;
        } else if ("8".equals(fieldType)) {
            viewtype = 8;
        } else if ("100".equals(fieldType)) {
            viewtype = 100;
        }
        return viewtype;
    }

    /**
     * Inflates a fresh row on every call instead of reusing convertView, then fills it in passes:
     * layout and holder by view type, the required-field mark, values and listeners, and finally
     * the locking of some rows when the returnees status is "2".
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        TextViewHolder textHolder;
        RecyclerViewHolder recyclerHolder;
        ButtonHolder buttonHolder;

        if (viewType == 1) {

            textHolder = new TextViewHolder();

            // Type 1 rows pick a layout by cName: cellphone uses form_1, name and work fields use
            // form_2, chooser rows with an arrow use form_3, and any other name uses form_2.
            if ("cellphone".equals(items.get(position).getcName())) {
                //手机号码无法输入点击直接显示手机号码
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signup_form_1, null);
                textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
                convertView.setTag(textHolder);
                setArrowIndicator(parent.getContext(),textHolder.contentView,false);
            } else if ("name".equals(items.get(position).getcName()) || "workCommpany".equals(items.get(position).getcName()) ||
                    "workPosition".equals(items.get(position).getcName())) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signup_form_2, null);
                textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
                convertView.setTag(textHolder);
                setArrowIndicator(parent.getContext(),textHolder.contentView,false);
            } else if ("school".equals(items.get(position).getcName()) || "specialty".equals(items.get(position).getcName()) || "degree".equals(items.get(position).getcName()) || "age".equals(items.get(position).getcName())
                    || "city".equals(items.get(position).getcName())) {

                //带箭头的选择类条目
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signup_form_3, null);
                textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
                convertView.setTag(textHolder);
                setArrowIndicator(parent.getContext(),textHolder.contentView,true);
            } else {
                //其余的条目都可以输入
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_signup_form_2, null);
                textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
                textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
                setArrowIndicator(parent.getContext(),textHolder.contentView,false);
                convertView.setTag(textHolder);
            }
            recyclerHolder = null;
            buttonHolder = null;
        } else if (viewType == 2) {

            textHolder = new TextViewHolder();

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_8, null);

            textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(textHolder);
            setArrowIndicator(parent.getContext(),textHolder.contentView,false);
            recyclerHolder = null;
            buttonHolder = null;
        } else if (viewType == 4) {

            textHolder = new TextViewHolder();

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_2, null);
            textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(textHolder);
            setArrowIndicator(parent.getContext(),textHolder.contentView,false);
            recyclerHolder = null;
            buttonHolder = null;
        } else if (viewType == 5) {
            textHolder = new TextViewHolder();

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_6, null);
            textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(textHolder);
            setArrowIndicator(parent.getContext(),textHolder.contentView,false);
            recyclerHolder = null;
            buttonHolder = null;
        } else if (viewType == 6) {

            //单选列表
            recyclerHolder = new RecyclerViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_4, null);

            recyclerHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            recyclerHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.rl_content_single);
            recyclerHolder.recyclerView.setNestedScrollingEnabled(false);
            recyclerHolder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            recyclerHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(recyclerHolder);
            textHolder = null;
            buttonHolder = null;
        } else if (viewType == 7) {
            //多选列表
            recyclerHolder = new RecyclerViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_4, null);

            recyclerHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
            recyclerHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.rl_content_single);
            recyclerHolder.recyclerView.setNestedScrollingEnabled(false);
            recyclerHolder.tipView = (TextView) convertView.findViewById(R.id.tv_tip);
            recyclerHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            convertView.setTag(recyclerHolder);
            textHolder = null;
            buttonHolder = null;
        } else if (viewType == 3 || viewType == 8) {
            textHolder = new TextViewHolder();

            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_7, null);
            textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            setArrowIndicator(parent.getContext(),textHolder.contentView,true);
            convertView.setTag(textHolder);
            recyclerHolder = null;
            buttonHolder = null;
        } else if (viewType == 100) {
            buttonHolder = new ButtonHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_9, null);
            buttonHolder.button = (StateButton) convertView.findViewById(R.id.sb_next);
            convertView.setTag(buttonHolder);
            recyclerHolder = null;
            textHolder = null;
        } else {
            textHolder = null;
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_signup_form_2, null);
            textHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            textHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            textHolder.markView = (TextView) convertView.findViewById(R.id.tv_mark);
            setArrowIndicator(parent.getContext(),textHolder.contentView,false);
            convertView.setTag(textHolder);
            recyclerHolder = null;
            buttonHolder = null;
        }


        //初始化条目
        if (viewType == 6 || viewType == 7) {
            if ("1".equals(items.get(position).getIsRequired())) {
                recyclerHolder.markView.setVisibility(View.VISIBLE);
            } else {
                recyclerHolder.markView.setVisibility(View.GONE);
            }
        } else if (viewType != 100) {
            if ("1".equals(items.get(position).getIsRequired())) {
                textHolder.markView.setVisibility(View.VISIBLE);
            } else {
                textHolder.markView.setVisibility(View.GONE);
            }
        }

        if (viewType == 1) {
            textHolder.titleView.setText(items.get(position).getfName());
            // Both outer branches treat names alike: cellphone ignores the stored value and writes
            // phoneNumber back, school and specialty get a click listener but no watcher, and
            // every other name gets both a click listener and a ContentWatcher.
            if (!TextUtils.isEmpty(items.get(position).getcValue())) {
                if ("cellphone".equals(items.get(position).getcName())) {
                    showMaskedPhone(textHolder.contentView);
                    // The model ends up with the full number while the row shows the masked form.
                    items.get(position).setcValue(phoneNumber);
                } else if ("school".equals(items.get(position).getcName())
                        || "specialty".equals(items.get(position).getcName())) {
                    if (TextUtils.isEmpty(items.get(position).getcValue())) {
                        textHolder.contentView.setHint(items.get(position).getfPlaceholder());
                    } else {
                        textHolder.contentView.setText(items.get(position).getcValue());
                    }
                    textHolder.contentView.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
                } else {
                    if (TextUtils.isEmpty(items.get(position).getcValue())) {
                        textHolder.contentView.setHint(items.get(position).getfPlaceholder());
                    } else {
                        textHolder.contentView.setText(items.get(position).getcValue());
                    }
                    textHolder.contentView.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
                    textHolder.contentView.addTextChangedListener(new ContentWatcher(position));
                }
            } else {
                if ("cellphone".equals(items.get(position).getcName())) {
                    showMaskedPhone(textHolder.contentView);
                    items.get(position).setcValue(phoneNumber);
                } else if ("school".equals(items.get(position).getcName())
                        || "specialty".equals(items.get(position).getcName())) {
                    if (TextUtils.isEmpty(items.get(position).getcValue())) {
                        textHolder.contentView.setHint(items.get(position).getfPlaceholder());
                    } else {
                        textHolder.contentView.setText(items.get(position).getcValue());
                    }
                    textHolder.contentView.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
                } else {
                    if (TextUtils.isEmpty(items.get(position).getcValue())) {
                        textHolder.contentView.setHint(items.get(position).getfPlaceholder());
                    } else {
                        textHolder.contentView.setText(items.get(position).getcValue());
                    }
                    textHolder.contentView.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
                    textHolder.contentView.addTextChangedListener(new ContentWatcher(position));
                }
            }
        } else if (viewType == 2) {
            textHolder.titleView.setText(items.get(position).getfName());
            textHolder.contentView.setText(items.get(position).getcValue());
            textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            if (TextUtils.isEmpty(items.get(position).getcValue())) {
                textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            } else {
                textHolder.contentView.setText(items.get(position).getcValue());
            }
            textHolder.contentView.addTextChangedListener(new ContentWatcher(position));
        } else if (viewType == 3) {
            textHolder.titleView.setText(items.get(position).getfName());
            textHolder.contentView.setText(items.get(position).getcValue());
            textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            if (TextUtils.isEmpty(items.get(position).getcValue())) {
                textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            } else {
                textHolder.contentView.setText(items.get(position).getcValue());
            }
            textHolder.contentView.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
        } else if (viewType == 4) {
            textHolder.titleView.setText(items.get(position).getfName());
            textHolder.contentView.setText(items.get(position).getcValue());
            textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            if (TextUtils.isEmpty(items.get(position).getcValue())) {
                textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            } else {
                textHolder.contentView.setText(items.get(position).getcValue());
            }
            textHolder.contentView.addTextChangedListener(new ContentWatcher(position));
        } else if (viewType == 5) {
            textHolder.titleView.setText(items.get(position).getfName());
            textHolder.contentView.setText(items.get(position).getcValue());
            textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            if (TextUtils.isEmpty(items.get(position).getcValue())) {
                textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            } else {
                textHolder.contentView.setText(items.get(position).getcValue());
            }
            textHolder.contentView.addTextChangedListener(new ContentWatcher(position));
        } else if (viewType == 6) {

            // With no stored value the first option is checked and also written into the model, so
            // the row has a value even if the user never taps it; otherwise only the option whose
            // title equals cValue exactly is checked.
            FormFieldBean bean = items.get(position);
            List<CheckableItemBean> singleOptions = new ArrayList<>();
            List<String> optionsNames = splitOptions(items.get(position).getfOptions());
            if (TextUtils.isEmpty(bean.getcValue())) {
                for (int i = 0; i < optionsNames.size(); i++) {
                    CheckableItemBean option = new CheckableItemBean();
                    if (i == 0) {
                        option.setCheck(true);
                    } else {
                        option.setCheck(false);
                    }
                    option.setItemTitle(optionsNames.get(i));
                    singleOptions.add(option);
                }
                if (optionsNames.size() > 0) {
                    items.get(position).setcValue(optionsNames.get(0).toString());
                }
            } else {
                for (int i = 0; i < optionsNames.size(); i++) {
                    CheckableItemBean option = new CheckableItemBean();
                    if (optionsNames.get(i).equals(bean.getcValue())) {
                        option.setCheck(true);
                    } else {
                        option.setCheck(false);
                    }
                    option.setItemTitle(optionsNames.get(i));
                    singleOptions.add(option);
                }
            }
            // The child adapter gets this row's position and this adapter as its listener, so its
            // picks land in onItemSelected(String, int) for this row.
            SingleChoiceAdapter adapter = new SingleChoiceAdapter(parent.getContext(), position, this, singleOptions);
            recyclerHolder.recyclerView.setAdapter(adapter);
            recyclerHolder.recyclerView.setHasFixedSize(true);
            recyclerHolder.title.setText(items.get(position).getfName());
            // Without a placeholder the tip line is emptied and hidden.
            if (!TextUtils.isEmpty(items.get(position).getfPlaceholder())) {
                recyclerHolder.tipView.setText(items.get(position).getfPlaceholder());
            } else {
                recyclerHolder.tipView.setText("");
                recyclerHolder.tipView.setVisibility(View.GONE);
            }
        } else if (viewType == 7) {
            //多选的值以逗号拼接

            FormFieldBean bean = items.get(position);
            List<CheckableItemBean> multiOptions = new ArrayList<>();
            List<String> optionNames = splitOptions(items.get(position).getfOptions());
            // As with single choice, an empty value checks only the first option and stores it as
            // the row's value.
            if (TextUtils.isEmpty(bean.getcValue())) {
                for (int i = 0; i < optionNames.size(); i++) {
                    CheckableItemBean option = new CheckableItemBean();
                    if (i == 0) {
                        option.setCheck(true);
                    } else {
                        option.setCheck(false);
                    }
                    option.setItemTitle(optionNames.get(i));
                    multiOptions.add(option);
                }
                if (optionNames.size() > 0) {
                    items.get(position).setcValue(optionNames.get(0).toString());
                }
            } else {
                // The stored value is split on commas and each option is checked if its title is
                // among the pieces; for example, options "A,B,C" with cValue "A,C" check A and C,
                // while "A, C" would check only A because " C" does not equal "C".
                List<String> itemSelectOptions = splitOptions(bean.getcValue());
                for (int i = 0; i < optionNames.size(); i++) {
                    CheckableItemBean option = new CheckableItemBean();
                    option.setItemTitle(optionNames.get(i));
                    if (itemSelectOptions.contains(optionNames.get(i))) {
                        option.setCheck(true);
                    } else {
                        option.setCheck(false);
                    }
                    multiOptions.add(option);
                }
            }
            // Same wiring as the single-choice row, so MultiCheckAdapter reports through
            // onSelectionChanged for this position.
            MultiCheckAdapter multiAdapter = new MultiCheckAdapter(parent.getContext(), position, this, multiOptions);
            recyclerHolder.recyclerView.setAdapter(multiAdapter);
            recyclerHolder.recyclerView.setHasFixedSize(true);

            recyclerHolder.title.setText(items.get(position).getfName());
            if (!TextUtils.isEmpty(items.get(position).getfPlaceholder())) {
                recyclerHolder.tipView.setText(items.get(position).getfPlaceholder());
            } else {
                recyclerHolder.tipView.setText("");
                recyclerHolder.tipView.setVisibility(View.GONE);
            }
        } else if (viewType == 8) {
            //点击弹出选项选择器
            textHolder.titleView.setText(items.get(position).getfName());
            if (TextUtils.isEmpty(items.get(position).getcValue())) {
                textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            } else {
                textHolder.contentView.setText(items.get(position).getcValue());
            }
            if (TextUtils.isEmpty(items.get(position).getcValue())) {
                textHolder.contentView.setHint(items.get(position).getfPlaceholder());
            } else {
                textHolder.contentView.setText(items.get(position).getcValue());
            }
            // A tap opens the single-column wheel filled from this row's fOptions.
            textHolder.contentView.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
        } else if (viewType == 100) {
            // The button row only forwards the tap to onNextClick through ItemClickListener.
            buttonHolder.button.setOnClickListener(new ItemClickListener(viewType, position, items.get(position)));
        }

        //returneesStatus 为 2 时，姓名、学校、专业、学历不可编辑
        if ("2".equals(userInfo.getReturneesStatus())) {
            // Locked rows show the value from userInfo, not cValue, and are disabled with the grey
            // background; this block does not write that value into the model.
            if ("name".equals(items.get(position).getcName())) {
                textHolder.contentView.setText(userInfo.getUserName());
                textHolder.contentView.setEnabled(false);
                textHolder.contentView.setBackgroundResource(R.drawable.bg_identification_auth_gray);
            } else if ("school".equals(items.get(position).getcName())) {
                textHolder.contentView.setText(userInfo.getSchool());
                textHolder.contentView.setEnabled(false);
                textHolder.contentView.setBackgroundResource(R.drawable.bg_identification_auth_gray);
            } else if ("specialty".equals(items.get(position).getcName())) {
                textHolder.contentView.setText(userInfo.getSpecialty());
                textHolder.contentView.setEnabled(false);
                textHolder.contentView.setBackgroundResource(R.drawable.bg_identification_auth_gray);
            } else if ("degree".equals(items.get(position).getcName())) {
                textHolder.contentView.setText(userInfo.getDegreeName());
                textHolder.contentView.setEnabled(false);
                textHolder.contentView.setBackgroundResource(R.drawable.bg_identification_auth_gray);
            } else if (viewType != 6 && viewType != 7 && viewType != 100) {
                //其余的条目都可以输入
                textHolder.contentView.setEnabled(true);
                if (!"cellphone".equals(items.get(position).getcName())) {
                    textHolder.contentView.setBackgroundResource(R.drawable.bg_identification_auth);
                }
            }

        }
        return convertView;
    }

    /**
     * Puts the arrow drawable on the right of rows that open a chooser and clears all compound
     * drawables on the rest.
     */
    private void setArrowIndicator(Context context, TextView textView, boolean arrow) {
        if (arrow) {
            Drawable right = ContextCompat.getDrawable(context, R.mipmap.ic_wx_jt);
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * Masks only 11-character numbers, replacing characters 3 to 6 with four asterisks:
     * 12345678901 shows as 123****8901; any other length is shown unchanged.
     */
    private void showMaskedPhone(TextView contentView) {
        if (phoneNumber.length() == 11) {
            contentView.setText(phoneNumber.substring(0, 3) + "****" + phoneNumber.substring(7, 11));
        } else {
            contentView.setText(phoneNumber);
        }
    }

    /**
     * 弹出单列选项选择器
     */
    private void showEducationPicker(List<String> optionsNames) {
        // A new view and popup are built on every opening, so no wheel position carries over from
        // the last one.
        educationView = LayoutInflater.from(context).inflate(R.layout.pop_window_education, null);

        WheelPicker mainWheel = (WheelPicker) educationView.findViewById(R.id.main_wheel);

        educationView.findViewById(R.id.tv_edu_cancel).setOnClickListener(this);

        educationView.findViewById(R.id.tv_edu_confirm).setOnClickListener(this);

        // Scrolling reports to onItemSelected(WheelPicker, Object, int) under the main_wheel id,
        // which updates pickedValue.
        mainWheel.setOnItemSelectedListener(this);

        mainWheel.setCyclic(false);

        mainWheel.setData(optionsNames);

        // Each open resets to the first option, so confirming without scrolling stores it. With no
        // options, pickedValue holds the row's current value.
        pickerPosition = 0;

        pickedValue = items.get(editPosition).getcValue();

        if (optionsNames.size() > 0) {
            pickedValue = optionsNames.get(0).toString();
        }

        mainWheel.setSelectedItemPosition(0);

        educationPopup = new PopupWindow(educationView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        educationPopup.setAnimationStyle(R.anim.bottom_in);
        educationPopup.setTouchable(true);
        educationPopup.setOutsideTouchable(true);
        educationPopup.setFocusable(true);

        // Shown at the bottom of the screen; the row's value changes only when tv_edu_confirm is
        // pressed.
        educationPopup.showAtLocation(educationView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 弹出显示时间选项
     */
    private void showTimePicker() {
        // A new view and popup are built on every opening; the wheels report under the
        // main_wheel_left and main_wheel_right ids.
        timeView = LayoutInflater.from(context).inflate(R.layout.pop_window_time_picker, null);

        WheelPicker yearWheel = (WheelPicker) timeView.findViewById(R.id.main_wheel_left);

        WheelPicker monthWheel = (WheelPicker) timeView.findViewById(R.id.main_wheel_right);

        yearWheel.setCyclic(false);

        monthWheel.setCyclic(false);

        yearWheel.setAtmospheric(false);

        monthWheel.setAtmospheric(false);

        timeView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        timeView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        yearWheel.setOnItemSelectedListener(this);

        monthWheel.setOnItemSelectedListener(this);

        // These calls get the lists from the last opening; they are cleared and refilled below and
        // set on the wheels again.
        yearWheel.setData(years);

        monthWheel.setData(months);

        timePopup = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        timePopup.setAnimationStyle(R.anim.bottom_in);
        timePopup.setTouchable(true);
        timePopup.setOutsideTouchable(true);
        timePopup.setFocusable(true);

        DecimalFormat decimalFormat = new DecimalFormat("00");

        // Reads the stored value in either "1990年05月" or "1990-05" form; an empty value, or text
        // with neither separator, starts at 1985 and month 8, and non-numeric text around a
        // separator makes Integer.valueOf throw NumberFormatException.
        String itemValue = items.get(editPosition).getcValue();
        int year = 1985;
        int month = 8;
        if (TextUtils.isEmpty(itemValue)) {
            month = 8;
            year = 1985;
        } else if (itemValue.contains("年")) {
            year = Integer.valueOf(itemValue.split("年")[0]);
            month = Integer.valueOf(itemValue.replace("月", "").split("年")[1]);
        } else if (itemValue.contains("-")) {
            year = Integer.valueOf(itemValue.split("-")[0]);
            month = Integer.valueOf(itemValue.split("-")[1]);
        }


        // Years run 2017 down to 1900 (118 entries) and months 12 down to 1, so year y sits at
        // 2017 - y and month m at 12 - m: for 1985 and 8 that gives index 32 and index 4. A year
        // or month outside those ranges leaves its index at the previous value.
        years.clear();
        months.clear();
        int yearPosition = 0;
        for (int yd = 2017; yd >= 1900; yd--) {
            if (yd == year) {
                yearIndex = yearPosition;
            }
            yearPosition++;
            years.add(String.valueOf(yd));
        }
        int monthPosition = 0;
        for (int md = 12; md >= 1; md--) {
            if (md == month) {
                monthIndex = monthPosition;
            }
            monthPosition++;
            // The "00" pattern zero-pads months, so 8 becomes "08".
            months.add(decimalFormat.format(md));
        }

        if (yearWheel != null) {
            yearWheel.setData(years);
        }
        if (monthWheel != null) {
            monthWheel.setData(months);
        }

        yearWheel.setSelectedItemPosition(yearIndex);
        monthWheel.setSelectedItemPosition(monthIndex);

        // Built before showing, so confirming without scrolling stores the preselected date, for
        // example "1985年08月".
        pickedValue = years.get(yearIndex).toString() + "年" + months.get(monthIndex).toString() + "月";

        timePopup.showAtLocation(timeView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Dispatches on the view id: each confirm button stores pickedValue into the edited row before
     * dismissing its popup, and each cancel button only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edu_cancel:
                educationPopup.dismiss();
                break;
            case R.id.tv_edu_confirm:
                applyEducationSelection();
                educationPopup.dismiss();
                break;
            case R.id.tv_cancel:
                timePopup.dismiss();
                break;
            case R.id.tv_confirm:
                applyTimeSelection(yearIndex, monthIndex);
                timePopup.dismiss();
                break;
        }

    }

    /**
     * 应用选择的选项
     */
    private void applyEducationSelection() {
        // Stores the value the wheel last reported, or the value set when the popup opened if the
        // wheel was never scrolled.
        items.get(editPosition).setcValue(pickedValue);
        notifyDataSetChanged();
    }

    /**
     * 应用选择的时间
     */
    private void applyTimeSelection(int year, int month) {
        // Stores pickedValue, which showTimePicker and the wheel callback build from yearIndex and
        // monthIndex.
        items.get(editPosition).setcValue(pickedValue);
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // One callback serves all three wheels, told apart by view id; each date wheel rebuilds
        // the full value from both indexes, so either wheel can move on its own.
        switch (picker.getId()) {
            case R.id.main_wheel_left:
                yearIndex = position;
                pickedValue = years.get(yearIndex).toString() + "年" + months.get(monthIndex).toString() + "月";
                break;
            case R.id.main_wheel_right:
                monthIndex = position;
                pickedValue = years.get(yearIndex).toString() + "年" + months.get(monthIndex).toString() + "月";
                break;
            case R.id.main_wheel:
                pickerPosition = position;
                pickedValue = data.toString();
                break;
        }
    }

    /**
     * 截取字符根据逗号
     */
    private List<String> splitOptions(String src) {
        // Returns an empty list for null or empty text, otherwise the fixed-size list from
        // Arrays.asList; String.split drops trailing empty pieces, so "A,B," gives two entries.
        List<String> list = new ArrayList<>();
        return !TextUtils.isEmpty(src) ?  Arrays.asList(src.split(",")) : list;
    }

    /**
     * Refilled by showTimePicker on each opening and read by index through yearIndex and
     * monthIndex.
     */
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();


    /**
     * 城市列表选择器
     */
    private void showCityPicker() {
        // A new picker on each tap, preselected at the last confirmed province and city; on
        // confirm it remembers both indexes and stores the province text followed directly by the
        // city name, with no separator.
        OptionsPickerView cityPicker = new OptionsPickerView.Builder(context, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                provinceIndex = options1;
                cityIndex = options2;
                String provinceAndCity = provinces.get(options1).getPickerViewText()
                        + cities.get(options1).get(options2);
                items.get(editPosition).setcValue(provinceAndCity);
                notifyDataSetChanged();
            }
        })
                .setTitleText("")
                .setDividerColor(0xFF000000)
                .setTextColorCenter(0xFF000000)
                .setDividerColor(0xFFFFFFFF)
                .setCancelColor(0xFF000000).setSubmitColor(0xFF000000)
                .setSelectOptions(provinceIndex, cityIndex)//默认选中项
                .setContentTextSize(20)
                .setOutSideCancelable(false).build();
        // Two-level data: provinces fill the first column, and cities.get(i) fills the second
        // column for province i.
        cityPicker.setPicker(provinces, cities);
        cityPicker.show();
    }




    /**
     * 加载省市数据
     */
    private void loadProvinceData() {
        // Reads province.json from the app assets, parses it, and appends one city-name list per
        // province to cities in province order.
        AssetReader assetReader = new AssetReader();
        String provinceJson = assetReader.readAsset(context, "province.json");
        //解析数据
        provinces = parseProvinces(provinceJson);

        ArrayList<String> cityNames;
        ArrayList<ArrayList<String>> areas;

        for (int x = 0; x < provinces.size(); x++) {
            //遍历所有省份
            cityNames = new ArrayList<>();
            areas = new ArrayList<>();
            for (int y = 0; y < provinces.get(x).getCityList().size(); y++) {
                //遍历该省份的所有城市
                cityNames.add(provinces.get(x).getCityList().get(y).getName());

                ArrayList<String> areaNames = new ArrayList<>();
                // A city with a null or empty area list gets one empty-string entry, so each area
                // list has at least one item.
                if (provinces.get(x).getCityList().get(y).getArea() == null || provinces.get(x).getCityList().get(y).getArea().size() == 0) {
                    areaNames.add("");
                } else {
                    for (int z = 0; z < provinces.get(x).getCityList().get(y).getArea().size(); z++) {
                        //添加该城市所有地区数据
                        areaNames.add(provinces.get(x).getCityList().get(y).getArea().get(z));
                    }
                }
                areas.add(areaNames);
            }
            cities.add(cityNames);
        }


        handler.sendEmptyMessage(MSG_LOAD_DONE);
    }

    /**
     * Parses a JSON array of province objects with Gson one element at a time; on any exception it
     * posts MSG_LOAD_FAILED and returns the provinces parsed so far, which may be none.
     */
    public ArrayList<Province> parseProvinces(String jsonData) {

        ArrayList<Province> provinceList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(jsonData);
            //解析省市三级JSON数据
            Gson gson = new Gson();
            for (int i = 0; i < jsonArray.length(); i++) {
                // optJSONObject returns null for an element that is not an object, and the
                // toString call then throws, which ends the loop in the catch block.
                String provinceStr = jsonArray.optJSONObject(i).toString();
                Province province = gson.fromJson(provinceStr, Province.class);

                provinceList.add(province);
            }

        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return provinceList;
    }

}
