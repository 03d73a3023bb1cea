/*
 * Shows one badge passed in the "badge" argument. onAttach reads the argument, onViewCreated looks
 * up four views and then calls fillBadge to fill in the greeting, the organisation line, the logo
 * and the date, so the arguments must be set before the fragment attaches.
 */
package com.cytalix.tutor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserOrgLogoBean;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.TimeUtils;

public class UserBadgeFragment extends BaseFragment{

    /**
     * Read from the arguments in onAttach; fillBadge needs it to be non-null.
     */
    private UserOrgLogoBean.DataBean.ListBean badge;
    private TextView nameView;
    private TextView orgView;
    private TextView dateView;
    private ImageView logoView;

    private int getLayoutId(){
        return R.layout.fragment_user_get_badge;
    }

    /**
     * Requires the badge and all four views, so it runs only at the end of onViewCreated.
     */
    private void fillBadge(){
        SpannableStringBuilder greeting = new SpannableStringBuilder();
        greeting.append("Hi  ");
        // The user name is appended in colour #4790cc after the plain greeting prefix.
        greeting.append(StringUtils.colorText(badge.getUserName(), "#4790cc"));
        nameView.setText(greeting);

        SpannableStringBuilder orgText = new SpannableStringBuilder();
        orgText.append("恭喜你！");
        orgText.append("\n");
        orgText.append("成为");
        // The organisation name plus its suffix is coloured the same way as the user name.
        orgText.append(StringUtils.colorText(badge.getOrgName() + "会员", "#4790cc"));
        orgView.setText(orgText);

        // context is the inherited field assigned in onAttach.
        ImageLoader2.loadImage(context, badge.getMemberLogo(), logoView);

        // The timestamp is formatted by TimeUtils and followed by fixed suffix text.
        dateView.setText(TimeUtils.formatDate(badge.getTimestamp()) + " 获得此勋章");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Assigns the inherited context field that fillBadge passes to the image loader.
        this.context = context;
        badge = (UserOrgLogoBean.DataBean.ListBean) getArguments().getSerializable("badge");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        orgView = (TextView) view.findViewById(R.id.org_tv);
        logoView = (ImageView) view.findViewById(R.id.img);
        dateView = (TextView) view.findViewById(R.id.date_tv);
        fillBadge();
    }


}
