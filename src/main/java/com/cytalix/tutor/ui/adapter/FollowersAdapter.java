/*
 * Fills a BaseAdapter list with contacts, reusing rows through a FollowerViewHolder stored in each
 * row's tag. Each row shows avatar, flag, a name chosen by mode, degree, school time, school and
 * specialty, a state label, organisation labels, an industry tag and a follow button whose label
 * depends on isMutual and isFollowed. The adapter never changes the contacts list or sends
 * requests itself. Taps on the avatar or the follow button become onHeadClick, onFollow or
 * onUnfollow calls on the FollowersActionListener, carrying the row position.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactList;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.statebutton.StateButton;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowersAdapter extends BaseAdapter {

    private Context context;
    private List<ContactList.Contact> contacts;
    private int mode;//1: 显示用户名 2: 显示昵称
    /**
     * A shared scratch field; each getView call reassigns it before use, either to a new holder or
     * to the one in convertView's tag.
     */
    private FollowerViewHolder viewHolder;

    private FollowersActionListener actionListener;

    public FollowersAdapter(Context context, List<ContactList.Contact> contacts, FollowersActionListener actionListener, int mode) {
        this.context = context;
        this.actionListener = actionListener;
        this.contacts = contacts;
        this.mode = mode;
    }

    public List<ContactList.Contact> getContacts() {
        // When contacts is null, a fresh empty list is returned without being stored, so anything
        // added to it is lost.
        return contacts == null ? new ArrayList<ContactList.Contact>() : contacts;
    }

    @Override
    public int getCount() {
        // Unlike getContacts, this reads contacts directly, with no fallback for null.
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new FollowerViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_me_attention, null);
            viewHolder.avatar = (CommonUserImageView) convertView.findViewById(R.id.iv_attention_head);
            viewHolder.flagImage = (ImageView) convertView.findViewById(R.id.iv_country);
            viewHolder.flagCard = (CardView) convertView.findViewById(R.id.cv_country);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_attention_name);
            viewHolder.degreeText = (TextView) convertView.findViewById(R.id.tv_education_ackground);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.schoolMajorText = (TextView) convertView.findViewById(R.id.tv_school_major);
            viewHolder.attentionButton = (StateButton) convertView.findViewById(R.id.tv_attention);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.organizationLogo = (UserLabelView) convertView.findViewById(R.id.ll_organization_logo);
            viewHolder.workTypeText = (TextView) convertView.findViewById(R.id.tv_work_type);

            // Storing the holder in the tag lets a recycled convertView skip the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FollowerViewHolder) convertView.getTag();
        }
        ContactList.Contact contact = contacts.get(position);
        viewHolder.avatar.setImageAndVip(contact.getPortrait(),  contact.getTemporary());
        // A missing flag code hides the whole flag card; otherwise the code is mapped to a
        // drawable resource.
        if (TextUtils.isEmpty(contact.getFlagCode())) {
            viewHolder.flagCard.setVisibility(View.GONE);
        } else {
            viewHolder.flagCard.setVisibility(View.VISIBLE);
            viewHolder.flagImage.setImageResource(ParamsUtils.getCountryFlagResId(contact.getFlagCode()));
        }
        // The listener captures the position at bind time. A recycled row gets a new listener on
        // its next getView, so the position stays current.
        viewHolder.avatar.setOnClickListener(new ItemClickListener(position));
        // Mode 1 shows the user name and mode 2 the nickname; any other mode leaves nameText as it
        // was.
        if (mode == 1) {
            viewHolder.nameText.setText(contact.getUserName());
        } else if (mode == 2) {
            viewHolder.nameText.setText(contact.getNickName());
        }
        viewHolder.degreeText.setText(contact.getDegree());
        viewHolder.timeText.setText(contact.getSchoolTime());
        // This first setText is always replaced by one of the four branches below.
        viewHolder.schoolMajorText.setText(contact.getSchool());
        // For example, school "A" with specialty "B" gives "A  |  B", only "A" gives "A", only "B"
        // gives "B", and neither gives an empty text. The grey colour is set only in the last two
        // branches.
        if (TextUtils.isEmpty(contact.getSpecialty()) && !TextUtils.isEmpty(contact.getSchool())) {
            viewHolder.schoolMajorText.setText(contact.getSchool());
        } else if (TextUtils.isEmpty(contact.getSchool()) && !TextUtils.isEmpty(contact.getSpecialty())) {
            viewHolder.schoolMajorText.setText(contact.getSpecialty());
        } else if (TextUtils.isEmpty(contact.getSpecialty()) && TextUtils.isEmpty(contact.getSchool())) {
            viewHolder.schoolMajorText.setText("");
            viewHolder.schoolMajorText.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.schoolMajorText.setText(contact.getSchool() + "" + "" + "  |  " + contact.getSpecialty());
            viewHolder.schoolMajorText.setTextColor(Color.parseColor("#999999"));
        }

        //状态标签
        if ("0".equals(contact.getPreStatus())) {
            // Only state "0" shows the label; "1", "2", "3" and any other value hide it.
            viewHolder.statusText.setText("想留学");
            viewHolder.statusText.setVisibility(View.VISIBLE);
        } else if ("1".equals(contact.getPreStatus()) || "2".equals(contact.getPreStatus())) {
            viewHolder.statusText.setText("");
            viewHolder.statusText.setVisibility(View.GONE);
        } else if ("3".equals(contact.getPreStatus())) {
            viewHolder.statusText.setText("");
            viewHolder.statusText.setVisibility(View.GONE);
        }else {
            viewHolder.statusText.setVisibility(View.GONE);
        }

        viewHolder.organizationLogo.setOrgLabels("" + contact.getMemberUrls(),contact.getMemberNames(),contact.getUserId());

        // A non-empty isMutual other than "0" shows the mutual label in grey whatever isFollowed
        // is. Otherwise isFollowed "0" gives the follow label on white and "1" gives the followed
        // label on grey; any other value leaves the button as it was.
        if (!TextUtils.isEmpty(contact.getIsMutual())) {
            if ("0".equals(contact.getIsMutual())) {
                if ("0".equals(contact.getIsFollowed())) {
                    viewHolder.attentionButton.setText(context.getString(R.string.attention));
                    viewHolder.attentionButton.setNormalBackgroundColor(Color.parseColor("#FFFFFF"));
                } else if ("1".equals(contact.getIsFollowed())) {
                    viewHolder.attentionButton.setText("已关注");
                    viewHolder.attentionButton.setNormalBackgroundColor(Color.parseColor("#f7f7f7"));
                }
            } else {
                viewHolder.attentionButton.setText("互相关注");
                viewHolder.attentionButton.setNormalBackgroundColor(Color.parseColor("#f7f7f7"));
            }
        } else {
            if ("0".equals(contact.getIsFollowed())) {
                viewHolder.attentionButton.setText(context.getString(R.string.attention));
                viewHolder.attentionButton.setNormalBackgroundColor(Color.parseColor("#FFFFFF"));
            } else if ("1".equals(contact.getIsFollowed())){
                viewHolder.attentionButton.setText("已关注");
                viewHolder.attentionButton.setNormalBackgroundColor(Color.parseColor("#f7f7f7"));
            }
        }

        //海归职业动态标签
        viewHolder.workTypeText.setVisibility(StringUtils.isNotEmpty(contact.getIndustryTag()) ? View.VISIBLE : View.GONE);
        // The text is set even when hidden, so the view never keeps a recycled tag.
        viewHolder.workTypeText.setText(contact.getIndustryTag());

        // One ItemClickListener class serves both the avatar and the button; it tells them apart
        // by view id.
        viewHolder.attentionButton.setOnClickListener(new ItemClickListener(position));
        return convertView;
    }


    private class FollowerViewHolder {
        CommonUserImageView avatar;
        CardView flagCard;
        ImageView flagImage;
        TextView nameText;
        TextView degreeText;
        TextView timeText;
        TextView schoolMajorText;
        StateButton attentionButton;
        TextView statusText;
        UserLabelView organizationLogo;
        TextView workTypeText;
    }

    private class ItemClickListener implements View.OnClickListener {

        /**
         * The position is fixed when the listener is created at bind time.
         */
        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks on views with other ids fall through the switch and do nothing.
            switch (v.getId()) {
                case R.id.iv_attention_head:
                    actionListener.onHeadClick(position);
                    break;
                case R.id.tv_attention:
                    // isFollowed is read at click time: "0" asks to follow, "1" asks to unfollow,
                    // and any other value does nothing.
                    if ("0".equals(contacts.get(position).getIsFollowed())) {
                        actionListener.onFollow(position);
                    } else if ("1".equals(contacts.get(position).getIsFollowed())) {
                        actionListener.onUnfollow(position);
                    }
                    break;
            }
        }
    }

    /**
     * Each position is an index into this adapter's contacts list.
     */
    public interface FollowersActionListener {
        void onHeadClick(int position);
        void onFollow(int position);
        void onUnfollow(int position);
    }
}
