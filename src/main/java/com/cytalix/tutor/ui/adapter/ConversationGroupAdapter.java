package com.cytalix.tutor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.bean.ChatGroupBean;

import java.util.List;

/**
 * ListView rows of the user's groups that have no local conversation yet. A row shows the IM
 * group's name (its id while the client does not know the group); a tap hands the group to the
 * listener.
 */
public class ConversationGroupAdapter extends BaseAdapter {

    private List<ChatGroupBean> groups;
    private GroupSelectListener listener;

    public ConversationGroupAdapter(List<ChatGroupBean> groups, GroupSelectListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group, parent, false);
        final ChatGroupBean group = groups.get(position);
        EMGroup imGroup = EMClient.getInstance().groupManager().getGroup(group.getHxGroupId());
        ((TextView) convertView.findViewById(R.id.name)).setText(imGroup == null ? group.getHxGroupId() : imGroup.getGroupName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.openGroupChat(group);
            }
        });
        return convertView;
    }

    public interface GroupSelectListener {
        void openGroupChat(ChatGroupBean group);
    }
}
