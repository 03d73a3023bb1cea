/*
 * Shows checkable items with a radio icon and leaves exactly one checked after any tap. Each
 * holder remembers its bound position. On a click it unchecks every item, checks that one, rebinds
 * the whole list, then reports the item's title with groupId to the selection listener and, if one
 * is set, the view and position to the click listener. setItems copies the given list into a new
 * ArrayList, but the item objects are shared, so check changes also show in the caller's beans.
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
import com.cytalix.tutor.bean.CheckableItemBean;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter extends RecyclerView.Adapter {

    private List<CheckableItemBean> items;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnItemSelectedListener selectListener;
    /**
     * Passed back unchanged with every selection, so one listener can tell several adapters apart.
     */
    private int groupId;

    /**
     * @param items                 数据源
     * @param selectListener        item选择监听
     */
    public SingleChoiceAdapter(Context context, int groupId, OnItemSelectedListener selectListener, List<CheckableItemBean> items) {
        this.context = context;
        this.groupId = groupId;
        this.selectListener = selectListener;
        inflater = LayoutInflater.from(context);
        setItems(items);
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }

    public SingleChoiceHolder createHolder(ViewGroup parent, int viewType) {
        return new SingleChoiceHolder(inflater.inflate(R.layout.item_live_single_check, parent, false));
    }

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindHolder(SingleChoiceHolder holder, int position) {
        holder.bind(position);
    }

    public void setItems(List<CheckableItemBean> items) {
        // This also runs from the constructor, before any observer is attached.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, so changes made through it bypass notifyDataSetChanged.
     */
    public List<CheckableItemBean> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SingleChoiceHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 自定义viewHolder
     */
    public class SingleChoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set on every bind, so onClick acts on the item now shown rather than the one this holder
         * first bound.
         */
        private int position;
        private TextView titleText;
        private ImageView radioIcon;

        public SingleChoiceHolder(final View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            radioIcon = (ImageView) itemView.findViewById(R.id.iv_radio);
        }

        public void bind(int position) {
            this.position = position;
            CheckableItemBean item = items.get(position);
            // The holder itself is the listener, so no new object is created per bind.
            itemView.setOnClickListener(this);
            titleText.setText(item.getItemTitle());
            if (item.isCheck()) {
                radioIcon.setImageResource(R.mipmap.ic_asm_tip_selected);
            } else {
                radioIcon.setImageResource(R.mipmap.ic_asm_tip_unselected);
            }

        }

        @Override
        public void onClick(View v) {
            for (CheckableItemBean item : items) {
                item.setCheck(false);
            }
            items.get(position).setCheck(true);
            // Rebinding the full list is what redraws the icon on the previously checked row.
            notifyDataSetChanged();
            // selectListener must be non-null, while clickListener is optional.
            selectListener.onItemSelected(items.get(position).getItemTitle(), groupId);
            if (clickListener != null) {
                clickListener.onItemClick(v, position);
            }

        }
    }

    //item点击事件接口
    public interface OnItemClickListener {
        public void onItemClick(View v, int position);
    }

    //item选择事件接口
    public interface OnItemSelectedListener {
        void onItemSelected(String itemTitle, int groupId);
    }
}
