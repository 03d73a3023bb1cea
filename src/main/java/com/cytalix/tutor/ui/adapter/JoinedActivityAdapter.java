/*
 * Lists the activities the user has joined; each row shows an image, a name, a price and a status
 * label. An expired row always reads expired. Otherwise, a free activity (price parsed as zero) is
 * labelled by its examine status alone. A paid one also checks its enroll status to choose between
 * success, a hidden label or awaiting payment, and only that last case shows the pay text. A
 * rejected row also shows the fail reason. Tapping a row opens LiveDetailActivity with the row's
 * activity id and a source of "2".
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.JoninedOutdoorListBean;
import com.cytalix.tutor.ui.activity.LiveDetailActivity;
import com.brabevel.common.utils.ImageLoader2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class JoinedActivityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface FormItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Used to inflate rows, load images and start the detail screen.
     */
    private Context context;
    private List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> items;


    class FormHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title;
        private TextView price;
        private TextView stateText;
        private TextView payText;
        private TextView reasonText;

        public FormHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tv);
            price = (TextView) itemView.findViewById(R.id.price);
            stateText = (TextView) itemView.findViewById(R.id.state);
            payText = (TextView) itemView.findViewById(R.id.pay_tv);
            reasonText = (TextView) itemView.findViewById(R.id.reason);

            // getAdapterPosition is read at click time, so the id comes from the row currently
            // shown, not the one bound when the holder was created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION means the holder is no longer tied to an item, for example while
                    // it is being removed, so there is no id to open.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Intent intent = new Intent(context, LiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // live_id carries the tapped row's getActivityId value.
                    bundle.putString("live_id", items.get(position).getActivityId());
                    bundle.putString("source", "2");
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
        }
    }

    private FormItemClickListener listener;


    public JoinedActivityAdapter(Context context, List<JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Null or empty input counts as not expired. Otherwise the string is parsed in the device's
     * default time zone and compared with the current time in milliseconds.
     */
    private boolean isExpired(String expireTime) {
        if (!TextUtils.isEmpty(expireTime)) {
            Date expired;
            // The pattern expects a full date plus 24-hour time with seconds.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date now = new Date();
            try {
                expired = dateFormat.parse(expireTime);
            } catch (ParseException e) {
                expired = null;
                e.printStackTrace();
            }
            // Uses <=, so an expiry equal to the current millisecond already counts as expired.
            if (expired.getTime() <= now.getTime()) {
                return true;
            }
        }
        return false;
    }


    public void setOnItemClickListener(FormItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_form, parent, false);
        return new FormHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        JoninedOutdoorListBean.JoinedOutdoorListData.JoinedOutdoorActivity item = items.get(position);
        // The casts in this method hold because onCreateViewHolder only creates FormHolder.
        ImageLoader2.loadImage(context, item.getImg(), ((FormHolder) holder).image);
        ((FormHolder) holder).title.setText("" + item.getActivityName());
        ((FormHolder) holder).price.setText("活动：" + item.getDisplayPrice());

        // Non-expired rows pick their label from the price and the statuses; expired rows skip all
        // of that.
        if (!isExpired(item.getExpireTime())) {
            ((FormHolder) holder).stateText.setTextColor(Color.parseColor("#4790CC")); // item_form's colour, for rows recycled from an expired one
            // The price must be a numeric string; "0" and "0.00" both parse to zero and count as
            // free.
            if (Double.parseDouble(item.getPrice()) == 0) {
                // For free rows, statuses 4 and 2 both read as registration succeeded, 1 as
                // pending review, and 3 as rejected with the reason shown. Any other status
                // matches no branch and leaves the label views as last bound.
                if (item.getExamineStatus() == 4) {
                    ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).payText.setVisibility(View.GONE);
                    ((FormHolder) holder).stateText.setText("报名成功");
                    ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                } else if (item.getExamineStatus() == 1) {
                    ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).payText.setVisibility(View.GONE);
                    ((FormHolder) holder).stateText.setText("待审核");
                    ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                } else if (item.getExamineStatus() == 2) {
                    ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).payText.setVisibility(View.GONE);
                    ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                    ((FormHolder) holder).stateText.setText("报名成功");
                } else if (item.getExamineStatus() == 3) {
                    ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).payText.setVisibility(View.GONE);
                    ((FormHolder) holder).reasonText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).reasonText.setText(item.getExamineFailReason());
                    ((FormHolder) holder).stateText.setText("审核不通过");
                }
            } else {
                // For paid rows with status 4, success shows only when the enroll status is 1;
                // otherwise all three labels are hidden.
                if (item.getExamineStatus() == 4) {
                    if (item.getEnrollStatus() == 1) {
                        ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                        ((FormHolder) holder).payText.setVisibility(View.GONE);
                        ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                        ((FormHolder) holder).stateText.setText("报名成功");
                    } else {
                        ((FormHolder) holder).stateText.setVisibility(View.GONE);
                        ((FormHolder) holder).payText.setVisibility(View.GONE);
                        ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                    }
                } else if (item.getExamineStatus() == 1) {
                    ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).payText.setVisibility(View.GONE);
                    ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                    ((FormHolder) holder).stateText.setText("待审核");
                } else if (item.getExamineStatus() == 2) {
                    // For paid rows with status 2, the label depends on payment. For example,
                    // price "30", status 2 and enroll status 0 show the awaiting-payment label
                    // with the pay text visible, while enroll status 1 shows success.
                    if (item.getEnrollStatus() == 1) {
                        ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                        ((FormHolder) holder).payText.setVisibility(View.GONE);
                        ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                        ((FormHolder) holder).stateText.setText("报名成功");
                    } else {
                        ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                        ((FormHolder) holder).reasonText.setVisibility(View.GONE);
                        ((FormHolder) holder).payText.setVisibility(View.VISIBLE);
                        ((FormHolder) holder).stateText.setText("待付款");
                    }
                } else if (item.getExamineStatus() == 3) {
                    ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).reasonText.setVisibility(View.VISIBLE);
                    ((FormHolder) holder).payText.setVisibility(View.GONE);
                    ((FormHolder) holder).stateText.setText("审核不通过");
                    ((FormHolder) holder).reasonText.setText(item.getExamineFailReason());
                }
            }

        } else {
            ((FormHolder) holder).stateText.setTextColor(Color.parseColor("#30d3f4"));
            //已经过期
            ((FormHolder) holder).stateText.setVisibility(View.VISIBLE);
            ((FormHolder) holder).payText.setVisibility(View.GONE);
            ((FormHolder) holder).reasonText.setVisibility(View.GONE);
            ((FormHolder) holder).stateText.setText("已过期");
        }
    }

    @Override
    public int getItemCount() {
        // The list given to the constructor must be non-null.
        return items.size();
    }
}
