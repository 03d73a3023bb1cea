/*
 * Binds each signed-up activity to an item_form row. From its price, enrollStatus, payStatus and
 * examineStatus it works out whether the sign-up counts as paid, which status label shows, and
 * whether the pay button and the rejection reason are visible. The pay click handler is attached
 * once per holder and resolves the position when tapped. The listener is optional and is set after
 * construction.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.FormListBean;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;

import java.util.List;

/**
 * One item_form row per activity the user signed up for. The label follows the review status;
 * an approved paid sign-up that is neither enrolled nor paid (payStatus 2) shows the pay button,
 * whose tap goes to the listener by position.
 */
public class FormListAdapter extends RecyclerView.Adapter<FormListAdapter.FormHolder> {

    public interface FormItemListener {
        void onPayClick(int position);
    }

    private Context context;
    private List<FormListBean.FormListData.FormActivityItem> items;
    /**
     * Null until setItemListener is called; pay taps are ignored until then.
     */
    private FormItemListener listener;

    public FormListAdapter(Context context, List<FormListBean.FormListData.FormActivityItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemListener(FormItemListener listener) {
        this.listener = listener;
    }

    class FormHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title, price, stateText, payText, reasonText;

        public FormHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tv);
            price = (TextView) itemView.findViewById(R.id.price);
            stateText = (TextView) itemView.findViewById(R.id.state);
            payText = (TextView) itemView.findViewById(R.id.pay_tv);
            reasonText = (TextView) itemView.findViewById(R.id.reason);
            payText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is read at tap time so a recycled holder reports its current
                    // row.
                    if (listener != null && position != RecyclerView.NO_POSITION)
                        listener.onPayClick(position);
                }
            });
        }
    }

    @Override
    public FormHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FormHolder(LayoutInflater.from(context).inflate(R.layout.item_form, parent, false));
    }

    @Override
    public void onBindViewHolder(FormHolder holder, int position) {
        FormListBean.FormListData.FormActivityItem item = items.get(position);
        ImageLoader2.loadImage(context, item.getImg(), holder.image);
        holder.title.setText("" + item.getActivityName());
        holder.price.setText("活动：" + item.getPrice());
        // Paid means free (an empty or zero price), already enrolled, or payStatus 2. For example
        // price "0.00" counts as paid, while price "50" with enrollStatus 0 and payStatus 1 does
        // not.
        boolean paid = StringUtils.isEmpty(item.getPrice()) || Double.parseDouble(item.getPrice()) == 0
                || item.getEnrollStatus() == 1 || item.getPayStatus() == 2;
        String state = null;
        // Status 1 and 3 have fixed labels; 2 and 4 show "报名成功" when paid, an unpaid 2 shows
        // "待付款", and an unpaid 4 or any other status shows no label.
        if (item.getExamineStatus() == 1)
            state = "待审核";
        else if (item.getExamineStatus() == 3)
            state = "审核不通过";
        else if (item.getExamineStatus() == 2 || item.getExamineStatus() == 4)
            state = paid ? "报名成功" : item.getExamineStatus() == 2 ? "待付款" : null;
        holder.stateText.setText(state);
        // A null label hides the view so an empty label takes no space.
        holder.stateText.setVisibility(state == null ? View.GONE : View.VISIBLE);
        // Only an unpaid status-2 sign-up can be paid from here; with price "50" and payStatus 1
        // the button shows.
        holder.payText.setVisibility(!paid && item.getExamineStatus() == 2 ? View.VISIBLE : View.GONE);
        holder.reasonText.setText(item.getExamineFailReason());
        // The reason shows only for status 3.
        holder.reasonText.setVisibility(item.getExamineStatus() == 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
