/*
 * Shows activity entries in a ListView, each with a title, a banner image and a review status
 * label. getView reuses rows through a holder kept as the view's tag, then fills every field for
 * the item at the given position. The layout inflater and the image loader both take their context
 * from the parent view, so the adapter stores no context of its own.
 */
package com.cytalix.tutor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ActivityBean;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<ActivityBean> items;

    public LiveListAdapter(List<ActivityBean> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new LiveViewHolder();

            // Inflated with a null root, so the row is not attached to the parent here.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_amb_lives, null);

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_check_state);
            viewHolder.bannerImage = (ImageView) convertView.findViewById(R.id.iv_banner);
            viewHolder.liveLayout = (LinearLayout) convertView.findViewById(R.id.ll_live);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LiveViewHolder) convertView.getTag();
        }
        viewHolder.liveLayout.setOnClickListener(new LiveClickListener(position));
        ActivityBean liveBean = items.get(position);

        viewHolder.titleText.setText(liveBean.getName());
        ImageLoader2.loadImage(parent.getContext().getApplicationContext(), liveBean.getImg(), viewHolder.bannerImage);

        // Maps status codes to labels: "0" is pending review, "1" is approved, "2" is rejected
        // with the item's reason appended, and "3" is expired. Any other value, including null,
        // shows an unknown-status label. Every branch sets the text, so a recycled row never keeps
        // an old label.
        if ("0".equals(liveBean.getStatus())) {
            viewHolder.statusText.setText("(待审核)");
        } else if ("1".equals(liveBean.getStatus())) {
            viewHolder.statusText.setText("(审核通过)");
        } else if ("2".equals(liveBean.getStatus())) {
            viewHolder.statusText.setText("(审核不通过---" + liveBean.getReason() + ")");
        } else if ("3".equals(liveBean.getStatus())) {
            viewHolder.statusText.setText("(已过期)");
        } else {
            viewHolder.statusText.setText("(未知状态)");
        }

        return convertView;
    }

    private class LiveClickListener implements View.OnClickListener {

        private int position;

        public LiveClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    /**
     * Holds one row's child views. It is kept as the row's tag, so view lookups happen only when
     * the row is inflated.
     */
    private class LiveViewHolder {
        TextView titleText;
        TextView statusText;
        ImageView bannerImage;
        LinearLayout liveLayout;
    }
}
