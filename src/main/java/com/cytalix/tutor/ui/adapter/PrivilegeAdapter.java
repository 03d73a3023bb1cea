/*
 * Lists privilege entries as a title and a remote logo, and reports taps through
 * OnItemClickListener. setItems copies the given list, so later edits to the caller's list do not
 * show until setItems is called again; getItems returns that internal copy. Creating and binding
 * holders go through the public createItemViewHolder and bindViewHolder, which the framework
 * callbacks hand off to.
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
import com.cytalix.tutor.bean.PrivilegeBean;
import com.brabevel.common.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter{
    private List<PrivilegeBean> items;

    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener clickListener;
    private OnViewItemClickListener viewClickListener;


    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public interface OnViewItemClickListener {
        void onViewItemClick(View view, int position);
    }


    public PrivilegeAdapter(Context context, List<PrivilegeBean> items){
        this.context=context;
        this.inflater=LayoutInflater.from(context);
        setItems(items);
    }


    public PrivilegeViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        return new PrivilegeViewHolder(inflater.inflate(R.layout.item_privilege_me, parent, false));
    }

    public List<PrivilegeBean> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.clickListener=listener;
    }

    public void setOnViewItemClickListener(OnViewItemClickListener listener){
        this.viewClickListener=listener;
    }

    public void bindViewHolder(PrivilegeAdapter.PrivilegeViewHolder holder, int position){
        holder.bind(position);
    }

    /**
     * The copy is made before notifyDataSetChanged, so the count and the rows read from the new
     * snapshot. A null argument makes the ArrayList constructor throw NullPointerException.
     */
    public void setItems(List<PrivilegeBean> items){
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public class PrivilegeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private TextView titleText;
        private ImageView logoImage;
        /**
         * Index into items as of the last bind; it is zero until bind runs.
         */
        private int position;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.tv_title);
            logoImage=itemView.findViewById(R.id.iv_logo);
        }

        /**
         * Stores the bound position for onClick and sets the click listener on every bind, because
         * the holder itself is the listener.
         */
        public void bind(int position){
            this.position=position;
            PrivilegeBean item = items.get(position);
            itemView.setOnClickListener(this);
            titleText.setText(item.getName());
            ImageLoader2.loadImage(context,item.getImg(),logoImage);
        }

        /**
         * Reports the position saved by the last bind, with no adjustment for rows inserted or
         * removed since then.
         */
        @Override
        public void onClick(View view) {
            if(clickListener != null){
                clickListener.onItemClick(position);
            }
        }
    }

    @Override
    public PrivilegeAdapter.PrivilegeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PrivilegeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
