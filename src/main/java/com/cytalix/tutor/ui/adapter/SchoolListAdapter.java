/*
 * Shows schools as cards with a badge, a favor count, a country flag, two names and up to three
 * alumni portraits, and reports taps on a card. Binding resets every view it may have changed on a
 * recycled holder: the favor text, each portrait's background and each portrait's visibility. The
 * holder itself is the click listener for the card root. It gathers the card's main views and
 * hands them, together with the current adapter position, to the optional listener.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.SchoolListBean;
import com.cytalix.tutor.utils.ParamsUtils;
import com.brabevel.common.utils.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校列表
 */
public class SchoolListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SchoolListBean.SchoolListData.SchoolListItem> schools;
    private OnSchoolClickListener clickListener;

    public SchoolListAdapter(Context context, List<SchoolListBean.SchoolListData.SchoolListItem> schools) {
        this.context = context;
        this.schools = schools;
    }

    public void setOnSchoolClickListener(OnSchoolClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SchoolListBean.SchoolListData.SchoolListItem school = schools.get(position);
        SchoolViewHolder vh = (SchoolViewHolder) holder;
        ImageLoader2.loadImage(context, school.getSchoolFlag(), vh.avatarImage);
        // A count of 0 hides the favor text; any other count, negative included, shows it.
        vh.praiseText.setVisibility(school.getTotalFavors() == 0 ? View.GONE : View.VISIBLE);
        vh.praiseText.setText("" + school.getTotalFavors());
        // The flag is a local drawable chosen from the school's flag code, not a downloaded image.
        ImageLoader2.loadResource(context, ParamsUtils.getCountryFlagResId(school.getFlagCode()), vh.flagImage);
        vh.nameText.setText("" + school.getSchoolName());
        vh.localNameText.setText("" + school.getSchoolLocalName());
        // Only indexes 0, 1 and 2 match a branch, so a school with five alumni still shows three
        // portraits and the rest are skipped. An empty list runs no pass, and the visibility lines
        // below hide all three views.
        for (int m = 0; m < school.getAlumnus().size(); m++) {
           if (m == 0) {
            ImageLoader2.loadCircle(context, school.getAlumnus().get(0).getPortrait(), vh.alumnusImage0);
               // Appending an empty string compares the role as text, so both a number 1 and a
               // string "1" get the highlight background. Any other value clears it.
               if((school.getAlumnus().get(0).getRoleExt()+"").equals("1")){
                   vh.alumnusImage0.setBackgroundResource(R.mipmap.bg_rec_seaer_1);
               }else{
                   // Setting resource 0 clears a background left on this recycled view by an
                   // earlier school.
                   vh.alumnusImage0.setBackgroundResource(0);
               }
        }
            else if (m == 1) {
               ImageLoader2.loadCircle(context, school.getAlumnus().get(1).getPortrait(), vh.alumnusImage1);
               if((school.getAlumnus().get(1).getRoleExt()+"").equals("1")){
                   vh.alumnusImage1.setBackgroundResource(R.mipmap.bg_rec_seaer_1);
               }else{
                   vh.alumnusImage1.setBackgroundResource(0);
               }
           }
           else if (m == 2) {
               ImageLoader2.loadCircle(context, school.getAlumnus().get(2).getPortrait(), vh.alumnusImage2);
               // Only the third portrait's role check is guarded; an exception there is logged
               // with the row position, and binding goes on.
               try {
                   if((school.getAlumnus().get(2).getRoleExt()+"").equals("1")){
                       vh.alumnusImage2.setBackgroundResource(R.mipmap.bg_rec_seaer_1);
                   }else{
                       vh.alumnusImage2.setBackgroundResource(0);
                   }
               } catch (Exception e) {
                   Log.e("eeeeeee  ", e.getMessage()+"   position = "+position);
               }
           }
        }
        // Visibility is set after the loop for all three views, so an earlier school's portraits
        // never stay showing. For example, with two alumni slots 0 and 1 are visible and slot 2 is
        // gone.
        vh.alumnusImage0.setVisibility(school.getAlumnus().size() >= 1 ? View.VISIBLE : View.GONE);
        vh.alumnusImage1.setVisibility(school.getAlumnus().size() >= 2 ? View.VISIBLE : View.GONE);
        vh.alumnusImage2.setVisibility(school.getAlumnus().size() >= 3 ? View.VISIBLE : View.GONE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchoolViewHolder(LayoutInflater.from(context).inflate(R.layout.item_find_school, parent, false));
    }


    private class SchoolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RelativeLayout rootView;
        private RoundedImageView avatarImage;
        private TextView praiseText;
        private ImageView flagImage;
        private TextView nameText;
        private TextView localNameText;
        private ImageView alumnusImage0;
        private ImageView alumnusImage1;
        private ImageView alumnusImage2;

        public SchoolViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            rootView.setOnClickListener(this);
            avatarImage = itemView.findViewById(R.id.img);
            praiseText = itemView.findViewById(R.id.praise_tv);
            flagImage = itemView.findViewById(R.id.flag_img);
            nameText = itemView.findViewById(R.id.name_tv);
            localNameText = itemView.findViewById(R.id.name2_tv);
            alumnusImage0 = itemView.findViewById(R.id.img_0);
            alumnusImage1 = itemView.findViewById(R.id.img_1);
            alumnusImage2 = itemView.findViewById(R.id.img_2);
        }

        @Override
        public void onClick(View v) {
            // The views are added in a fixed order (badge, name, local name, flag, favor text),
            // and a listener indexes into the list by that order.
            List<View> views = new ArrayList<>();
            views.add(avatarImage);
            views.add(nameText);
            views.add(localNameText);
            views.add(flagImage);
            views.add(praiseText);
            int position = getAdapterPosition();
            // The tap is dropped when no listener is set or the holder has no current row.
            if (clickListener != null && position != RecyclerView.NO_POSITION) clickListener.onSchoolClick(position, views);
        }

    }

    /**
     * Callback that receives the tapped index into schools and the five views gathered in onClick.
     */
    public interface OnSchoolClickListener {
        void onSchoolClick(int position, List<View> views);
    }

}
