/*
 * Shows the user's organisation badges as a checkable list, lets at most three be ticked, saves
 * the ticked ones and offers to share a single badge. init requests the list; readSuccess fills
 * orgList, copies rows whose selected flag is 1 into selectedOrgList and attaches OrgAdapter.
 * Checkbox taps in the adapter keep each row's flag and selectedOrgList in step, and the
 * right-hand button posts the ticked ids. A tap on a row stores clickedPosition and requests a
 * share link, whose reply opens the share dialog built from that row.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.ShareBean;
import com.cytalix.tutor.bean.UserOrgListBean;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.BitmapUtils;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class UserOrgListActivity extends BaseActivity {

    private LinearLayout errorLayout;
    private TextView errorText;
    private ImageView errorImage;
    private RecyclerView recyclerView;
    /**
     * orgList backs every row of the adapter. selectedOrgList holds the ticked items as the same
     * objects found in orgList: first in list order from the server flags, then in the order they
     * are ticked.
     */
    private List<UserOrgListBean.OrgListData.OrgItem> orgList, selectedOrgList;

    @Override
    protected void findViews() {
        super.findViews();
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        errorText = (TextView) findViewById(R.id.error_tv);
        errorImage = (ImageView) findViewById(R.id.error_img);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orgList = new ArrayList<>();
        selectedOrgList = new ArrayList<>();
        // Retry for a failed load: hides the message and sends the same list request as init,
        // whose reply again arrives in readSuccess or readError.
        errorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorText.setVisibility(View.GONE);
                CommonMap map = new CommonMap(UserOrgListActivity.this);
                map.put("userId", UserSession.getUserId(UserOrgListActivity.this));
                sendHttpPostRequest(ApiUrls.USER_ORG_LIST, map);
                setLoadingText("正在加载...");
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        setTitle("我的徽章");
        // The confirm button joins the ticked ids in selectedOrgList order and posts them; with
        // nothing ticked the loop never runs and ids is sent as an empty string. The reply is
        // handled in the SAVE_SELECTED_ORGS branch of readSuccess.
        setRightTV("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonMap map = new CommonMap(getApplicationContext());
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("");
                // The last selected id gets no trailing comma. For example, ids 5, 8 and 9 give
                // "5,8,9", and 5 alone gives "5".
                for (int i = 0; i < selectedOrgList.size(); i++) {
                    if (i == selectedOrgList.size() - 1) {
                        stringBuffer.append(selectedOrgList.get(i).getId());
                    } else {
                        stringBuffer.append(selectedOrgList.get(i).getId() + ",");
                    }
                }
                map.put("ids", stringBuffer.toString());
                setLoadingText("");
                sendHttpPostRequest(ApiUrls.SAVE_SELECTED_ORGS, map);
            }
        });
        // First load, keyed by USER_ORG_LIST so readSuccess and readError can tell its reply from
        // the save and share replies.
        CommonMap map = new CommonMap(this);
        map.put("userId", UserSession.getUserId(this));
        sendHttpPostRequest(ApiUrls.USER_ORG_LIST, map);
        setLoadingText("正在加载...");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_org_list);
    }

    /**
     * Only a failed list load gets a message here; failures of the save or share request get
     * nothing beyond the base class.
     */
    @Override
    protected void readError(String result, String url) {
        super.readError(result, url);
        if (url.equals(ApiUrls.USER_ORG_LIST)) {
            errorText.setText("加载失败，点击此处重新加载");
            errorText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Here result carries the response body and url carries the request key it is compared
     * against. Every handler below parses result and switches on url.
     */
    @Override
    protected void readSuccess(String result, String url) {
        super.readSuccess(result, url);
        // An empty body, an unparsable body and a non-"0000" event each show the retry text, the
        // last with the server message in front; only "0000" fills the list.
        if (url.equals(ApiUrls.USER_ORG_LIST)) {
            if (StringUtils.isEmpty(result)) {
                errorLayout.setVisibility(View.VISIBLE);
                errorImage.setVisibility(View.GONE);
                errorText.setText("加载失败，点击此处重新加载");
                errorText.setVisibility(View.VISIBLE);
            } else {
                UserOrgListBean userOrgListBean = JSONHelper.getObject(result, UserOrgListBean.class);
                if (userOrgListBean == null) {
                    errorLayout.setVisibility(View.VISIBLE);
                    errorImage.setVisibility(View.GONE);
                    errorText.setText("加载失败，点击此处重新加载");
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    if (!userOrgListBean.getEvent().equals("0000")) {
                        errorLayout.setVisibility(View.VISIBLE);
                        errorImage.setVisibility(View.GONE);
                        errorText.setText(userOrgListBean.getMessage() + "，点击此处重新加载");
                        errorText.setVisibility(View.VISIBLE);
                    } else {
                        // addAll appends to orgList rather than replacing it.
                        orgList.addAll(userOrgListBean.getData().getList());
                        // No badges: shows a plain message while errorText keeps its retry
                        // listener, and unlike the failure branches errorImage's visibility is
                        // left as is.
                        if (orgList.size() == 0) {
                            errorLayout.setVisibility(View.VISIBLE);
                            errorText.setText("还没有徽章身份");
                            errorText.setVisibility(View.VISIBLE);
                        } else {
                            // Seeds selectedOrgList from the server flags so the three-item cap in
                            // the adapter counts badges that were already chosen.
                            for (UserOrgListBean.OrgListData.OrgItem orgItem : orgList) {
                                if (orgItem.getSelected() == 1) {
                                    selectedOrgList.add(orgItem);
                                }
                            }
                            // The adapter reads orgList directly, so it is attached only after the
                            // list has been filled.
                            recyclerView.setAdapter(new OrgAdapter());
                        }
                    }
                }
            }
        } else if (url.equals(ApiUrls.SAVE_SELECTED_ORGS)) {
            if (StringUtils.isEmpty(result)) {
                ToastUtils.show(this, "修改失败");
            } else {
                // Same checks as the list load: an empty or unparsable body shows a failure toast,
                // a non-"0000" event shows the server message, and only "0000" updates the session
                // and closes the screen.
                CommonConfirmBean confirmBean = JSONHelper.getObject(result, CommonConfirmBean.class);
                if (confirmBean == null) {
                    ToastUtils.show(this, "修改失败");
                } else {
                    if (!confirmBean.getEvent().equals("0000")) {
                        ToastUtils.show(this, confirmBean.getMessage().toString());
                    } else {
                        ToastUtils.show(this, "修改成功");
                        // The cached user info is rewritten from selectedOrgList so the stored
                        // badge names and logos match what was just saved.
                        LoginBean.DataBean.UserInfoBean userInfoBean = UserSession.getUserInfo(AppContext.context);
                        StringBuffer memberUrl = new StringBuffer();
                        StringBuffer memberName = new StringBuffer();
                        memberUrl.append("");
                        memberName.append("");
                        // Worked example: ticked badges named A and B with logos a and b build
                        // "A,B," and "a,b,", which the next step trims to "A,B" and "a,b".
                        for (UserOrgListBean.OrgListData.OrgItem org : selectedOrgList) {
                            memberUrl.append(org.getMemberLogo() + ",");
                            memberName.append(org.getOrgName() + ",");
                        }
                        // Drop the trailing comma before storing; with nothing selected both become empty.
                        if (StringUtils.isNotEmpty(memberUrl.toString())){
                            userInfoBean.setMemberNames(memberName.toString().substring(0, memberName.toString().length() - 1));
                            userInfoBean.setMemberUrls(memberUrl.toString().substring(0, memberUrl.toString().length() - 1));
                        } else {
                            userInfoBean.setMemberNames("");
                            userInfoBean.setMemberUrls("");
                        }
                        UserSession.saveUserInfo(AppContext.context, userInfoBean);
                        // Posted after the session is saved, so any subscriber that reloads user
                        // info reads the new values; finish then closes this screen.
                        EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_REFRESH_USER_INFO, "更新用户信息"));
                        finish();
                    }
                }
            }
        } else if (ApiUrls.SHARE_URL.equals(url)) {
            // Parsed with no empty check; a null bean or null data leaves shareUrl null, and the
            // dialog opens only when the url is non-empty.
            ShareBean shareBean = JSONHelper.getObject(result, ShareBean.class);
            shareUrl = (shareBean == null || shareBean.getData() == null) ? null : shareBean.getData().getUrl();
            if (!TextUtils.isEmpty(shareUrl)) {
                showShareDialog();
            }
        }
    }

    /**
     * Thumbnail sent by the share buttons; set anew on every showShareDialog call.
     */
    private Bitmap shareBitmap;
    Dialog shareDialog;
    private String shareUrl;
    /**
     * Set by a row tap before the share link is requested, then read by showShareDialog and by its
     * buttons, so every part of one dialog refers to the same row.
     */
    private int clickedPosition;

    /**
     * Builds and shows a bottom sheet for the row at clickedPosition. title and desc are fixed
     * when the sheet is built, while shareUrl and shareBitmap are read from the fields each time a
     * button is tapped.
     */
    private void showShareDialog() {
        // For nickname N and a badge named O, title becomes "我是N，O会员".
        final String title = "我是" + UserSession.getNickName(AppContext.context) + "，" + orgList.get(clickedPosition).getOrgName() + "会员";
        // Appending "" turns a null introduction into the text "null" rather than passing null on.
        final String desc = orgList.get(clickedPosition).getIntroduction() + "";
        // The logo loads asynchronously. shareBitmap starts as the app logo and is replaced in the
        // callback, so the share buttons send whatever it holds when tapped. A null resource or a
        // failed load leaves the app logo.
        shareBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_logo);
        Glide.with(getApplicationContext())
                .load(orgList.get(clickedPosition).getMemberLogo()).asBitmap().into(new SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                if (resource != null) {
                    shareBitmap = BitmapUtils.compress(resource, 25.0);
                } else {
                    shareBitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_logo);
                }
            }
        });
        // A new Dialog is made on each call; the button listeners dismiss whatever shareDialog
        // points to, which is the one just shown.
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_window_share, null);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(inflate);
        Window dialogWindow = shareDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Setting the window width to the screen width, together with bottom gravity, makes the
        // sheet span the whole bottom edge.
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        dialogWindow.setAttributes(lp);
        inflate.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons send the same url, title, desc and current shareBitmap, and
                // differ only in the last argument: 2 here and 1 below.
                WeChatShare.getInstance().init(UserOrgListActivity.this)
                        .shareWebpage(shareUrl, "" + title, desc, shareBitmap, 2);
                shareDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.getInstance().init(UserOrgListActivity.this)
                        .shareWebpage(shareUrl, "" + title, desc, shareBitmap, 1);
                shareDialog.dismiss();
            }
        });
        inflate.findViewById(R.id.tv_seax).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continues only when redirectByLoginState returns false; otherwise nothing more
                // happens here and the sheet stays open.
                if (!UserSession.redirectByLoginState(AppContext.context)) {
                    // Hands the title, shareUrl and the row's org id, logo url and introduction to
                    // PublishMeActivity, with type "10".
                    Bundle bundle = new Bundle();
                    bundle.putString("title", title);
                    bundle.putString("extId", orgList.get(clickedPosition).getOrgId());
                    bundle.putString("thumbnail", orgList.get(clickedPosition).getMemberLogo());
                    bundle.putString("type", "10");
                    bundle.putString("desc", orgList.get(clickedPosition).getIntroduction());
                    bundle.putString("url", shareUrl);
                    Intent intent = new Intent(AppContext.context, PublishMeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    shareDialog.dismiss();
                }
            }
        });
        inflate.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the sheet and then also runs the activity's back handling.
                shareDialog.dismiss();
                onBackPressed();
            }
        });
        shareDialog.show();
    }

    /**
     * The row's selected flag, not the CheckBox, holds the state: each bind sets the box from the
     * flag, so recycled views show the right value.
     */
    private class OrgAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            return orgList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            OrgViewHolder viewHolder = (OrgViewHolder) holder;
            UserOrgListBean.OrgListData.OrgItem item = orgList.get(position);
            ImageLoader2.loadImage(getApplicationContext(), item.getMemberLogo(), viewHolder.thumbnail);
            viewHolder.nameText.setText(item.getOrgName() + "");
            viewHolder.checkBox.setChecked(item.getSelected() == 1);
            // A new listener is set on every bind and keeps the position it was bound at.
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows whose type is "0" can't be toggled; their flag and selectedOrgList stay
                    // as they are.
                    if (!orgList.get(position).getType().equals("0")) {
                        // At most three may be selected; a new pick replaces the third one
                        if (selectedOrgList.size() == 3 && orgList.get(position).getSelected() == 0) {
                            orgList.get(position).setSelected(1);
                            for (int i = 0; i < orgList.size(); i++) {
                                if (orgList.get(i).getId().equals(selectedOrgList.get(2).getId())) {
                                    orgList.get(i).setSelected(0);
                                    notifyItemChanged(i);
                                }
                            }
                            selectedOrgList.remove(2);
                            selectedOrgList.add(orgList.get(position));
                        } else {
                            // Unticking removes the item from selectedOrgList and clears its flag;
                            // ticking while fewer than three are chosen appends it.
                            if (orgList.get(position).getSelected() == 1) {
                                selectedOrgList.remove(orgList.get(position));
                                orgList.get(position).setSelected(0);
                            } else if (orgList.get(position).getSelected() == 0 && selectedOrgList.size() < 3) {
                                orgList.get(position).setSelected(1);
                                selectedOrgList.add(orgList.get(position));
                            }
                        }
                    }
                    // Also redraws a locked row, whose box the tap has ticked or cleared by itself.
                    notifyItemChanged(position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new OrgViewHolder(LayoutInflater.from(UserOrgListActivity.this).inflate(R.layout.item_user_list_org, parent, false));
        }

        class OrgViewHolder extends RecyclerView.ViewHolder {

            private ImageView thumbnail;
            private EmojiconTextView nameText;
            private CheckBox checkBox;

            public OrgViewHolder(View itemView) {
                super(itemView);
                thumbnail = (ImageView) itemView.findViewById(R.id.img);
                nameText = (EmojiconTextView) itemView.findViewById(R.id.name_tv);
                checkBox = (CheckBox) itemView.findViewById(R.id.ck);

                // A tap on the row outside the box asks for a share link for rows whose type isn't
                // "0". getLayoutPosition is read at tap time, and the reply reaches the SHARE_URL
                // branch of readSuccess, which opens the sheet.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!orgList.get(getLayoutPosition()).getType().equals("0")) {
                            clickedPosition = getLayoutPosition();
                            CommonMap map = new CommonMap(mContext);
                            map.put("type", "30");
                            map.put("xid", orgList.get(getLayoutPosition()).getOrgId());
                            sendHttpPostRequest(ApiUrls.SHARE_URL, map);
                        }
                    }
                });

            }
        }
    }
}
