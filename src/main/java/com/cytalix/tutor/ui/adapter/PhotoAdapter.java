/*
 * Shows picked photos as rounded thumbnails, and draws entries flagged as placeholders as the
 * picker icon instead. Each bind chooses between the placeholder icon and a real image, and for a
 * real image it tries the local path before the remote URL. A tap reports only the bound position,
 * so the listener has to look up the item itself to tell a placeholder tap from a photo tap.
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
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<PictureSelectBean> photos;
    private int maxCount;
    private  OnPhotoClickListener clickListener;

    public PhotoAdapter(Context context, ArrayList<PictureSelectBean> photos,int maxCount) {
        this.context = context;
        this.photos = photos;
        this.maxCount = maxCount;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PhotoViewHolder vh = (PhotoViewHolder) holder;

        // Both branches set the corner radius because holders are recycled. Without this, a view
        // that last showed a photo would keep its rounded corners on the placeholder icon, or a
        // square placeholder view would stay square for a photo.
        if (photos.get(position).isPlaceHolder()){
            vh.imageView.setCornerRadius(0.0F);
            vh.imageView.setImageResource(R.mipmap.ic_image_picker);
        }else {
            // The 3 dp radius is converted to pixels for the current screen, so the corners look
            // the same on every density.
            vh.imageView.setCornerRadius(DensityUtils.dp2px(context, 3.0F));
            // 有本地路径时优先加载本地图片
            if (StringUtils.isNotEmpty(photos.get(position).getPath())) {
                ImageLoader2.loadImage(context, photos.get(position).getPath(), vh.imageView);
            } else {
                // This branch loads the remote URL when the local-path check fails; the URL itself
                // is not checked.
                ImageLoader2.loadImage(context, photos.get(position).getUrl(), vh.imageView);
            }
        }

        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time; with no listener set, the tap does
                // nothing.
                if (clickListener != null) clickListener.onPhotoClick(position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rounded_image, parent, false));
    }


    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }

    /**
     * Callback with the index into the photos list, placeholder rows included.
     */
    public interface OnPhotoClickListener {

        void onPhotoClick(int position);

    }

}
