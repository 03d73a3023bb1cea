/*
 * Shows letter items in a RecyclerView with an optional header view at adapter position 0. While a
 * header is set, getItemCount, getItemViewType and onBindViewHolder shift positions by one, and
 * the click handler maps back to an index into items before calling the OnItemClickListener. The
 * header view is used as given instead of being inflated, and its holder skips the child lookups.
 * Group items get their own background, a hidden date and a red dot when their count is positive.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserLetterListBean;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.brabevel.common.widget.BadgeView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class PrivateLetterAdapter extends RecyclerView.Adapter {

    /**
     * Differs from TYPE_ITEM, so RecyclerView keeps header and item holders in separate pools.
     */
    public static final int TYPE_HEADER = -1;
    public static final int TYPE_ITEM = 0;


    private Context context;
    private List<UserLetterListBean.LetterListData.LetterItem> items;
    /**
     * Null means no header; whether it is set decides the position offset used throughout.
     */
    private View headerView;
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public PrivateLetterAdapter(Context context, List<UserLetterListBean.LetterListData.LetterItem> items) {
        this.context = context;
        this.items = items;
    }

    class PrivateLetterHolder extends RecyclerView.ViewHolder {
        private TextView stateTv;
        private RelativeLayout rootView;
        private CommonUserImageView avatarView;
        private EmojiconTextView nameTv;
        private TextView dateTv;
        private EmojiconTextView contentTv;
        private BadgeView badgeView;

        public PrivateLetterHolder(View itemView) {
            super(itemView);
            // A header holder leaves every field null and gets no click listener; onBindViewHolder
            // never reads them for the header type.
            if (itemView == headerView) return;
            stateTv = (TextView) itemView.findViewById(R.id.state_tv);
            rootView = (RelativeLayout) itemView.findViewById(R.id.root_view);
            avatarView = (CommonUserImageView) itemView.findViewById(R.id.img);
            nameTv = (EmojiconTextView) itemView.findViewById(R.id.msg_name_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            contentTv = (EmojiconTextView) itemView.findViewById(R.id.content_tv);
            badgeView = (BadgeView) itemView.findViewById(R.id.bv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position can be NO_POSITION while rows are being removed or the
                    // data is changing; such clicks are ignored.
                    int position = getAdapterPosition();
                    if(itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        // Reports the index into items, not the adapter position. With a header,
                        // adapter position 3 maps to items index 2.
                        itemClickListener.onItemClick(headerView != null ? position - 1 : position);
                    }
                }
            });

        }
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Announcing an insertion at position 0 makes existing rows shift down by one.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // With a header and 5 items the count is 6.
        return headerView != null ? items.size() + 1 : items.size();

    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) return TYPE_ITEM;
        // Only position 0 is the header when one is set.
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        if (type != TYPE_HEADER) {
            // With a header, position 1 binds items[0].
            UserLetterListBean.LetterListData.LetterItem item = this.items.get(headerView != null ? position - 1 : position);
            PrivateLetterHolder privateLetterHolder = (PrivateLetterHolder) holder;
            // Appending "" turns each value into text whatever its type.
            privateLetterHolder.contentTv.setText(item.getMsg() + "");
            privateLetterHolder.dateTv.setText(com.brabevel.common.utils.TimeUtils.formatTimestamp(item.getTimestamps() + ""));
            privateLetterHolder.nameTv.setText(item.getNickName() + "");
            privateLetterHolder.badgeView.setHideOnNull(true);
            privateLetterHolder.rootView.setBackgroundColor(item.isGroup() ? ContextCompat.getColor(context, R.color.bg_group) : ContextCompat.getColor(context, R.color.white));
            privateLetterHolder.dateTv.setVisibility(item.isGroup() ? View.GONE : View.VISIBLE);
            privateLetterHolder.contentTv.setCompoundDrawablePadding(10);
            if (item.isGroup() && item.getCount() > 0) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.bg_red_point);
                // setCompoundDrawables draws using the drawable's current bounds, so they are
                // first set to its minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                privateLetterHolder.contentTv.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Clearing is needed because a recycled holder may still carry the dot from an
                // earlier group row.
                privateLetterHolder.contentTv.setCompoundDrawables(null, null, null, null);
            }

            privateLetterHolder.avatarView.setImageAndVip(item.getPortrait(), item.getTemporary());

            privateLetterHolder.badgeView.setBadgeCount(item.getCount());
            privateLetterHolder.stateTv.setText("应邀");
            // The state label shows only for type 1.
            privateLetterHolder.stateTv.setVisibility(item.getType() == 1 ? View.VISIBLE : View.GONE);
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the stored View instance directly, so repeated creations reuse
        // that same view.
        if (headerView != null && viewType == TYPE_HEADER) {
            return new PrivateLetterHolder(headerView);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_private_letter, parent, false);
        return new PrivateLetterHolder(itemView);
    }
}
