/*
 * Shows one invite's detail page and lets the viewer share it or, when they own it, delete it.
 * init takes the InviteItemBean from the "INVITE_BEAN" extra and posts an INVITE_DETAIL request.
 * readSuccess routes each answer by its request URL: a detail answer refreshes the bean, starts a
 * share-image download and builds the header menu, while a delete answer posts a list-refresh
 * event and closes the page. initShareMenu gives the owner a drop-down with share and delete and
 * gives anyone else a direct share button; both open the same bottom share sheet. shareBitmap is
 * shared by the image download and the share handlers, which fall back to a bundled logo.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.InviteInfo;
import com.cytalix.tutor.component.wxshare.WeChatShare;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.BitmapUtils;
import com.tendcloud.tenddata.TCAgent;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

public class InviteDetailWebView extends LHBaseWebViewActivity {
    /**
     * Assigned only in initShareMenu, so the share buttons work only after a detail answer has
     * arrived.
     */
    Dialog shareDialog;
    private View moreView;
    private PopupWindow morePopup;
    private InviteItemBean inviteBean;
    /**
     * Stays null until the Glide download finishes or a share click decodes the bundled logo; once
     * set, later shares reuse it.
     */
    private Bitmap shareBitmap;

    /**
     * Runs from readSuccess after each INVITE_DETAIL answer, so the owner check compares against
     * the userId the server just wrote into inviteBean. Each call builds a new popup and dialog.
     */
    private void initShareMenu() {
        if (inviteBean.getUserId().equals(UserSession.getUserId(AppContext.context))) {
            setRightBtn(R.mipmap.ic_school_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // morePopup and shareDialog are assigned further down in this method, but a
                    // click can only arrive after the method returns, so both are set by then.
                    morePopup.showAsDropDown(findViewById(R.id.right_image), 0, 0);
                }
            });
        } else {
            setRightBtn(R.mipmap.ic_hd_fx, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareDialog.show();
                }
            });
        }

        moreView = LayoutInflater.from(this).inflate(R.layout.pop_more, null);
        morePopup = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        morePopup.setTouchable(true);
        morePopup.setOutsideTouchable(true);
        // A transparent background drawable is set together with outside-touchable and focusable,
        // so a tap outside or the back key closes the popup with no visible frame.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        morePopup.setBackgroundDrawable(dw);
        morePopup.setFocusable(true);
        moreView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.show();
                morePopup.dismiss();
            }
        });
        moreView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // deleteInvite posts DELETE_INVITE; readSuccess shows the toast and closes the page
                // when the server answers.
                deleteInvite(inviteBean.getInviteId());
                morePopup.dismiss();
            }
        });

        // The sheet uses the bottom dialog style and animation, is pinned to the bottom edge, and
        // closes on an outside tap.
        shareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.pop_window_share, null);
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.setContentView(view);
        Window window = shareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams attr = window.getAttributes();
        // The window width is set to the screen width so the sheet spans the whole bottom edge.
        attr.width = DensityUtils.getScreenWidth(AppContext.context);
        window.setAttributes(attr);

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_wx).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // With no topic the click does nothing and the sheet stays open.
                if (inviteBean == null || TextUtils.isEmpty(inviteBean.getTopic())){
                    return;
                }
                // If the download has not finished or has failed, the share uses the bundled logo.
                // The logo is kept in the field, so a later download result replaces it.
                if (shareBitmap == null){
                    shareBitmap = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_invite_share_logo);
                }
                // The id is joined with "&", so the page URL must already carry a query string.
                // For example "…/detail?a=1" becomes "…/detail?a=1&inviteId=42".
                String url = webViewBean.getUrl() + "&inviteId=" + inviteBean.getInviteId();
                String title = "【海归约】"+inviteBean.getTopic();
                // The description is built from cost, start time and place in that order. A null
                // field is written into the text as "null".
                String content = "费用"+inviteBean.getCost()+"，时间"+inviteBean.getActivityStartTime()+"，地点"+inviteBean.getActivityPlace();

                WeChatShare.getInstance().init(InviteDetailWebView.this)
                        .shareWebpage(url, title, content, shareBitmap, 1);
                shareDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_timeline).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same share as the handler above, but it passes 2 instead of 1 as the last
                // argument and checks only that the bean exists, so an empty topic is still
                // shared.
                if (inviteBean != null){
                    if (shareBitmap == null){
                        shareBitmap = BitmapFactory.decodeResource(getResources(),
                                R.mipmap.ic_invite_share_logo);
                    }
                    String url = webViewBean.getUrl() + "&inviteId=" + inviteBean.getInviteId();
                    String title = "【海归约】"+inviteBean.getTopic();
                    String content = "费用"+inviteBean.getCost()+"，时间"+inviteBean.getActivityStartTime()+"，地点"+inviteBean.getActivityPlace();

                    WeChatShare.getInstance().init(InviteDetailWebView.this)
                            .shareWebpage(url, title, content, shareBitmap, 2);
                    shareDialog.dismiss();
                }

            }
        });
    }

    /**
     * The answer comes back through readSuccess with url equal to ApiUrls.INVITE_DETAIL.
     */
    private void requestInviteDetail(String inviteId){
        CommonMap map = new CommonMap(this);
        map.put("inviteId", inviteId);
        sendHttpPostRequest(ApiUrls.INVITE_DETAIL, map);
    }

    private void deleteInvite(String inviteId){
        CommonMap map = new CommonMap(this);
        map.put("inviteId", inviteId);
        sendHttpPostRequest(ApiUrls.DELETE_INVITE, map);
    }

    /**
     * img is a comma-separated list of URLs, and only the first one is used as the share picture.
     * For example "a.jpg,b.jpg" loads a.jpg.
     */
    private void loadShareImage(String img){
        if (!TextUtils.isEmpty(img)){
            String[] imgs = img.split(",");
            // split drops trailing empty strings, so an input of "," yields an empty array and
            // nothing is loaded.
            if (imgs.length > 0){
                // The request is made with the application context, so it is not tied to this
                // activity's lifecycle and its result can arrive after the page has closed.
                Glide.with(getApplicationContext()).load(imgs[0])
                        .asBitmap()
                        .dontAnimate().into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // The compressed copy replaces whatever is in shareBitmap, including a
                            // logo a share click set earlier. A null resource falls back to the
                            // logo.
                            shareBitmap = BitmapUtils.compress(resource, 25.0);
                        }else {
                            shareBitmap = BitmapFactory.decodeResource(getResources(),
                                    R.mipmap.ic_invite_share_logo);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        setTitle("邀约详情");

        // Without the extra the page closes before any request is sent. Otherwise the passed-in
        // bean acts as the page's data until the server answers.
        inviteBean = (InviteItemBean) getIntent().getSerializableExtra("INVITE_BEAN");
        if (inviteBean == null){
            finish();
        }else {
            requestInviteDetail(inviteBean.getInviteId());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume so the two calls pair
        // up.
        TCAgent.onPageEnd(this, "海归约详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TCAgent.onPageStart(this, "海归约详情");
    }

    @Override
    protected void readSuccess(String json, String url) {
        super.readSuccess(json, url);
        // An empty body, an unparsable body and an event code other than "0000" each end in a
        // toast and nothing else. Only "0000" goes on to the URL routing.
        if(StringUtils.isEmpty(json)){
            ToastUtils.show(AppContext.context,
                    "请求失败，请重试");
        }else {
            final WBaseBean model = JSONHelper
                    .getObject(json, WBaseBean.class);
            if (model == null) {
                ToastUtils.show(
                        AppContext.context,
                        "请求失败，请重试");
            } else {
                if (!("0000".equals(model.getEvent()))) {
                    ToastUtils.show(AppContext.context,
                            model.getMessage());
                } else {
                    // url is the request URL, so each response is routed by the API it
                    // came from.
                    if (ApiUrls.DELETE_INVITE.equals(url)){
                        ToastUtils.show(mContext, "删除成功");
                        // The event carries the deleted invite's id so a listening list can
                        // refresh, and the page closes right after.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.REFRESH_INVITE_LIST,
                                "刷新活动列表", inviteBean.getInviteId()));
                        finish();
                    }
                    if (ApiUrls.INVITE_DETAIL.equals(url)){
                        // data is re-serialised to JSON and parsed as InviteInfo, because its
                        // shape is known only at this point.
                        InviteInfo inviteInfo = JSON.parseObject(JSON.toJSONString(model.getData()),
                                InviteInfo.class);
                        // Server data overwrites the passed-in bean so that the owner check and
                        // the share text use current values. Without data the bean stays as passed.
                        if (inviteInfo != null){
                            inviteBean.setInviteId(inviteInfo.getInviteId());
                            inviteBean.setUserId(inviteInfo.getUserId());
                            inviteBean.setTopic(inviteInfo.getTopic());
                            inviteBean.setCost(inviteInfo.getCost());
                            inviteBean.setActivityStartTime(inviteInfo.getActivityStartTime());
                            inviteBean.setActivityPlace(inviteInfo.getActivityPlace());
                            loadShareImage(inviteInfo.getInviteImgurls());
                        }
                        // Runs even when no InviteInfo was parsed, in which case the menu is built
                        // from the bean as it was passed in.
                        initShareMenu();
                    }
                }
            }
        }

    }
}
