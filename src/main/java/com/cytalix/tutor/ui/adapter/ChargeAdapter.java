/*
 * Shows charge records in a RecyclerView. onCreateViewHolder inflates one row layout for every
 * position, and onBindViewHolder fills in the date and order title, a coloured price and the
 * content text. Each row's click handler passes the tapped position to a listener the caller sets.
 * The adapter reads the same list object given to its constructor, so the caller must notify the
 * adapter after changing that list.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ChargeBean;

import java.util.List;

public class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChargeBean.ChargeDataBean.ChargeItemBean> items;
    private Context context;
    /**
     * Optional; while it is null, taps on rows are ignored.
     */
    private ChargeItemListener listener;

    public ChargeAdapter(Context context, List<ChargeBean.ChargeDataBean.ChargeItemBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(ChargeItemListener listener) {
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        // The list must be non-null, because the adapter has no empty fallback.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChargeBean.ChargeDataBean.ChargeItemBean item = items.get(position);
        ((ChargeViewHolder) holder).tipsText.setText(item.getDate() + "    " + item.getOrderTitle());

        // Only the first row shows the divider block. Visibility is set on every bind because a
        // recycled holder keeps the visibility of the row it showed before.
        if (position == 0) {
            ((ChargeViewHolder) holder).dividerLayout.setVisibility(View.VISIBLE);
        } else {
            ((ChargeViewHolder) holder).dividerLayout.setVisibility(View.GONE);
        }

        // getType must be non-null. Type "0" draws the price in the common blue and every other
        // value draws it in red. Both branches set the colour, so a reused row never keeps the
        // previous row's colour.
        if (item.getType().equals("0")) {
            ((ChargeViewHolder) holder).feeText.setTextColor(ContextCompat.getColor(context, R.color.common_text_blue));
            ((ChargeViewHolder) holder).feeText.setText(item.getPrice());
        } else {
            ((ChargeViewHolder) holder).feeText.setTextColor(ContextCompat.getColor(context, R.color.common_text_red));
            ((ChargeViewHolder) holder).feeText.setText(item.getPrice());
        }
        ((ChargeViewHolder) holder).contentText.setText(item.getContent());
        // The row view carries the bound item as its tag, and the tag is replaced on each bind.
        holder.itemView.setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_charge, parent, false));
    }

    class ChargeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout dividerLayout;
        TextView tipsText, contentText, feeText;

        public ChargeViewHolder(View itemView) {
            super(itemView);
            this.dividerLayout = (LinearLayout) itemView.findViewById(R.id.divider_layout);
            this.tipsText = (TextView) itemView.findViewById(R.id.tips_tv);
            this.feeText = (TextView) itemView.findViewById(R.id.fee_tv);
            this.contentText = (TextView) itemView.findViewById(R.id.content_tv);

            // getAdapterPosition is read at tap time, so the position is current even after the row
            // is rebound.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(position);
                    }
                }
            });

        }
    }

    /**
     * Receives the adapter position of a tapped row, which is never NO_POSITION because the click
     * handler filters it out.
     */
    public interface ChargeItemListener {
        void onItemClick(int position);
    }
}
