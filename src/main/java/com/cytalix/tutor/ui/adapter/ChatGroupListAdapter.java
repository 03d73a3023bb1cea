/*
 * Binds each ChatGroupBean to an item_group row and looks up its display name through the IM
 * client's local group manager when the row is bound. The click listener is attached once per
 * holder and reads the holder's current adapter position on tap, so a recycled row reports the
 * group it now shows.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.bean.ChatGroupBean;

import java.util.List;

/**
 * Rows of the server's chat groups, one item_group row each: the IM group's name (its id while
 * the client does not know the group). A tap hands the group to the join listener.
 */
public class ChatGroupListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<ChatGroupBean> groups;
    /**
     * Called without a null check, so it must be supplied.
     */
    private OnJoinListener listener;

    public ChatGroupListAdapter(Context context, List<ChatGroupBean> groups, OnJoinListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatGroupBean group = groups.get(position);
        // A local lookup only; it gives null for a group the client has not loaded.
        EMGroup imGroup = EMClient.getInstance().groupManager().getGroup(group.getHxGroupId());
        ((TextView) holder.itemView.findViewById(R.id.name)).setText(imGroup == null ? group.getHxGroupId() : imGroup.getGroupName());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_group, parent, false));
    }

    class GroupHolder extends RecyclerView.ViewHolder {

        public GroupHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the row's item is gone or not laid out yet; the tap is
                    // ignored.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    listener.joinGroup(groups.get(position));
                }
            });
        }
    }

    public interface OnJoinListener {
        void joinGroup(ChatGroupBean group);
    }
}
