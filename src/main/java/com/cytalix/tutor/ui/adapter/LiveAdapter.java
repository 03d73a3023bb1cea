/*
 * Binds a list of LiveBean entries to RecyclerView rows inflated from item_live.
 * onCreateViewHolder inflates a row, and the holder's constructor looks up its views and attaches
 * the click handler once, so onBindViewHolder only fills in data for the current position. Clicks
 * reach the ItemClickCallback as a row position, and the list is read directly on every call.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.listener.ItemClickCallback;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LiveAdapter extends RecyclerView.Adapter {
    private Context context;
    private ItemClickCallback listener;
    /**
     * Stored as passed, not copied, so changes to it show only after the adapter is notified.
     */
    private List<LiveBean> liveList;

    public LiveAdapter(Context context, ItemClickCallback listener, List<LiveBean> liveList) {
        this.context = context;
        this.liveList = liveList;
        this.listener = listener;
    }

    private class LiveViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterIv;
        private TextView joinCountTv;
        private EmojiconTextView titleTv;
        private TextView dateTv;
        private TextView endTv;
        private TextView addressTv;
        private ImageView endImageView;


        /**
         * Runs once per created row, so this click listener is reused across rebinds; it asks for
         * the holder's layout position at click time instead of capturing the bound position.
         */
        public LiveViewHolder(View itemView) {
            super(itemView);
            joinCountTv = (TextView) itemView.findViewById(R.id.join_count_tv);
            posterIv = (ImageView) itemView.findViewById(R.id.img);
            titleTv = (EmojiconTextView) itemView.findViewById(R.id.title_tv);
            dateTv = (TextView) itemView.findViewById(R.id.date_tv);
            endTv = (TextView) itemView.findViewById(R.id.end_tv);
            addressTv = (TextView) itemView.findViewById(R.id.address_tv);
            endImageView = (ImageView) itemView.findViewById(R.id.end_img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return liveList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates LiveViewHolder.
        LiveViewHolder v = (LiveViewHolder) holder;
        LiveBean item = liveList.get(position);
        // Rounds the poster's corners by 6 dp converted to pixels with no margin, and caches the
        // source image on disk.
        Glide.with(context).load(item.getPoster())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), DensityUtils.dip2px(context, 6.0F), 0)).into(v.posterIv);
        v.titleTv.setText(item.getTitle());
        v.dateTv.setText(item.getTime());
        v.endTv.setText(item.getAfterDayStart());
        // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift
        // when the text is empty.
        v.endTv.setVisibility(StringUtils.isNotEmpty(item.getAfterDayStart()) ? View.VISIBLE : View.INVISIBLE);
        v.addressTv.setText(item.getAddress());
        // The end image shows only for type "4".
        v.endImageView.setVisibility(item.getType().equals("4") ? View.VISIBLE : View.GONE);
        v.joinCountTv.setText(item.getCount() + "人报名");
        // A count of "0" hides the label instead of showing zero sign-ups.
        v.joinCountTv.setVisibility(item.getCount().equals("0") ? View.GONE : View.VISIBLE);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live, parent, false));
    }
}
