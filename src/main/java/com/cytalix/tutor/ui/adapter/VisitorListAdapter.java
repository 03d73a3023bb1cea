/*
 * Shows visitor records in a RecyclerView; each row has a portrait, a nickname and a formatted
 * time. The adapter has no click handling of its own; instead, the portrait view is given the
 * visitor's user id together with the image.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.VisitorListBean;
import com.cytalix.tutor.widget.CommonUserImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import com.brabevel.common.utils.TimeUtils;

import java.util.List;

public class VisitorListAdapter extends RecyclerView.Adapter {
    private List<VisitorListBean.VisitorListData.VisitorItem> visitors;
    private Context context;

    public VisitorListAdapter(Context context, List<VisitorListBean.VisitorListData.VisitorItem> visitors) {
        this.context = context;
        this.visitors = visitors;
    }


    @Override
    public int getItemCount() {
        // The list must be non-null.
        return visitors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        VisitorListBean.VisitorListData.VisitorItem visitor = visitors.get(position);
        VisitorViewHolder viewHolder = (VisitorViewHolder) holder;
        // The temporary value is converted to text by concatenation and passed along with the
        // portrait URL and the user id.
        viewHolder.portraitView.setImageAndVipLink(visitor.getPortrait(), visitor.getTemporary() + "", visitor.getUserId());

        // The raw time value is turned into a string before TimeUtils.formatTime formats it for
        // display.
        viewHolder.dateText.setText(TimeUtils.formatTime(visitor.getTimeX() + ""));
        viewHolder.nameText.setText(visitor.getNickName() + "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, and there are no separate view types.
        return new VisitorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_visitor,parent,false));
    }

    private class VisitorViewHolder extends RecyclerView.ViewHolder {

        private EmojiconTextView nameText;
        private CommonUserImageView portraitView;
        private TextView dateText;

        public VisitorViewHolder(View itemView) {
            super(itemView);
            nameText=(EmojiconTextView)itemView.findViewById(R.id.name_tv);
            portraitView=(CommonUserImageView)itemView.findViewById(R.id.img);
            dateText=(TextView)itemView.findViewById(R.id.date_tv);
        }
    }
}
