/*
 * Shows the images of one post, built from the bean's comma-separated URL string. Each cell loads
 * its own URL. Tapping a cell opens the picture browser with the whole bean and the tapped index,
 * animated from the tapped cell.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.ui.activity.WitterPictureBrowseActivity;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.widget.anim.ActivityTransition;

import java.util.Arrays;
import java.util.List;

public class WitterImageAdapter extends BaseAdapter {
    private Context context;
    private List<String> imageUrls;
    private MilieuBean milieu;

    public WitterImageAdapter(Context context, MilieuBean milieu) {
        this.context = context;
        // split drops trailing empty strings, so "a.jpg,b.jpg," yields two cells, and
        // Arrays.asList returns a fixed-size list. Both milieu and its URL string must be
        // non-null.
        this.imageUrls = Arrays.asList(milieu.getImgUrlZip().split(","));
        this.milieu = milieu;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imageUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageViewHolder holder;

        if (convertView == null) {
            holder = new ImageViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_witter_img, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.witter_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageViewHolder) convertView.getTag();
        }

        ImageLoader2.loadImage(context, imageUrls.get(position), holder.imageView);
        // A fresh listener captures this position on every bind, so a recycled cell opens the
        // image it currently shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WitterPictureBrowseActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("MILIEU_BEAN", milieu);
                // The same index is sent under both current_index and CLICK_POSITION.
                intent.putExtra("current_index", position);
                intent.putExtra("CLICK_POSITION", position);
                intent.putExtras(bundle);
                // The activity is started through ActivityTransition with the tapped view as the
                // pivot of the opening animation.
                ActivityTransition.startActivityWithPivot(context, intent, view);
            }
        });
        return convertView;
    }

    class ImageViewHolder {
        private ImageView imageView;
    }
}
