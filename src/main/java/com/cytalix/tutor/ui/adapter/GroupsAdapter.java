package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.hyphenate.chat.EMGroup;

import java.util.List;

/**
 * ListView rows of the IM groups the client holds, one item_group row (the group's name) each;
 * getItem(position) is the row's EMGroup.
 */
public class GroupsAdapter extends ArrayAdapter<EMGroup> {

    public GroupsAdapter(Context context, int resource, List<EMGroup> groups) {
        super(context, resource, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_group, parent, false);
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getGroupName());
        return convertView;
    }
}
