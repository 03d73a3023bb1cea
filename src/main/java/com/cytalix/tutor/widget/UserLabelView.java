/*
 * Shows a row of 17 dp label icons and, when tapped, a popup list of organisations with logo and
 * name. The list lives in orgList, which the popup's adapter shares. setOrgLabels fills it
 * locally; if it is empty at tap time, it is fetched by POST for the stored userId, and the popup
 * is then built and shown. calculatePosition decides from the view's screen position whether the
 * popup opens above or below, and records that in showAbove for showPopup. The context is cast to
 * Activity when showing and dismissing, so the view needs an Activity context.
 */
package com.cytalix.tutor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okhttputils.callback.StringCallback;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.UserOrgListBean;
import com.cytalix.tutor.bean.UserOrgListBean.OrgListData.OrgItem;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.HttpUtils;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import okhttp3.Request;
import okhttp3.Response;

public class UserLabelView extends LinearLayout {
    private Context context;
    private View popupContentView;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private OrgAdapter adapter;
    private List<OrgItem> orgList = new ArrayList<>();
    /**
     * Set at each click from the view's on-screen top-left, not from a touch event.
     */
    private float touchY, touchX;
    private int screenHeight;
    private Drawable popBackground;
    private String userId;

    /**
     * Written by calculatePosition and read by showPopup right after it, which picks the vertical
     * offset from it.
     */
    boolean showAbove;

    public UserLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.init();
    }

    /**
     * Measures the content with an unspecified spec to get its natural height. In the lower half
     * of the screen the popup goes above, with y equal to the anchor's top minus that height;
     * otherwise y is just under the anchor. For example, with a 1920 px screen and a view top of
     * 1200, 1200 >= 960, so it opens above. The matching background is also set here, preferring
     * popBackground.
     */
    private int[] calculatePosition(View anchor, View content){


        int[] location = new int[2];
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);

        int anchorHeight = anchor.getHeight();
        int screenHeight = DensityUtils.getScreenHeight(context);

        content.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
        int popContentHeight = content.getMeasuredHeight();

        showAbove = touchY >= screenHeight/2;
        if (showAbove){
            location[0] = (int) (touchX);
            location[1] = anchorLoc[1] - popContentHeight;
            if (popBackground != null) {
                popupWindow.setBackgroundDrawable(popBackground);
            } else {
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_up));
            }
        }else {
            location[0] = (int) (touchX);
            location[1] = anchorLoc[1] + anchorHeight;
            if (popBackground != null) {
                popupWindow.setBackgroundDrawable(popBackground);
            } else {
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_pop_down));
            }
        }
        return location;
    }

    /**
     * Click handling is set up once; each tap chooses between showing the list already held and
     * fetching it.
     */
    private void init(){
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        orgList = new ArrayList<>();
        screenHeight = DensityUtils.getScreenHeight(context);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                int[] xy = new int[2];
                v.getLocationOnScreen(xy);

                touchX = xy[0];
                touchY = xy[1];

                // A non-empty list is shown at once; an empty one triggers the request, and
                // nothing appears until it returns.
                if (orgList.size() != 0) {
                    initPopup();
                    showPopup();
                }else {
                    CommonMap params = new CommonMap(context);
                    params.put("userId", getUserId());
                    HttpUtils.postRequest(context, ApiUrls.USER_ORG_LIST, params,  new StringCallback() {

                        @Override
                        public void onResponse(boolean isSuccess, String resStr, Request request, @Nullable Response response) {
                            UserOrgListBean bean = JSONHelper.getObject(resStr, UserOrgListBean.class);
                            // Only event 0000 with at least one organisation replaces orgList and
                            // shows the popup; any other response shows nothing.
                            if (bean != null && bean.getEvent().equals("0000") && bean.getData().getList().size() != 0){
                                orgList.clear();
                                orgList.addAll(bean.getData().getList());
                                // initPopup must run before adapter is used, because on a first
                                // tap it creates both the popup and the adapter.
                                initPopup();
                                adapter.notifyDataSetChanged();

                                showPopup();
                            }
                        }
                    });

                }
            }
        });
    }

    private void showPopup(){
        // calculatePosition must run first because it sets showAbove and the background.
        int[] location = calculatePosition(this, popupContentView);
        location[0] = 200;

        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        ((Activity)context).getWindow().setAttributes(params);
        // Every branch places x at touchX - 60. When opening above, y is moved up 30 px on API 23
        // and later and 100 px before that; when opening below, it is moved up 20 px.
        if (showAbove){
            if (Build.VERSION.SDK_INT >= 23) {
                popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, ((int) touchX) - 60, (location[1] - 30));
            }else {
                popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, ((int) touchX) - 60, (location[1] - 100));
            }
        }else {
            popupWindow.showAtLocation(this, Gravity.TOP | Gravity.START, (int) (touchX) - 60, location[1] - 20);
        }
    }

    /**
     * Creates the popup and its list only once; later calls just attach a fresh adapter over the
     * same orgList. API 23 and later use popwindow_list, older versions use pop_list.
     */
    public void initPopup(){
        if (popupWindow == null) {

            if (Build.VERSION.SDK_INT >= 23) {
                popupContentView = LayoutInflater.from(context).inflate(R.layout.popwindow_list, null, false);
            }else {
               popupContentView = LayoutInflater.from(context).inflate(R.layout.pop_list, null, false);
            }
            popupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(popupContentView);
            // The popup is focusable and outside touches are enabled; calculatePosition sets its
            // background before each show.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            popupWindow.update();
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            // On dismiss, the Activity window's alpha is reset to 1.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
                    params.alpha = 1f;
                    ((Activity)context).getWindow().setAttributes(params);
                }
            });

            recyclerView = (RecyclerView) popupContentView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        }
        adapter = new OrgAdapter(orgList);
        recyclerView.setAdapter(adapter);
    }

    public void setLabelImages(String labelImg, String useId){
        removeAllViews();
        orgList.clear();
        // An empty string returns before setUserId, so the previous userId stays.
        if (StringUtils.isEmpty(labelImg))
            return;
        // String.split drops trailing empty parts but keeps inner ones, so "a,,b" loads an empty
        // URL in the middle. orgList is cleared, so a later tap fetches by userId.
        String[] imgUrls = labelImg.split(",");
        // Each URL becomes one square 17 dp icon with a 10 px right margin.
        int imgWidth = DensityUtils.dip2px(context,17);

        for (int i=0; i<imgUrls.length; i++){
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,imgWidth);
            layoutParams.setMargins(0,0,10,0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(context,imgUrls[i], imageView);
            addView(imageView);
        }

        setUserId(useId);
    }

    /**
     * Fills both the icon row and orgList, so a tap can show the popup without a request.
     */
    public void setOrgLabels(String orgLabels, String orgNames, String useId){
        
        removeAllViews();
        // orgList is cleared even when the strings are empty. userId is set first, so a later tap
        // then fetches this user's organisations.
        orgList.clear();
        setUserId(useId);
        if (StringUtils.isEmpty(orgLabels) || StringUtils.isEmpty(orgNames))
            return;
        
        int imgWidth = DensityUtils.dip2px(context,17);
        // StringTokenizer skips empty tokens, unlike split. Tokens are paired by position, so
        // orgNames needs at least as many tokens as the images used, or nextToken throws.
        StringTokenizer tokenizerImg = new StringTokenizer(orgLabels,",");
        StringTokenizer tokenizerName = new StringTokenizer(orgNames,",");

        while (tokenizerImg.hasMoreTokens()){
            OrgItem item = new OrgItem();
            item.setOrgName(tokenizerName.nextToken() + "");
            item.setMemberLogo(tokenizerImg.nextToken() + "");
            
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,imgWidth);
            layoutParams.setMargins(0,0,10,0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(context,item.getMemberLogo(), imageView);
            
            addView(imageView);

            orgList.add(item);

            // At most three items are kept: "a,b,c,d" with "A,B,C,D" gives icons and entries a/A,
            // b/B and c/C.
            if (orgList.size() == 3)
                break;
        }
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Only the icons are redrawn; orgList and userId are kept, so a tap shows whatever list was
     * held before.
     */
    public void setLables(String labelImgs){
        removeAllViews();
        if (StringUtils.isEmpty(labelImgs))
            return;

        String[] imgUrls = labelImgs.split(",");
        int imgWidth = DensityUtils.dip2px(context,17);

        for (int i=0; i<imgUrls.length; i++){
            ImageView imageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imgWidth,imgWidth);
            layoutParams.setMargins(0,0,10,0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(context,imgUrls[i], imageView);
            addView(imageView);
        }
    }

    /**
     * calculatePosition uses this for both directions in place of the default up and down
     * backgrounds, starting with the next tap.
     */
    public void setPopBg(Drawable popBackground){
        this.popBackground = popBackground;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads the same list object as orgList, so changes made there appear after
     * notifyDataSetChanged.
     */
    private class OrgAdapter extends RecyclerView.Adapter {

        private List<OrgItem> orgs;

        public OrgAdapter(List<OrgItem> orgs) {
            this.orgs = orgs;
        }

        @Override
        public int getItemCount() {
            return orgs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_user_org, parent, false);
            OrgViewHolder holder = new OrgViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrgViewHolder orgHolder = (OrgViewHolder) holder;
            OrgItem item = orgs.get(position);
            ImageLoader2.loadImage(context,item.getMemberLogo(), orgHolder.logoView);
            orgHolder.nameView.setText(item.getOrgName() + "");
        }

        class OrgViewHolder extends RecyclerView.ViewHolder {

            private ImageView logoView;
            private TextView nameView;

            public OrgViewHolder(View itemView) {
                super(itemView);
                logoView = (ImageView) itemView.findViewById(R.id.img);
                nameView = (TextView) itemView.findViewById(R.id.text_view);
            }
        }
    }
}
