/*
 * Shows a list of strings as a full-width dialog pinned to the bottom of the screen, with an
 * optional title and a cancel button. onCreate sets the content view and window attributes and
 * then calls initViews, which binds the adapter and the title. Tapping a row passes the row and
 * its string to OnItemChosenListener, then dismisses the dialog. Tapping cancel notifies
 * OnButtonClickListener, if one was given, then dismisses. Row text is black unless setTextColors
 * is called before the rows are drawn.
 */
package com.cytalix.tutor.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cytalix.tutor.R;

import java.util.List;

/**
 * Full-width list dialog shown at the bottom of the screen, with an optional title and a cancel button.
 */

public class SelectDialog extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private TextView titleView;
    private Activity activity;
    private List<String> items;
    /**
     * Called on every row tap without a null check, so each constructor needs a non-null listener.
     */
    private OnItemChosenListener listener;
    /**
     * May be null; only the constructors that take one set it, and the cancel handler checks for
     * null.
     */
    private OnButtonClickListener buttonListener;
    private Button cancelButton;

    private String title;

    /**
     * textColorTop colours the first row, or the only row, and textColorBottom colours every other
     * row. colorsSet stops getView from resetting them to black.
     */
    private int textColorTop,textColorBottom;
    private boolean colorsSet=false;
    /**
     * This is the only constructor that turns off cancelling on an outside touch; the other three
     * turn it on.
     */
    public SelectDialog(Activity context, int themeResId,
                        OnItemChosenListener listener,
                        OnButtonClickListener buttonListener, List<String> items) {
        super(context, themeResId);
        this.activity = context;
        this.listener = listener;
        this.buttonListener = buttonListener;
        this.items = items;
        setCanceledOnTouchOutside(false);
    }
    public SelectDialog(Activity context, int themeResId,
                        OnItemChosenListener listener,
                        OnButtonClickListener buttonListener, List<String> items,
                        String title) {
        super(context, themeResId);
        this.activity = context;
        this.listener = listener;
        this.buttonListener = buttonListener;
        this.items = items;
        this.title = title;
        setCanceledOnTouchOutside(true);
    }
    public SelectDialog(Activity context, int themeResId,
                        OnItemChosenListener listener, List<String> items) {
        super(context, themeResId);
        this.activity = context;
        this.listener = listener;
        this.items = items;
        setCanceledOnTouchOutside(true);
    }
    public SelectDialog(Activity context, int themeResId,
                        OnItemChosenListener listener, List<String> items, String title) {
        super(context, themeResId);
        this.activity = context;
        this.listener = listener;
        this.items = items;
        this.title = title;
        setCanceledOnTouchOutside(true);
    }
    /**
     * Needs the content view to be set already, so it is called at the end of onCreate. An empty
     * title hides the title view.
     */
    private void initViews() {
        SelectAdapter adpter = new SelectAdapter(items);
        ListView listView = (ListView) findViewById(R.id.dialog_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adpter);

        cancelButton = (Button) findViewById(R.id.mBtn_Cancel);
        titleView = (TextView) findViewById(R.id.mTv_Title);
        // The cancel button has its own handler; the dialog-level onClick below is not attached to
        // it.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onButtonClick(v);
                }
                dismiss();
            }
        });
        if (TextUtils.isEmpty(title)||titleView==null) {//如果没有标题
            titleView.setVisibility(View.GONE);
        }else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    public static class ViewHolder {
        public TextView itemText;
    }


    private class SelectAdapter extends BaseAdapter {
        private List<String> items;
        private LayoutInflater inflater;
        private ViewHolder holder;

        public SelectAdapter(List<String> items) {
            this.items = items;
            inflater = activity.getLayoutInflater();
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.dialog_view_dialog_item, null);
                holder.itemText = (TextView) view.findViewById(R.id.dialog_item_bt);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.itemText.setText(items.get(position));
            // Until setTextColors is called, both colours are reloaded as black for each row
            // drawn.
            if (!colorsSet){
                textColorTop=activity.getResources().getColor(R.color.black);
                textColorBottom=activity.getResources().getColor(R.color.black);
            }
            if (1 == items.size()) {// 如果只有一项
                holder.itemText
                        .setTextColor(textColorTop);
                holder.itemText.setBackgroundResource(R.drawable.dialog_item_bg_only);
            } else if (position == 0) {// 第一项
                holder.itemText
                        .setTextColor(textColorTop);
                holder.itemText.setBackgroundResource(R.drawable.select_dialog_item_bg_top);
            } else if (position == items.size() - 1) {// 最后一项
                holder.itemText
                        .setTextColor(textColorBottom);
                holder.itemText.setBackgroundResource(R.drawable.select_dialog_item_bg_buttom);
            } else {// 中间项
                holder.itemText
                        .setTextColor(textColorBottom);
                holder.itemText.setBackgroundResource(R.drawable.select_dialog_item_bg_center);
            }
            return view;
        }
    }


    /**
     * Affects only rows drawn after the call, so call it before show for every row to use these
     * colours.
     */
    public void setTextColors(int top,int bottom){
        textColorTop=top;
        textColorBottom=bottom;
        colorsSet=true;
    }
    @Override
    public void onClick(View v) {
        // Any view that has this dialog as its click listener simply dismisses it.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                getLayoutInflater().inflate(R.layout.dialog_view_dialog_select, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        // Setting y to the display height pushes the window to the bottom edge. With MATCH_PARENT
        // width it fills the screen horizontally, and onWindowAttributesChanged applies the
        // values.
        attributes.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        onWindowAttributesChanged(attributes);
        initViews();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The chosen string is items.get(position), passed along with the adapter-view arguments
        // before the dialog closes.
        listener.onItemChosen(parent, view, position, id, items.get(position));
        dismiss();
    }

    public interface OnItemChosenListener {
        public void onItemChosen(AdapterView<?> parent, View view, int position,
                                 long id, String item);
    }

    public interface OnButtonClickListener {
        public void onButtonClick(View v);
    }
}
