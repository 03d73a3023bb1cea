/*
 * Finds which of the phone's contacts are registered users and lets the user follow or unfollow
 * them. init starts a worker thread that reads every device contact and its phone number; back on
 * the UI thread the numbers are joined with commas and posted to UPLOAD_CELLPHONES.
 * matchRegisteredContacts pairs the returned users with local contacts by exact number equality
 * and shows the matches. Follow and unfollow record the tapped row in selectedPosition, so
 * readSuccess can update that row's flag when the response arrives. Whenever there are no
 * contacts, no registered users or no matches, the tip layout replaces the list.
 */
package com.cytalix.tutor.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactBean;
import com.cytalix.tutor.bean.ContactList;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.adapter.ContactsAdapter;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalContactsActivity extends BaseActivity implements ContactsAdapter.FollowListener{

    //本地通讯录联系人
    private List<ContactBean> localContacts = new ArrayList<>();

    //注册用户通讯录
    private List<ContactBean> matchedContacts = new ArrayList<>();

    //注册用户信息
    private List<ContactList.Contact> registeredUsers = new ArrayList<>();

    /**
     * Hidden whenever emptyTipLayout is shown.
     */
    private ListView contactListView;

    private LinearLayout emptyTipLayout;

    private ContactsAdapter contactAdapter;

    /**
     * The parsed UPLOAD_CELLPHONES response; its list is copied into registeredUsers.
     */
    private ContactList contactResponse;

    private LoginBean.DataBean.UserInfoBean userInfo;

    /**
     * One slot shared by follow and unfollow: it is set just before each request and read when the
     * response arrives, so a later tap overwrites an earlier one.
     */
    private int selectedPosition;

    /**
     * Runs on the worker thread started in init. For each contact it runs a second query on the
     * phone table filtered by CONTACT_ID, and strips "-" and spaces from each number; for example,
     * "12-34 56" becomes "123456".
     */
    private void loadLocalContacts() {
        ContentResolver contentRS = getContentResolver();
        Cursor cursor = contentRS.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            ContactBean contact = new ContactBean();
            //获取姓名
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact.setName(contactName);
            //获取联系人id
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            //根据联系人id获取电话号码
            Cursor mobiles = contentRS.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            while (mobiles.moveToNext()) {
                //获取联系人手机号并去掉分隔符，多个号码时保留最后一个
                String contactPhoneNumber = mobiles.getString(mobiles.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                contact.setPhoneNumber(contactPhoneNumber.replace("-", "").replace(" ", ""));
            }
            mobiles.close();
            // Drops the contact whose number equals the logged-in user's cellphone; contacts with
            // no number keep a null phoneNumber, never compare equal, and so are kept.
            if(!userInfo.getCellphone().equals(contact.getPhoneNumber())){
                localContacts.add(contact);
            }
        }
        cursor.close();

        // The view changes and the network request are moved to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(localContacts == null || localContacts.size() == 0){
                    contactListView.setVisibility(View.GONE);
                    emptyTipLayout.setVisibility(View.VISIBLE);
                } else {
                    StringBuffer sb = new StringBuffer();
                    // A single contact is appended without a comma; otherwise every number but the
                    // last is followed by a comma, so a, b, c becomes "a,b,c". A null number is
                    // appended as the text "null".
                    if(localContacts.size() == 1){
                        for (ContactBean bean : localContacts) {
                            sb.append(bean.getPhoneNumber());
                        }
                    } else {
                        for(int i= 0; i < localContacts.size()-1; i++){
                            sb.append(localContacts.get(i).getPhoneNumber());
                            sb.append(",");
                        }
                        sb.append(localContacts.get(localContacts.size()-1).getPhoneNumber());
                    }

                    //查询联系人中注册用户列表信息
                    uploadCellphones(sb.toString());
                }
            }
        });
    }

    private void uploadCellphones(String cellphones) {
        CommonMap map = new CommonMap(mContext);
        map.put("cellphones", cellphones);
        this.sendHttpPostRequest(ApiUrls.UPLOAD_CELLPHONES, map);
    }

    /**
     * Compares every local contact with every registered user; a local contact matching several
     * entries is added once per match. Each match copies follow state, user id, nickname,
     * portrait, temporary flag and xid onto the ContactBean.
     */
    private void matchRegisteredContacts() {
        if(localContacts == null || localContacts.size() == 0 || registeredUsers == null || registeredUsers.size() == 0){
            return;
        }

        Log.e("LOCAL", "local contacts: " + localContacts.size());

        for (ContactBean localcontact : localContacts) {
            for (ContactList.Contact registeredUser : registeredUsers) {
                if(!TextUtils.isEmpty(localcontact.getPhoneNumber())
                        && localcontact.getPhoneNumber().equals(registeredUser.getCellphone())){
                    localcontact.setIsFollowed(registeredUser.getIsFollowed());
                    localcontact.setUserId(registeredUser.getUserId());
                    localcontact.setNickname(registeredUser.getNickName());
                    localcontact.setPortrait(registeredUser.getPortrait());
                    localcontact.setTemporary(registeredUser.getTemporary());
                    localcontact.setXid(registeredUser.getXid());
                    matchedContacts.add(localcontact);
                }
            }
        }

        if(matchedContacts.size() == 0){
            contactListView.setVisibility(View.GONE);
            emptyTipLayout.setVisibility(View.VISIBLE);
        } else {
            // Callback positions from the adapter index into matchedContacts.
            contactAdapter = new ContactsAdapter(matchedContacts, this);
            contactListView.setAdapter(contactAdapter);
        }
    }

    private void followUser(String userId) {
        CommonMap map = new CommonMap(mContext);
        map.put("userId", userId);
        this.sendHttpPostRequest(ApiUrls.FOLLOW_USER, map);
    }

    private void unfollowUser(String userId) {
        CommonMap map = new CommonMap(mContext);
        map.put("userId", userId);
        this.sendHttpPostRequest(ApiUrls.UNFOLLOW_USER, map);
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_contacts);
    }

    /**
     * userInfo is read before the worker thread starts, because loadLocalContacts compares against
     * its cellphone.
     */
    @Override
    protected void init() {
        super.init();

        setTitle("手机联系人");
        userInfo = UserSession.getLoginBean(mContext).getData().getUserInfo();

        contactListView = (ListView) findViewById(R.id.lv_local_contacts);
        emptyTipLayout = (LinearLayout) findViewById(R.id.ll_tip);

        // The contact queries run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadLocalContacts();
            }
        }).start();
    }

    @Override
    protected void readSuccess(String json, String url) {
        super.readSuccess(json, url);
        if (StringUtils.isEmpty(json)) {
            ToastUtils.show(mContext, "数据拉取失败，请重试");
        } else {
            WBaseBean baseBean = JSONHelper.getObject(json, WBaseBean.class);
            if (baseBean == null) {
                ToastUtils.show(mContext, "数据拉取失败，请重试");
            } else {
                if ("0000".equals(baseBean.getEvent())) {
                    if(ApiUrls.UPLOAD_CELLPHONES.equals(url)){
                        contactResponse = com.alibaba.fastjson.JSON.parseObject(com.alibaba.fastjson.JSON.toJSONString(baseBean.getData()), ContactList.class);
                        // An empty list shows the tip right away and skips matching.
                        if(contactResponse != null && contactResponse.getList().size() > 0){
                            registeredUsers.addAll(contactResponse.getList());
                            matchRegisteredContacts();
                        } else {
                            contactListView.setVisibility(View.GONE);
                            emptyTipLayout.setVisibility(View.VISIBLE);
                        }
                    } else if(ApiUrls.FOLLOW_USER.equals(url)){
                        // After the server confirms, the flag is flipped locally to "1", or "0"
                        // for unfollow, and the list is redrawn without reloading.
                        matchedContacts.get(selectedPosition).setIsFollowed("1");
                        contactAdapter.notifyDataSetChanged();
                    } else if(ApiUrls.UNFOLLOW_USER.equals(url)){
                        matchedContacts.get(selectedPosition).setIsFollowed("0");
                        contactAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.show(mContext,baseBean.getMessage());
                }
            }
        }
    }

    @Override
    public void onUnfollow(int position) {
        selectedPosition = position;
        unfollowUser(matchedContacts.get(position).getUserId());
    }

    @Override
    public void onFollow(int position) {
        selectedPosition = position;
        followUser(matchedContacts.get(position).getUserId());
    }

    @Override
    public void onRootClick(int position) {
        // Opens the user center for the tapped match, passing its user id and xid as
        // "other_user_id" and "x_id".
        Intent intent = new Intent(mContext, UserCenterPagerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("other_user_id", matchedContacts.get(position).getUserId());
        bundle.putString("x_id", matchedContacts.get(position).getXid());
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }
}
