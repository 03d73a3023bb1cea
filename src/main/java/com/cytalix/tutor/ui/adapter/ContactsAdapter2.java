/*
 * Displays contacts in a ListView grouped by the first letter of each contact's pinyin. buildIndex
 * records where each letter group starts, and getPositionForSection maps a letter to that group's
 * first position. getView draws a letter header at the start of a group and a divider between rows
 * of the same group. Tapping a row opens the user's profile page. Grouping compares only
 * neighbouring rows, so the list must be sorted by pinyin for each letter to form one group.
 */
package com.cytalix.tutor.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactList;
import com.cytalix.tutor.ui.activity.UserCenterPagerActivity;
import com.cytalix.tutor.utils.ParamsUtils;
import com.cytalix.tutor.widget.CommonUserImageView;
import com.cytalix.tutor.widget.UserLabelView;
import com.cytalix.tutor.widget.citypicker.util.PinyinHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人adapter
 */
public class ContactsAdapter2 extends BaseAdapter {

    /**
     * Holds the row currently being bound. It is reassigned at the top of every getView call, so
     * it is valid only within that call.
     */
    private ContactViewHolder viewHolder;
    private Context context;
    /**
     * This is the same list object the caller passed in, so changes the caller makes appear after
     * refresh.
     */
    private List<ContactList.Contact> contacts;
    private LayoutInflater inflater;
    /**
     * Maps each first letter to the position where its run of contacts starts.
     */
    private HashMap<String, Integer> letterIndex;
    /**
     * Has the same length as contacts. It holds the letter at each run's first position and null
     * everywhere else.
     */
    private String[] sections;

    public ContactsAdapter2(Context context, List<ContactList.Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
        inflater = LayoutInflater.from(context);
        // A null list is replaced by an empty one, so later methods can use contacts without a
        // null check.
        if (this.contacts == null) {
            this.contacts = new ArrayList<>();
        }
        letterIndex = new HashMap<>();

        buildIndex();
    }

    /**
     * Walks the list once and compares each contact's first letter with its predecessor's; a
     * change starts a new run. For example, letters A, B, B, C give letterIndex {A=0, B=1, C=3}
     * and sections [A, B, null, C]. If a letter appears again after a different run, put
     * overwrites its entry with the later start.
     */
    private void buildIndex() {
        int size = contacts.size();
        sections = new String[size];
        // Cleared first so that letters no longer in the list do not keep old positions after
        // refresh.
        letterIndex.clear();
        for (int i = 0; i < size; i++) {
            final String letter = PinyinHelper.getFirstLetter(contacts.get(i).getPinyin());
            final String lastLetter = i >= 1 ? PinyinHelper.getFirstLetter(contacts.get(i - 1).getPinyin()) : "";
            if (!TextUtils.equals(letter, lastLetter)) {
                letterIndex.put(letter, i);
                sections[i] = letter;
            }
        }
    }

    /**
     * Returns -1 when no run starts with the letter, for example a letter that no contact begins
     * with.
     */
    public int getPositionForSection(String letter) {
        final Integer position = letterIndex.get(letter);
        return position == null ? -1 : position;
    }

    public ContactList.Contact getItemAt(int position) {
        return contacts == null ? null : contacts.get(position);
    }

    /**
     * The index is rebuilt before notifyDataSetChanged, so the redraw and later section lookups
     * both use the new positions.
     */
    public void refresh() {
        buildIndex(); // 重建索引
        notifyDataSetChanged(); // 刷新listview
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ContactViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_contracts, null);
            viewHolder.avatarView = (CommonUserImageView) view.findViewById(R.id.iv_attention_head);
            viewHolder.countryFlag = (ImageView) view.findViewById(R.id.iv_country);
            viewHolder.nameText = (TextView) view.findViewById(R.id.tv_attention_name);
            viewHolder.educationText = (TextView) view.findViewById(R.id.tv_education_ackground);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.majorText = (TextView) view.findViewById(R.id.tv_school_major);
            viewHolder.statusText = (TextView) view.findViewById(R.id.tv_status);
            viewHolder.labelView = (UserLabelView) view.findViewById(R.id.ll_organization_logo);
            viewHolder.letterText = (TextView) view.findViewById(R.id.tv_item_city_listview_letter);
            viewHolder.dividerView = view.findViewById(R.id.v_line);
            viewHolder.itemLayout = (LinearLayout) view.findViewById(R.id.ll_item);
            viewHolder.industryText = (TextView) view.findViewById(R.id.tv_work_type);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) view.getTag();
        }
        final ContactList.Contact contact = contacts.get(position);

        // The header and divider come from comparing neighbouring rows directly, not from sections
        // or letterIndex, so they do not depend on refresh having run.
        String letter = PinyinHelper.getFirstLetter(contacts.get(position).getPinyin());
        String lastLetter = "";
        if (position >= 1) {
            lastLetter = PinyinHelper.getFirstLetter(contacts.get(position - 1).getPinyin());
        }

        // The divider shows only when the next row has the same letter. It is hidden on the last
        // row of each group and on the final row. With letters A, B, B, C, only position 1 shows
        // it.
        if (position < contacts.size() - 1) {
            String nextLetter = "";
            if (position >= 0) {
                nextLetter = PinyinHelper.getFirstLetter(contacts.get(position + 1).getPinyin());
            }
            if (!TextUtils.equals(letter, nextLetter)) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.dividerView.setVisibility(View.GONE);
        }

        // The letter header shows on the first row of each group. Position 0 compares its letter
        // against an empty string.
        if (!TextUtils.equals(letter, lastLetter)) {
            viewHolder.letterText.setVisibility(View.VISIBLE);
            viewHolder.letterText.setText(letter);
        } else {
            viewHolder.letterText.setVisibility(View.GONE);
        }

        viewHolder.avatarView.setImageAndVip(contact.getPortrait(), contact.getTemporary());

        // The flag image loads only when a flag code is present. Otherwise the view is hidden, so
        // a recycled row does not keep another contact's flag.
        if (TextUtils.isEmpty(contact.getFlagCode())) {
            viewHolder.countryFlag.setVisibility(View.GONE);
        } else {
            viewHolder.countryFlag.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(context, ParamsUtils.getCountryFlagResId(contact.getFlagCode()), viewHolder.countryFlag);
        }
        viewHolder.nameText.setText(contact.getNickName());
        viewHolder.educationText.setText(contact.getDegree());
        viewHolder.timeText.setText(contact.getSchoolTime());
        viewHolder.majorText.setText(contact.getSchool());

        // Chooses the subtitle from school and specialty: school alone, specialty alone, empty
        // text when both are missing, or both joined as "school  |  specialty". The line above
        // sets the school first, and these branches then overwrite it.
        if (TextUtils.isEmpty(contact.getSpecialty()) && !TextUtils.isEmpty(contact.getSchool())) {
            viewHolder.majorText.setText(contact.getSchool());
        } else if (TextUtils.isEmpty(contact.getSchool()) && !TextUtils.isEmpty(contact.getSpecialty())) {
            viewHolder.majorText.setText(contact.getSpecialty());
        } else if (TextUtils.isEmpty(contact.getSpecialty()) && TextUtils.isEmpty(contact.getSchool())) {
            viewHolder.majorText.setText("");
            viewHolder.majorText.setTextColor(Color.parseColor("#999999"));
        } else {
            viewHolder.majorText.setText(contact.getSchool() + "  |  " + contact.getSpecialty());
            viewHolder.majorText.setTextColor(Color.parseColor("#999999"));
        }
        // Only preStatus "0" shows the label, which reads "wants to study abroad". Every other
        // value, including null, hides it.
        if ("0".equals(contact.getPreStatus())) {
            viewHolder.statusText.setText("想留学");
            viewHolder.statusText.setVisibility(View.VISIBLE);
        } else if ("1".equals(contact.getPreStatus()) || "2".equals(contact.getPreStatus())) {
            viewHolder.statusText.setText("");
            viewHolder.statusText.setVisibility(View.GONE);
        } else if ("3".equals(contact.getPreStatus())) {
            viewHolder.statusText.setText("");
            viewHolder.statusText.setVisibility(View.GONE);
        } else {
            viewHolder.statusText.setVisibility(View.GONE);
        }

        viewHolder.labelView.setOrgLabels(contact.getMemberUrls() + "",
                contact.getMemberNames(), contact.getUserId());

        // The industry tag is hidden when it is empty, and its text is set in either case.
        viewHolder.industryText.setVisibility(StringUtils.isNotEmpty(contact.getIndustryTag())?View.VISIBLE:View.GONE);
        viewHolder.industryText.setText(contact.getIndustryTag());
        // A new listener captures this row's position on each bind, so a recycled view opens the
        // contact it currently shows.
        viewHolder.itemLayout.setOnClickListener(new ContactClickListener(position));
        return view;
    }

    /**
     * 联系人点击事件
     */
    private class ContactClickListener implements View.OnClickListener {

        private int position;

        public ContactClickListener(int position) {
            this.position = position;
        }

        /**
         * Only taps on the row layout are handled. The profile page receives the contact's user id
         * under other_user_id and its x id under x_id.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_item:
                    Intent intent = new Intent(context, UserCenterPagerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("other_user_id", contacts.get(position).getUserId());
                    bundle.putString("x_id", contacts.get(position).getXid());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Caches a row's child views. It is stored as the row's tag, so findViewById runs only when a
     * row is first inflated.
     */
    private class ContactViewHolder {
        CommonUserImageView avatarView;
        ImageView countryFlag;
        TextView nameText;
        TextView timeText;
        TextView educationText;
        TextView majorText;
        TextView statusText;
        UserLabelView labelView;
        TextView letterText;
        TextView industryText;
        View dividerView;
        LinearLayout itemLayout;
    }
}
