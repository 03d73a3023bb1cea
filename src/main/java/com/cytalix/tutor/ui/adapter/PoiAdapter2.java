/*
 * Lists address results for a search keyword and draws the first two rows differently from the
 * rest. setData replaces the contents of the list given to the constructor and refreshes.
 * setKeyword only stores the keyword for later binds, and highlightText colours that keyword
 * inside names and details. A tap shows the row's check icon and reports the bound position to the
 * listener.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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

public class PoiAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private PoiClickListener listener;
    private List<AddressBean> poiList;
    private String keyword;

    public interface PoiClickListener{
        void onItemClick(int position);
    }

    public PoiAdapter2(Context context, List<AddressBean> list){
        this.context=context;
        this.poiList=list;
    }

    /**
     * Colours only the last occurrence of subStr: for "Main St Main" and "Main", lastIndexOf gives
     * 8 and the span covers 8 to 12. An empty keyword or no match falls back to plain text, which
     * also clears any span a recycled view showed before.
     */
    private void highlightText(String text, String subStr,TextView textView){
        if(TextUtils.isEmpty(subStr) || !text.contains(subStr)){
            textView.setText(text);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#30d2f2")), text.lastIndexOf(subStr),
                text.lastIndexOf(subStr)+subStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(builder);
    }


    public void setOnItemClickListener(PoiClickListener listener){
        this.listener=listener;
    }

    /**
     * Does not notify, so the new keyword appears only on rows bound after this call, for example
     * after a following setData.
     */
    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    /**
     * Copies into the existing list instead of keeping the argument, so the constructor's list
     * object stays the backing list. When that list is null, nothing happens and the count stays
     * 0.
     */
    public void setData(List<AddressBean> list){
        if(poiList!=null){
            poiList.clear();
            poiList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return poiList==null ? 0 : poiList.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        AddressBean bean = poiList.get(position);

        ((PoiViewHolder) holder).addressDetailText.setText(bean.getAddressDetail());
        // A recycled holder may still show the check from an earlier tap.
        ((PoiViewHolder) holder).statusIcon.setVisibility(View.GONE);
        ((PoiViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PoiViewHolder) holder).statusIcon.setVisibility(View.VISIBLE);
                listener.onItemClick(position);
            }
        });

        // Row 0 shows its name in the accent colour with no highlight and no detail. Row 1
        // highlights the name but hides the detail. Every later row highlights both name and
        // detail. Each branch sets the colour and visibility again because holders are reused
        // across these positions.
        if(position==0){
            ((PoiViewHolder) holder).addressNameText.setTextColor(ContextCompat.getColor(context,R.color.color_59b4ff));
            ((PoiViewHolder) holder).addressDetailText.setVisibility(View.GONE);
            ((PoiViewHolder) holder).addressNameText.setText(bean.getAddressName());
        }else if(position==1){
            ((PoiViewHolder) holder).addressNameText.setTextColor(ContextCompat.getColor(context,R.color.assist_33));
            ((PoiViewHolder) holder).addressDetailText.setVisibility(View.GONE);
            highlightText(bean.getAddressName(),keyword,((PoiViewHolder) holder).addressNameText);
        } else{
            ((PoiViewHolder) holder).addressNameText.setTextColor(ContextCompat.getColor(context,R.color.assist_33));
            ((PoiViewHolder) holder).addressDetailText.setVisibility(View.VISIBLE);
            highlightText(bean.getAddressName(),keyword,((PoiViewHolder) holder).addressNameText);
            highlightText(bean.getAddressDetail(),keyword,((PoiViewHolder) holder).addressDetailText);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiViewHolder(LayoutInflater.from(context).inflate(R.layout.item_poi,parent,false));
    }

    class PoiViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private TextView addressNameText,addressDetailText;
        private ImageView statusIcon;
        public PoiViewHolder(View itemView) {
            super(itemView);
            layout=itemView.findViewById(R.id.ll_item);
            addressNameText=itemView.findViewById(R.id.tv_address_name);
            addressDetailText=itemView.findViewById(R.id.tv_address_detail);
            statusIcon=itemView.findViewById(R.id.iv_status);
        }
    }
}
