/* Stand-in for EaseUI (the Hyphenate SDK 3.x UI kit) widget com.hyphenate.easeui.widget.EaseConversationList: a list with one text row per
 * conversation, showing its id. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;

import java.util.List;

public class EaseConversationList extends ListView {
    private ArrayAdapter<EMConversation> adapter;

    public EaseConversationList(Context context) {
        super(context);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows conversations; later changes to the list appear on refresh(). */
    public void init(List<EMConversation> conversations) {
        adapter = new ArrayAdapter<EMConversation>(getContext(), android.R.layout.simple_list_item_1, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).conversationId());
                return row;
            }
        };
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
