/*
 * Shows a RecyclerView list of IM groups, where each row gets its group name right away and then
 * asks the Tencent IM group manager for that group's details to load the avatar. The avatar view
 * is tagged with the group id at bind time, so a late reply only paints a row that still shows the
 * same group. Tapping a row starts ChatActivity with the group id, the Group conversation type and
 * the group name as extras.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytalix.tutor.R;
import com.cytalix.tutor.tencent_im.model.ImGroup;
import com.cytalix.tutor.ui.activity.ChatActivity;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Collections;
import java.util.List;

/**
 * 群列表 Adapter
 */
public class GroupListAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * Stored by reference. Changes to this list must be followed by a notify call so the item
     * count and positions stay in step.
     */
    private List<ImGroup> groups;

    public GroupListAdapter2(Context context, List<ImGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final GroupListHolder groupListHolder = (GroupListHolder) holder;
        final ImGroup group = groups.get(position);
        groupListHolder.nameTv.setText(group.getGroupName());
        // The tag must be set before the request starts, because the callback compares it with the
        // group id. A recycled holder gets a new tag on rebind, and that new tag is what causes
        // older replies to be dropped.
        groupListHolder.avatarImg.setTag(group.getGroupId());

        // One request is sent per bind, for a single id. Its reply can arrive after the holder has
        // been bound to another row.
        TIMGroupManagerExt.getInstance().getGroupDetailInfo(Collections.singletonList(group.getGroupId()), new TIMValueCallBack<List<TIMGroupDetailInfo>>() {
            // Errors are ignored, so the avatar keeps whatever image it last showed.
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess(List<TIMGroupDetailInfo> timGroupDetailInfos) {
                // Reads only the first entry, because the request listed exactly one group id.
                String headImg = timGroupDetailInfos.get(0).getFaceUrl();
                // The check compares group ids, so only the group still bound to the holder passes.
                if (group.getGroupId().equals(groupListHolder.avatarImg.getTag())) {
                    groupListHolder.avatarImg.setImageAndVip(headImg, null);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupListHolder(LayoutInflater.from(context).inflate(R.layout.item_group, parent, false));
    }

    class GroupListHolder extends RecyclerView.ViewHolder {

        private CommonUserImageView avatarImg;
        private EmojiconTextView nameTv;

        public GroupListHolder(View itemView) {
            super(itemView);
            avatarImg = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameTv = (EmojiconTextView) itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent startIntent = new Intent(context, ChatActivity.class);

                    // The position is read when the row is tapped, not when it was bound. It is
                    // read again on the title line, so both extras come from the same row.
                    startIntent.putExtra("userId", groups.get(getLayoutPosition()).getGroupId());
                    // The conversation type is an enum and travels as a Serializable extra.
                    startIntent.putExtra("type", TIMConversationType.Group);
                    startIntent.putExtra("title", groups.get(getLayoutPosition()).getGroupName());
                    context.startActivity(startIntent);
                }
            });
        }
    }
}
