/*
 * Shows local pictures in a three-column grid of square thumbnails, each with a badge that holds
 * the picture's selection number when it is selected. The adapter keeps the caller's list and only
 * reads it. A PictureSelectListener gets badge taps through onSelectClick and taps elsewhere on
 * the row through onItemClick. Deciding what the selection becomes is left to that listener, and a
 * badge only changes when its row is bound again.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class PictureSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<PictureSelectBean> pictures;
    private int itemSize;
    private FrameLayout.LayoutParams itemLayoutParams;
    private PictureSelectListener listener;

    public interface PictureSelectListener{
        void onSelectClick(int position);
        void onItemClick(int position);
    }

    public PictureSelectAdapter(Context context,List<PictureSelectBean> pictures){
        this.context=context;
        this.pictures=pictures;
        // Subtracts 16 from the screen width and splits the rest into three equal integer sides; a
        // width of 1080 gives 1064 / 3 = 354 after truncation. Every thumbnail shares the single
        // LayoutParams built from it.
        itemSize = (DensityUtils.getScreenWidth(context)-16)/3;
        itemLayoutParams = new FrameLayout.LayoutParams(itemSize,itemSize);
    }

    public void setOnPictureSelectListener(PictureSelectListener listener){
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((PictureViewHolder) holder).image.setLayoutParams(itemLayoutParams);
        ImageLoader2.loadLocalImage(context,pictures.get(position).getPath(),((PictureViewHolder) holder).image);
        ((PictureViewHolder)holder).selectBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onSelectClick(position);
                }
            }
        });
        // Both branches set the background and the text, so a recycled badge never keeps an
        // earlier number; a selected picture with selectIndex 2 shows "2" on the red circle.
        if(pictures.get(position).isSelected()){
            ((PictureViewHolder) holder).selectBadge.setBackgroundResource(R.drawable.bg_red_circle);
            ((PictureViewHolder) holder).selectBadge.setText((pictures.get(position).getSelectIndex())+"");
        }else{
            ((PictureViewHolder) holder).selectBadge.setBackgroundResource(R.mipmap.ic_xztp_al);
            ((PictureViewHolder) holder).selectBadge.setText("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pic_scan,parent,false));
    }

    class PictureViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private TextView selectBadge;
        public PictureViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.img);
            selectBadge=itemView.findViewById(R.id.radio_btn);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read at click time and skipped when it is NO_POSITION, which the framework
                    // reports while the row is being removed or the data waits for a layout pass.
                    int position=getAdapterPosition();
                    if(listener!=null&&position!=RecyclerView.NO_POSITION){
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }
}
