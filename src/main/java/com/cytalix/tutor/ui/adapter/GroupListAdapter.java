/*
 * Lists joined groups in a RecyclerView, showing each group's name and face image from its base
 * info. Tapping a row opens ChatActivity for that group's conversation. The groups list belongs to
 * the caller and is read both when binding and again at click time.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.GroupJoinInfoBean;
import com.cytalix.tutor.ui.activity.ChatActivity;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.tencent.imsdk.TIMConversationType;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter {

    private List<GroupJoinInfoBean> groups;
    private Context context;

    public GroupListAdapter(Context context, List<GroupJoinInfoBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        GroupJoinInfoBean group = groups.get(position);
        viewHolder.nameText.setText(group.getBaseInfo().getGroupName());
        // The avatar is tagged with the group name; nothing in this class reads the tag back.
        viewHolder.avatar.setTag(group.getBaseInfo().getGroupName());
        // The group face URL is passed with null as the second argument to setImageAndVip.
        viewHolder.avatar.setImageAndVip(group.getBaseInfo().getFaceUrl(), null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_group, parent, false));
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        private CommonUserImageView avatar;
        private EmojiconTextView nameText;

        public GroupViewHolder(View itemView) {
            super(itemView);
            avatar = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameText = (EmojiconTextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so after inserts or removals the intent
                    // targets the row's current group. A click while the position is NO_POSITION
                    // is dropped.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, ChatActivity.class);
                    // The group id travels under the "userId" key, with type Group and the group
                    // name as the title.
                    intent.putExtra("userId", groups.get(position).getBaseInfo().getGroupId());
                    intent.putExtra("type", TIMConversationType.Group);
                    intent.putExtra("title", groups.get(position).getBaseInfo().getGroupName());
                    context.startActivity(intent);
                }
            });
        }
    }
}
