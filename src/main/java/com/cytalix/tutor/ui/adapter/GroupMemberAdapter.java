/*
 * Binds group member beans into a RecyclerView, loading each member's avatar and showing their IM
 * nickname. Only the row at position 0 shows the extra label view. Tapping a row opens
 * UserCenterPagerActivity with that member's user id in the bundle under "other_user_id". The list
 * is kept by reference, so callers that change it must also notify the adapter.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.GroupMemberListBean;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

/**
 * 群成员列表 Adapter
 */
public class GroupMemberAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GroupMemberListBean.DataBean> dataList;

    public GroupMemberAdapter(Context context, List<GroupMemberListBean.DataBean> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMemberListBean.DataBean dataBean = dataList.get(position);
        GroupMemberHolder groupMemberHolder = (GroupMemberHolder) holder;
        // The avatar is loaded on every bind, so a recycled holder's image is replaced by the new
        // member's image.
        ImageLoader2.loadAvatar(context, dataBean.getHeadUrl(), groupMemberHolder.avatarImg);
        groupMemberHolder.nameTv.setText(dataBean.getImNickname());
        // Visibility is set in both directions because holders are recycled. Without the GONE
        // branch, a holder first bound at position 0 would keep the label wherever it is reused.
        groupMemberHolder.labelTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupMemberHolder(LayoutInflater.from(context).inflate(R.layout.item_im_user_img, parent, false));
    }

    private class GroupMemberHolder extends RecyclerView.ViewHolder {
        private TextView labelTv;
        private ImageView avatarImg;
        private TextView nameTv;

        public GroupMemberHolder(View itemView) {
            super(itemView);
            avatarImg = (ImageView) itemView.findViewById(R.id.img);
            nameTv = (TextView) itemView.findViewById(R.id.name);
            labelTv = (TextView) itemView.findViewById(R.id.label_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition reflects pending changes to the data, unlike the position
                    // passed to onBindViewHolder.
                    int position = getAdapterPosition();
                    // NO_POSITION comes back while the holder is being removed or the data is
                    // waiting for layout. Returning here keeps dataList.get from being called with
                    // -1, which would throw.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent startIntent = new Intent(context, UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    // The user id is looked up when the row is clicked, from its current adapter
                    // position, not from the position it was bound at.
                    bundle.putString("other_user_id", dataList.get(position).getUserId());
                    startIntent.putExtras(bundle);
                    context.startActivity(startIntent);
                }
            });
        }
    }
}
