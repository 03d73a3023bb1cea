/*
 * Fills ListView rows for ticket types. Each row shows the name, the description or a fallback
 * label, and the price with a currency suffix, plus an expired icon and mask when the ticket's
 * expiry time is before now. getView reuses recycled rows through a holder stored in the view tag.
 * A per-row click listener hands the row's position and ticket to the OnTicketClickListener given
 * at construction. updateTickets swaps the list and asks the view to redraw.
 */
package com.cytalix.tutor.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivityDetail;
import com.cytalix.tutor.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TicketTypeAdapter extends BaseAdapter {

    private List<ActivityDetail> tickets;
    private SimpleDateFormat dateFormat;
    private OnTicketClickListener itemClickListener;

    @Override
    public int getCount() {
        return tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return tickets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TicketViewHolder holder = null;
        // A null convertView means there is no row to recycle, so one is inflated and its child
        // views are cached in a holder set as the tag; otherwise the cached holder is reused and
        // findViewById is skipped.
        if (convertView == null) {
            holder = new TicketViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_ticket_type, null);

            holder.rootView = (RelativeLayout) convertView.findViewById(R.id.rv_item);

            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.descText = (TextView) convertView.findViewById(R.id.tv_desc);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_price);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.maskView = convertView.findViewById(R.id.v_mask);

            convertView.setTag(holder);
        } else {
            holder = (TicketViewHolder) convertView.getTag();
        }

        ActivityDetail ticket = tickets.get(position);

        holder.titleText.setText(ticket.getName());
        // An empty description falls back to a label by type: "0" is free and "1" is paid. Other
        // types clear the text.
        if (TextUtils.isEmpty(ticket.getDesc())) {
            if ("0".equals(ticket.getType())) {
                holder.descText.setText("免费");
            } else if ("1".equals(ticket.getType())) {
                holder.descText.setText("付款购票");
            } else {
                holder.descText.setText("");
            }
        } else {
            holder.descText.setText(ticket.getDesc());
        }
        holder.priceText.setText(ticket.getPrice() + " 元");

        Date curDate = new Date(System.currentTimeMillis());
        try {
            // Formatting and reparsing through the Asia/Shanghai formatter, whose pattern stops at
            // whole seconds, drops the milliseconds: 12:00:00.750 becomes 12:00:00.000, so a
            // ticket expiring at 12:00:00 gives a difference of 0 and is not shown as expired. If
            // parsing fails, the untrimmed time is kept.
            curDate = dateFormat.parse(dateFormat.format(curDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date expireDate = DateUtils.parseDate(ticket.getExpireTime());
        // A ticket counts as expired only when its expiry is strictly before the trimmed current
        // time. Both views are toggled on every call because rows are recycled.
        if (expireDate.getTime() - curDate.getTime() < 0) {
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.statusIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }

        // A fresh listener fixes this row's position; the ticket itself is read from the list at
        // click time.
        holder.rootView.setOnClickListener(new TicketClickListener(position));

        return convertView;
    }

    public TicketTypeAdapter(List<ActivityDetail> tickets, OnTicketClickListener itemClickListener) {
        this.tickets = tickets;
        this.itemClickListener = itemClickListener;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    public void updateTickets(List<ActivityDetail> tickets) {
        // Replaces the list reference and redraws; listeners created afterwards read from the new
        // list.
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    private class TicketViewHolder {
        RelativeLayout rootView;
        TextView titleText;
        TextView descText;
        TextView priceText;
        ImageView statusIcon;
        View maskView;

    }

    private class TicketClickListener implements View.OnClickListener {
        private int position;

        public TicketClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            itemClickListener.onItemClick(position, tickets.get(position));
        }
    }

    public interface OnTicketClickListener {
        public void onItemClick(int position, ActivityDetail ticket);
    }
}
