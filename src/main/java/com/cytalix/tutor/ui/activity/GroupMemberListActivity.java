/*
 * Loads a group's members from the server and lets the user pick one member, or the whole group,
 * to return to the calling screen under the "Member_bean" extra. init reads the group extras, puts
 * a header row (search box plus an all-members entry) above the ListView and posts
 * GROUP_MEMBER_LIST. readSuccess then refills the shared members list in place and sorts it. Each
 * edit of the search box runs filterMembers, which builds a subset, re-sorts it and hands it to
 * the adapter. Because of the header, list positions are one more than adapter positions, and both
 * onItemClick and the side letter bar correct for this.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.GroupMemberListBean;
import com.cytalix.tutor.ui.adapter.GroupMemberIndexAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.ChineseUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.widget.citypicker.view.SideLetterBar;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群成员列表
 *
 */
public class GroupMemberListActivity extends BaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

    /**
     * Lives in the inflated header view rather than the activity layout, so it is looked up in
     * init, not findViews.
     */
    private EmojiconEditText searchEdit;
    private TextView errorView;
    private ListView listView;
    private TextView letterOverlayView;
    private SideLetterBar sideLetterBar;
    /**
     * Full member list from the last successful response; the adapter is built with this same
     * list, and filterMembers reads from it.
     */
    private List<GroupMemberListBean.DataBean> members;

    private GroupMemberIndexAdapter adapter;
    private String groupId;
    private int groupType;
    private LinearLayout allMemberLayout;

    /**
     * Runs on every search edit and replaces the adapter's data with the matches, sorted by pinyin
     * key.
     */
    private void filterMembers(String text) {
        List<GroupMemberListBean.DataBean> fliterdList = new ArrayList<>();
        // With empty text the master list itself is used, not a copy, so sortMembers re-sorts
        // members in place and the full list is shown again.
        if (TextUtils.isEmpty(text)) {
            fliterdList = members;
        } else {
            fliterdList.clear();
            // Matching is case-sensitive on the nickname and uses the key stored by sortMembers.
            // For "Tom" (key "tom") and "Amy2" (key "a"), text "a" keeps only "Amy2" through its
            // key, and "o" keeps only "Tom" through its nickname.
            for (GroupMemberListBean.DataBean member : members) {
                // 昵称包含搜索内容或拼音以搜索内容开头即显示
                if ((member.getImNickname() != null && member.getImNickname().indexOf(text.toString()) != -1) || member.getPinyin().startsWith(text.toString())) {
                    fliterdList.add(member);
                }
            }
        }
        // sortMembers recomputes each kept member's key before sorting, so keys and first letters
        // always match the current names.
        sortMembers(fliterdList);
        adapter.setData(fliterdList);
    }

    /**
     * Gives each member a pinyin key and first letter, then sorts the given list in place by key.
     * An empty name gives "". A name of ASCII letters only is lowercased ("Tom" → "tom"). A name
     * accepted by ChineseUtils.isChinese uses the pinyin initials of the whole name. A Chinese
     * first character uses the initial of that character alone. A leading ASCII letter gives that letter lowercased
     * ("Amy2" → "a"). Anything else, or a PinyinException, gives "".
     */
    private void sortMembers(List<GroupMemberListBean.DataBean> members) {
        for (GroupMemberListBean.DataBean member : members) {
            String pinyin = null;
            String name = member.getImNickname();
            try {
                // A null or empty nickname leaves pinyin null, and the check below turns that into
                // an empty key and first letter.
                if (TextUtils.isEmpty(name) || name.length() <= 0) {
                    pinyin = null;
                } else if (name.matches("[a-zA-Z]+")) {
                    pinyin = name.toLowerCase();
                } else if (ChineseUtils.isChinese(name)) {
                    pinyin = PinyinHelper.getShortPinyin(name);
                } else if (ChineseUtils.isChinese(name.substring(0, 1))) {
                    pinyin = PinyinHelper.getShortPinyin(name.substring(0, 1));
                } else if (name.substring(0, 1).matches("[a-zA-Z]+")) {
                    pinyin = name.substring(0, 1).toLowerCase();
                } else {
                    pinyin = "";
                }
            } catch (PinyinException e) {
                // A conversion failure for one member does not stop the loop; that member just
                // gets an empty key.
                e.printStackTrace();
                pinyin = "";
            }
            // Keys are never left null, so the comparator always calls compareTo on a string;
            // firstLetters is the key's first character, e.g. "tom" gives "t".
            if (!TextUtils.isEmpty(pinyin)) {
                member.setPinyin(pinyin);
                member.setFirstLetters(pinyin.substring(0, 1));
            } else {
                member.setPinyin("");
                member.setFirstLetters("");
            }
        }

        // 根据拼音字符序排序
        Collections.sort(members, new Comparator<GroupMemberListBean.DataBean>() {
            @Override
            public int compare(GroupMemberListBean.DataBean o1, GroupMemberListBean.DataBean o2) {
                return comparePinyin(o1, o2);
            }
            private int comparePinyin(GroupMemberListBean.DataBean user1, GroupMemberListBean.DataBean user2) {
                // 比较拼音，升序
                int result = user1.getPinyin().compareTo(user2.getPinyin());
                // Reduces the compareTo difference to -1, 0 or 1; e.g. "amy" against "tom" gives a
                // negative difference and so -1.
                if (result > 0) {
                    return 1;
                } else if (result < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filters on the whole current text after each change; beforeTextChanged and onTextChanged
        // are left empty.
        filterMembers(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    protected void findViews() {
        super.findViews();
        errorView = (TextView) findViewById(R.id.error_tv);
        listView = (ListView) findViewById(R.id.list_view);
        letterOverlayView = (TextView) findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(letterOverlayView);
    }

    @Override
    protected void init() {
        super.init();
        titleBar.setBackBtnText("取消");
        titleBar.setTitle("选择提醒的人");

        // GROUP_TYPE must arrive as a String holding an integer; Integer.parseInt throws
        // NumberFormatException for null or other text.
        groupType = Integer.parseInt(getIntent().getStringExtra("GROUP_TYPE"));
        groupId = getIntent().getStringExtra("GROUP_ID");
        members = new ArrayList<>();

        // The adapter starts with the empty members list, which readSuccess later fills in place
        // instead of replacing.
        adapter = new GroupMemberIndexAdapter(this, members);
        View view = getLayoutInflater().inflate(R.layout.head_group_list, null);
        searchEdit = (EmojiconEditText) view.findViewById(R.id.edit);
        allMemberLayout = (LinearLayout) view.findViewById(R.id.all_layout);
        searchEdit.addTextChangedListener(this);
        // Choosing the whole group returns a made-up member with userId "-1" and nickname "全体成员"
        // under the same extra key as a real member, so only the id "-1" marks it as the whole
        // group.
        allMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupMemberListBean.DataBean data = new GroupMemberListBean.DataBean();
                data.setUserId("-1");
                data.setImNickname("全体成员");
                Intent intent = new Intent();
                intent.putExtra("Member_bean", data);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // The header is added before setAdapter, which ListView requires on older Android
        // versions; it takes list position 0.
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letters) {
                if (adapter != null) {
                    // Section positions are adapter positions, so the header count (one here) is
                    // added to get a ListView position.
                    int position = adapter.getPositionForSection(letters);
                    // -1 (no member under that letter) leaves the list where it is.
                    listView.setSelection(position < 0 ? position : position + listView.getHeaderViewsCount());
                }
            }
        });

        // Sends the group id as hxGroupId and the type as a string; readSuccess matches the reply
        // by comparing method with GROUP_MEMBER_LIST.
        CommonMap commonMap = new CommonMap(this);
        commonMap.put("hxGroupId", groupId);
        commonMap.put("groupType", String.valueOf(groupType));
        sendHttpPostRequest(ApiUrls.GROUP_MEMBER_LIST, commonMap);
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header row; the adapter's list is the filtered one while searching.
        GroupMemberListBean.DataBean bean = (GroupMemberListBean.DataBean) adapter.getItem(position - 1);
        Intent intent = new Intent();
        intent.putExtra("Member_bean", bean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void readError(String result, String method) {
        // This screen sends only one request, so any error is reported as a member-list failure.
        super.readError(result, method);
        errorView.setText("获取群员列表失败");
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void readSuccess(String result, String method) {
        super.readSuccess(result, method);
        // Failure shows in errorView for an empty body, unparsable JSON or an event other than
        // "0000"; in the last case the server message is shown, and a null message appears as
        // "null" because of the + "" concatenation.
        if (ApiUrls.GROUP_MEMBER_LIST.equals(method)) {
            if (StringUtils.isEmpty(result)) {
                errorView.setVisibility(View.VISIBLE);
                errorView.setText("获取群员列表失败");
            } else {
                GroupMemberListBean groupMemberListBean = JSONHelper.getObject(result, GroupMemberListBean.class);
                if (groupMemberListBean == null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText("获取群员列表失败");
                } else if (!groupMemberListBean.getEvent().equals("0000")) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(groupMemberListBean.getMessage() + "");
                } else {
                    // filterMembers matches on the keys that sortMembers sets here, and a search
                    // typed before this response arrives is not reapplied.
                    members.clear();
                    members.addAll(groupMemberListBean.getData());
                    sortMembers(members);
                    adapter.refresh();
                }
            }
        }
    }
}
