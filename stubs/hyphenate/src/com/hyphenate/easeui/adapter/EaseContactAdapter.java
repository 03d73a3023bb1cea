/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) class com.hyphenate.easeui.adapter.EaseContactAdapter: one text row per user, showing the nick. The
 * row is built in code, so the layout passed in is not used. */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.bean.EaseUser;

import java.util.List;

public class EaseContactAdapter extends ArrayAdapter<EaseUser> {
    public EaseContactAdapter(Context context, int resource, List<EaseUser> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).getNick());
        return row;
    }
}
