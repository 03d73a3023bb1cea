/*
 * Lists address results in a RecyclerView, each row showing the address name, its detail line and
 * a mark when the entry is selected. The last occurrence of the current keyword inside the name is
 * coloured. The adapter never changes isSelected itself: a tap only passes the row position to the
 * OnAddressSelectListener, and the marks change only when the items are replaced or rebound.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.AddressBean;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context                 context;
    private OnAddressSelectListener listener;
    private String                  keyword;
    private List<AddressBean>       items;

    public PoiAdapter(Context context, List<AddressBean> items) {

        this.context    = context;
        // The list is kept, not copied, and setItems later refills this same instance, so the
        // caller's list changes along with it.
        this.items      = items;
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {

        private TextView    addressNameView;
        private TextView    addressDetailView;
        private LinearLayout layout;
        private ImageView   statusIcon;

        public AddressViewHolder(View itemView) {
            super(itemView);

            layout              = (LinearLayout) itemView.findViewById(R.id.ll_item);
            addressNameView     = (TextView) itemView.findViewById(R.id.tv_address_name);
            addressDetailView   = (TextView) itemView.findViewById(R.id.tv_address_detail);
            statusIcon          = (ImageView) itemView.findViewById(R.id.iv_status);
        }
    }

    private void highlightKeyword(String content, String keyword, TextView textView) {

        // Only the last match is coloured. For the name "Park Road Park" and keyword "Park",
        // lastIndexOf gives 10 and the span covers characters 10 to 14. A null or empty keyword,
        // or one that is not found, leaves the name as plain text.
        if (!TextUtils.isEmpty(keyword) && content.contains(keyword)) {

            SpannableStringBuilder builder = new SpannableStringBuilder(content);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#30d2f2")),
                    content.lastIndexOf(keyword), content.lastIndexOf(keyword) + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(builder);

        } else {

            textView.setText(content);
        }
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {

        this.listener = listener;
    }

    public void setKeyword(String keyword) {

        // Nothing is redrawn here; rows pick up the new keyword only when they are bound again.
        this.keyword = keyword;
    }

    public void setItems(List<AddressBean> items) {

        // If the constructor received null there is no list to refill, so the call does nothing
        // and getItemCount keeps returning 0.
        if (this.items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        AddressBean item = items.get(position);
        highlightKeyword(item.getAddressName(), keyword, ((AddressViewHolder) viewHolder).addressNameView);
        ((AddressViewHolder) viewHolder).addressDetailView.setText(item.getAddressDetail());

        if (item.isSelected()) {

            ((AddressViewHolder) viewHolder).statusIcon.setVisibility(View.VISIBLE);

        } else {

            ((AddressViewHolder) viewHolder).statusIcon.setVisibility(View.GONE);
        }

        ((AddressViewHolder) viewHolder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is not null-checked, so it must be set before a row can be tapped.
                // The position is the one captured when this row was bound.
                listener.onAddressSelected(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AddressViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poi, viewGroup, false));
    }

    public interface OnAddressSelectListener {

        void onAddressSelected(int position);
    }
}
