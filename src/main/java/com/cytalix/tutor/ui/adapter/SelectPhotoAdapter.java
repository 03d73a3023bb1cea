/*
 * Shows photos in a multi-select grid; each photo has a check box whose state mirrors the item's
 * selected flag. The adapter never changes that flag itself. Tapping a check box only reports the
 * bound position to the optional listener, and the box shows the bean's state again on the next
 * bind.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.component.imagepicker.view.SuperCheckBox;
import com.brabevel.common.utils.ImageLoader2;

import java.util.ArrayList;

/**
 * 支持多选的图片列表
 */
public class SelectPhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<PictureSelectBean> photos;
    private OnPhotoSelectListener selectListener;

    public SelectPhotoAdapter(Context context, ArrayList<PictureSelectBean> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SelectPhotoViewHolder vh = (SelectPhotoViewHolder) holder;
        PictureSelectBean bean = photos.get(position);
        // Only the bean's URL is loaded here; any local path the bean holds is not used.
        ImageLoader2.loadImage(context, bean.getUrl(), vh.imageView);
        // This runs on every bind so a recycled holder shows this item's state, not the previous
        // item's.
        vh.checkBox.setChecked(bean.isSelected());

        vh.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time; with no listener set, the tap
                // reaches no code here.
                if (selectListener != null) selectListener.onPhotoSelect(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectPhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_select, parent, false));
    }


    private class SelectPhotoViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;
        private SuperCheckBox checkBox;

        public SelectPhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
            checkBox = itemView.findViewById(R.id.cb_check);
        }
    }

    /**
     * Callback with the index into photos whose check box was tapped.
     */
    public interface OnPhotoSelectListener {

        void onPhotoSelect(int position);
    }

}
