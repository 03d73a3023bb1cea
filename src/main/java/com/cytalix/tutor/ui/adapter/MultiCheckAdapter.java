/*
 * Lets the user tick any number of entries in one group shown in a RecyclerView. The adapter holds
 * its own copy of the item list. Each CheckViewHolder remembers the position it was last bound to;
 * on a tap it flips that item's check flag, sends the joined titles to the SelectionListener, then
 * redraws every row. The optional OnItemClickListener hears about the tap last, after the
 * selection has been reported.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CheckableItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows checkable items. Each tap flips one item and reports the titles of all checked items,
 * joined by commas, together with the groupId given at construction.
 */
public class MultiCheckAdapter extends RecyclerView.Adapter {

    private Context                  context;
    private List<CheckableItemBean>  items;
    /**
     * Optional: it stays null unless setOnItemClickListener is called, and it is checked before
     * use.
     */
    private OnItemClickListener      itemClickListener;
    private LayoutInflater           inflater;
    /**
     * Called on every tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private SelectionListener        selectionListener;
    /**
     * Passed back unchanged with each selection, so one listener can tell several adapters apart.
     */
    private int                      groupId;

    public interface  OnItemClickListener {

        void onItemClick(View view, int position);
    }

    public interface SelectionListener {

        void onSelectionChanged(String content, int groupId);
    }

    public MultiCheckAdapter(Context context, int groupId, SelectionListener listener,
                             List<CheckableItemBean> items) {

        this.context           = context;
        this.inflater          = LayoutInflater.from(context);
        this.groupId           = groupId;
        this.selectionListener = listener;
        setItems(items);
    }

    public int size() {

        return items == null ? 0 : items.size();
    }

    /**
     * The second argument receives the viewType from onCreateViewHolder. Every row uses the same
     * layout.
     */
    public CheckViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_live_mul_check, parent, false);
        return new CheckViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

        this.itemClickListener = listener;
    }

    public void bindHolder(CheckViewHolder holder, int position) {

        holder.bind(position);
    }

    public void setItems(List<CheckableItemBean> items) {

        // Only the list is copied, so the caller adding or removing entries does not affect this
        // adapter. The beans are shared, though, and a tap changes their check flag in the
        // caller's objects too. A null argument makes the ArrayList constructor throw.
        this.items = new ArrayList<CheckableItemBean>(items);
        notifyDataSetChanged();
    }

    public List<CheckableItemBean> getItems() {

        // Returns the adapter's own list, not a copy, so changes made to it show after the next
        // refresh.
        return this.items;
    }

    public class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView          titleView;
        private ImageView         checkView;
        private int               position;

        public  CheckViewHolder(View itemView) {

            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            checkView = (ImageView) itemView.findViewById(R.id.iv_radio);
        }

        public void bind(int position) {

            // Saved for onClick, which runs later. It stays correct because every tap calls
            // notifyDataSetChanged, which rebinds each row.
            this.position = position;
            CheckableItemBean item = items.get(position);
            itemView.setOnClickListener(this);

            titleView.setText(item.getItemTitle());

            if (item.isCheck()) {

                checkView.setImageResource(R.mipmap.ic_mul_selected);

            } else {

                checkView.setImageResource(R.mipmap.ic_asm_tip_unselected);
            }
        }

        @Override
        public void onClick(View v) {

            if (items.get(position).isCheck()) {

                items.get(position).setCheck(false);

            } else {

                items.get(position).setCheck(true);
            }

            // Report the titles of all checked items, joined by commas
            StringBuffer sb = new StringBuffer();

            for (CheckableItemBean item : items) {

                if (item.isCheck()) {

                    sb.append(item.getItemTitle());
                    sb.append(",");
                }
            }

            // With "A" and "C" checked the buffer holds "A,C,", and dropping the last character
            // gives "A,C". With nothing checked the buffer is empty and "" is sent.
            String content = sb.toString();

            if (!TextUtils.isEmpty(content)) {

                selectionListener.onSelectionChanged(content.substring(0, content.length() - 1), groupId);

            } else {

                selectionListener.onSelectionChanged("", groupId);
            }

            // Redraws all rows, not just the tapped one, so every check icon matches its flag.
            notifyDataSetChanged();

            if (itemClickListener != null) {

                itemClickListener.onItemClick(v, position);
            }
        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHolder((CheckViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }
}
