/*
 * Shows a strip of local pictures and gives those whose preview flag is set an accent background.
 * The flags live in the caller's list and are only read here, so the owner changes them and has
 * the rows bound again. A click reports the row's layout position to PreviewClickListener.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.brabevel.common.utils.ImageLoader2;

import java.util.List;

public class PreviewPictureAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<PictureSelectBean> pictures;
    private PreviewClickListener listener;

    public interface PreviewClickListener{
        void onItemClick(int position);
    }

    public PreviewPictureAdapter(Context context,List<PictureSelectBean> pictures){
        this.context=context;
        this.pictures=pictures;
    }

    public void setOnPreviewClickListener(PreviewClickListener listener){
        this.listener=listener;
    }


    @Override
    public int getItemCount() {
        return pictures.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both branches set a colour, so a recycled view loses the accent once its picture is no
        // longer preview-selected.
        if(pictures.get(position).isPreviewSelected()){
            ((PreviewViewHolder)holder).image.setBackgroundColor(ContextCompat.getColor(context,R.color.colorAccent));
        }else{
            ((PreviewViewHolder)holder).image.setBackgroundColor(ContextCompat.getColor(context,R.color.transparent));
        }
        ImageLoader2.loadLocalImage(context,pictures.get(position).getPath(),((PreviewViewHolder)holder).image);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PreviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_select_img,parent,false));
    }

    private class PreviewViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            image=itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        // Takes the position from the current layout at click time rather than one
                        // captured at bind, so a row that has moved since binding still reports
                        // where it now sits.
                        listener.onItemClick(getLayoutPosition());
                    }
                }
            });
        }
    }
}
