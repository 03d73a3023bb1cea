/*
 * Shows the signed-in user's contacts from the server, sorted by the short pinyin of each
 * nickname, with a side letter bar that jumps to a section. initViews first fills the list from
 * JSON kept under the cache key "CONTACTS". It then reaches requestContacts, as onResume and the
 * REFRESH_CONTACTS event also do. The isRequesting flag lets one request run until readSuccess or
 * readError clears it. A successful reply refills the shared contactList, rewrites the cache and
 * refreshes the adapter. Tapping the local contacts entry asks for READ_CONTACTS through
 * TedPermission; a denial shows a dialog that leads to this app's system settings page.
 */
package com.cytalix.tutor.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.ContactList;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.ui.activity.LocalContactsActivity;
import com.cytalix.tutor.ui.adapter.ContactsAdapter2;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.ChineseUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.widget.CommonDialog;
import com.cytalix.tutor.widget.citypicker.view.SideLetterBar;
import com.brabevel.common.cache.CacheHelper;
import com.brabevel.common.basepage.BaseFragment;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通讯录列表
 */
public class ContactsFragment extends BaseFragment implements View.OnClickListener, PermissionListener {

    /**
     * The only runtime permission checked before the device's own contact list is opened.
     */
    private static final String[] permissions = {Manifest.permission.READ_CONTACTS};
    private View rootView;
    private TextView localContactsView;
    private Button loginButton;
    /**
     * Created in initViews and handed to the adapter; later code clears and refills it in place,
     * so the adapter keeps showing this same list.
     */
    private List<ContactList.Contact> contactList;
    private ContactsAdapter2 adapter;
    private ListView listView;
    private LinearLayout rootLayout;
    private LinearLayout tipLayout;
    private SideLetterBar sideLetterBar;
    private int pageIndex;
    private ContactList contactsBean;
    private RelativeLayout listContainer;
    private LinearLayout innerTipLayout;
    /**
     * True while a contacts request is outstanding; set in requestContacts and cleared in both
     * readSuccess and readError, so the next trigger can send again.
     */
    private boolean isRequesting;
    /**
     * Created in onCreateView, before initViews reads the "CONTACTS" entry from it.
     */
    private CacheHelper cache;
    private CommonDialog permissionDialog;

    public static ContactsFragment newInstance() {
        return new ContactsFragment();
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return false;
    }

    /**
     * Builds an intent for this app's page in system settings: from API 9 (GINGERBREAD) on, the
     * public details action with a package URI; at API 8 or below, the explicit
     * InstalledAppDetails component with the package name as an extra.
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // 2.2或2.2以下
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_local_contacts:
                // The result comes back asynchronously to onPermissionGranted or
                // onPermissionDenied, since this fragment is the listener.
                new TedPermission(context)
                        .setPermissionListener(this)
                        .setPermissions(permissions)
                        .check();
                break;
            case R.id.login_btn:
                UserSession.redirectByLoginState(context);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the views, wires the letter bar and binds an empty contactList to the adapter before
     * any data arrives; it needs cache to be set already, which onCreateView does.
     */
    private void initViews(View rootView) {
        localContactsView = (TextView) rootView.findViewById(R.id.tv_local_contacts);
        localContactsView.setOnClickListener(this);
        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.listview_all_city);
        TextView overlay = (TextView) rootView.findViewById(R.id.tv_letter_overlay);
        sideLetterBar = (SideLetterBar) rootView.findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(overlay);
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (adapter != null) {
                    // Maps the tapped letter to the first row of that section, and setSelection
                    // scrolls the list there.
                    int position = adapter.getPositionForSection(letter);
                    listView.setSelection(position);
                }
            }
        });
        listContainer = (RelativeLayout) rootView.findViewById(R.id.rl_list);
        innerTipLayout = (LinearLayout) rootView.findViewById(R.id.ll_inner_tip);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_root);
        tipLayout = (LinearLayout) rootView.findViewById(R.id.ll_tip);
        contactList = new ArrayList<>();
        adapter = new ContactsAdapter2(context, contactList);
        listView.setAdapter(adapter);
        // A list cached under "CONTACTS" is shown at once. With no cache, updateLoginTip decides
        // between the login tip and a request.
        String json = cache.getString("CONTACTS");
        if (TextUtils.isEmpty(json)) {
            updateLoginTip();
        } else {
            ContactList cachedContacts = JSON.parseObject(json, ContactList.class);
            // A null parse result or an empty list shows the inner tip instead of the list.
            if (cachedContacts != null && cachedContacts.getList().size() > 0) {
                listContainer.setVisibility(View.VISIBLE);
                innerTipLayout.setVisibility(View.GONE);
                contactList.addAll(cachedContacts.getList());
                // Sorting must come before refresh, because it also sets the pinyin and
                // first-letter fields the adapter's sections use.
                sortByPinyin();
                adapter.refresh();
            } else {
                listContainer.setVisibility(View.GONE);
                innerTipLayout.setVisibility(View.VISIBLE);
            }
            // A fresh request goes out even while a cached list is shown, so server data replaces
            // the cache once it arrives.
            requestContacts();
        }
    }

    /**
     * Posts type=all to the contacts URL; the reply arrives in readSuccess or readError together
     * with the URL, which tells the requests apart.
     */
    private void requestContacts() {
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        CommonMap params = new CommonMap(context);
        params.put("type", "all");
        sendHttpPostRequest(ApiUrls.CONTACTS_LIST_URL, params);
    }

    /**
     * Gives each contact a pinyin key and first letter, then sorts contactList in place by that
     * key. "Tom" gets "tom" and "t". An all-Chinese name gets its short pinyin from jpinyin. A
     * mixed name that starts with a Chinese character gets the short pinyin of that character
     * only. "7Tom" gets "", so it sorts ahead of every non-empty key.
     */
    private void sortByPinyin() {
        String pinYin;
        for (ContactList.Contact contact : contactList) {
            pinYin = "";
            String name = contact.getNickName();
            // 首先判断昵称是否为空
            try {
                if (!TextUtils.isEmpty(name)) {
                    if (name.length() > 0) {
                        if (name.matches("[a-zA-Z]+")) {
                            // 全部为英文字母，直接转为小写
                            pinYin = name.toLowerCase();
                        } else if (ChineseUtils.isChinese(name)) {
                            // 如果返回是true，文字为中文
                            pinYin = com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(name);
                        } else if (ChineseUtils.isChinese(name.substring(0, 1))) {
                            // 首字母是中文
                            pinYin = com.github.stuxuhai.jpinyin.PinyinHelper.getShortPinyin(name.substring(0, 1));
                        } else if (name.substring(0, 1).matches("[a-zA-Z]+")) {
                            // 首字母为英文字母，取首字母的小写
                            pinYin = name.substring(0, 1).toLowerCase();
                        } else {
                            pinYin = "";
                        }
                    }
                }
            } catch (PinyinException e) {
                e.printStackTrace();
            }
            // Every contact ends up with a non-null pinyin, which the comparator's compareTo
            // relies on.
            if (!TextUtils.isEmpty(pinYin)) {
                contact.setPinyin(pinYin);
                contact.setFirstLetters(pinYin.substring(0, 1));
            } else {
                contact.setPinyin("");
                contact.setFirstLetters("");
            }
        }
        // Collections.sort is stable, so contacts with equal keys keep the order in which they
        // were added.
        Collections.sort(contactList, new Comparator<ContactList.Contact>() {
            @Override
            public int compare(ContactList.Contact lhs, ContactList.Contact rhs) {
                String name1 = lhs.getPinyin();
                String name2 = rhs.getPinyin();
                int i = name1.compareTo(name2);
                if (i > 0) {
                    return 1;
                } else if (i < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * A new dialog is built on each denial; only the positive button has a listener, which opens
     * the settings page.
     */
    private void showPermissionDialog() {
        permissionDialog = new CommonDialog(context);
        permissionDialog.setDialogTitle("启用手机联系人访问权限");
        permissionDialog.setMessage("为了找到您的海归朋友，我们需要获取通讯录联系人列表");
        permissionDialog.setNegativeText("取消");
        permissionDialog.setPositiveText("去设置");
        permissionDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings(context);
            }
        });
        permissionDialog.show();
    }

    /**
     * When logged in, this shows the list area and requests contacts, subject to the isRequesting
     * guard. When logged out, it only swaps in the login tip and leaves the list and cache
     * untouched.
     */
    private void updateLoginTip() {
        if (UserSession.isLoggedIn(context)) {
            rootLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            requestContacts();
        } else {
            rootLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_constracts, container, false);
        // Pairs with the unregister in onDestroyView, so events are received only while this view
        // exists.
        EventBus.getDefault().register(this);
        cache = CacheHelper.getInstance(context);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks the login state and, when logged in, reloads.
        updateLoginTip();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageIndex = 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pageIndex = 0;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the handler can touch views; only the REFRESH_CONTACTS code
     * acts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(EventMessage event) {
        if (EventMessage.REFRESH_CONTACTS == event.getCode()) {
            Log.e("ContactsFragment", "ContactsFragment----->onMessageEvent");
            updateLoginTip();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void readError(String code, String url) {
        super.readError(code, url);
        // Clearing the flag on failure lets the next resume or event retry.
        isRequesting = false;
    }

    /**
     * The reply is parsed as WBaseBean. Event "0000" means success; any other event shows the
     * server's message as a toast. Only replies to the contacts URL change the list.
     */
    @Override
    protected void readSuccess(String response, String url) {
        super.readSuccess(response, url);
        isRequesting = false;
        if (StringUtils.isEmpty(response)) {
            ToastUtils.showToast(context, "数据拉取失败，请重试");
        } else {
            WBaseBean res = JSONHelper.getObject(response, WBaseBean.class);
            if (res == null) {
                ToastUtils.showToast(context, "数据拉取失败，请重试");
                return;
            }
            if (!"0000".equals(res.getEvent())) {
                ToastUtils.showToast(context, res.getMessage());
            } else {
                if (ApiUrls.CONTACTS_LIST_URL.equals(url)) {
                    if (contactList != null) {
                        // The old rows are dropped and the adapter refreshed before parsing, so a
                        // reply with no entries leaves an empty list.
                        contactList.clear();
                        adapter.refresh();
                    }
                    // res.getData() is turned back into JSON text, so fastjson can bind it to
                    // ContactList.
                    String json = JSON.toJSONString(res.getData());
                    contactsBean = JSON
                            .parseObject(json, ContactList.class);
                    // The cache is overwritten on each success, even with an empty list, so the
                    // next initViews starts from this reply.
                    cache.putString("CONTACTS", JSON.toJSONString(contactsBean));
                    if (contactsBean != null && contactsBean.getList().size() > 0) {
                        listContainer.setVisibility(View.VISIBLE);
                        innerTipLayout.setVisibility(View.GONE);
                        contactList.addAll(contactsBean.getList());
                        sortByPinyin();
                        Log.e("Contacts", "count: "
                                + contactList.size());
                        adapter.refresh();
                    } else {
                        listContainer.setVisibility(View.GONE);
                        innerTipLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 权限通过
     */
    @Override
    public void onPermissionGranted() {
        // A granted permission still needs a login; without one, the user is sent by login state
        // instead of to the local contacts screen.
        if (UserSession.isLoggedIn(context)) {
            startActivity(new Intent(context, LocalContactsActivity.class));
        } else {
            UserSession.redirectByLoginState(context);
        }
    }

    @Override
    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
        // Each denial shows the dialog that leads to this app's settings page.
        showPermissionDialog();
    }
}
