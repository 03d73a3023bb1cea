/*
 * Lets the signed-in user edit a self-introduction text and a row of photo URLs, then save both to
 * the server. init fills the editor and thumbnails from the cached user info. The add button opens
 * a camera/album sheet. TakePhotoHelper hands a cropped, compressed file to onSuccess, which
 * uploads it, and readSuccess appends the returned URL to imgPaths and shows a thumbnail. imgPaths
 * and imageViews stay index-aligned, with each thumbnail's tag holding its index. The uploading
 * flag blocks picking and saving from when a picker returns until the upload answers. Saving posts
 * the text plus the comma-joined URLs and, on success, writes them to the session and finishes
 * with RESULT_OK.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.jph.takephoto.uitl.TUriParse;
import com.jph.takephoto.model.TResult;
import com.lzy.okhttputils.OkHttpUtils;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.WBaseBean;
import com.cytalix.tutor.bean.ImageUploadResult;
import com.cytalix.tutor.component.photo.TakePhotoHelper;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.cytalix.tutor.utils.DensityUtils;
import com.cytalix.tutor.widget.flowlayout.FlowLayout;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntroduceMeActivity extends BaseActivity
        implements PermissionListener, TakePhotoHelper.ResultListener{
    /**
     * Requested at startup through TedPermission; only a denial is acted on, by a toast.
     */
    private static final String[] PERMISSIONS = {
            "android.permission.CAMERA"
    };
    /**
     * The add button hides once imageViews holds more than this, so picks stop at three thumbnails
     * (size 3 > 2 hides it).
     */
    private static final int MAX_IMAGE_COUNT = 2;
    /**
     * Thumbnails in display order; entry i matches imgPaths entry i and carries tag i.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Remote image URLs that are shown, handed to the preview screen and sent on save.
     */
    private ArrayList<String> imgPaths = new ArrayList<>();
    /**
     * Local path of the last compressed image, set in onSuccess just before it is uploaded.
     */
    private String compressPath = null;
    private ImageView baseImageView;
    private FlowLayout flowLayout;
    private EmojiconEditText contentEdit;
    Dialog pictureDialog;
    /**
     * Helper for the latest pick, replaced on every camera or album request; onActivityResult and
     * onRequestPermissionsResult route results to it.
     */
    private TakePhotoHelper takePhoto;
    /**
     * Comma-separated URL string from the cached user info, read once in init.
     */
    private String imgUrls;
    private LoginBean.DataBean.UserInfoBean userInfo;
    /**
     * True from a successful picker return until onFail, readError or readSuccess clears it;
     * blocks new picks and saving meanwhile.
     */
    private boolean uploading;

    /**
     * Appends a 50dp square, center-cropped thumbnail to the flow layout and tags it with pos so a
     * preview click can find its index. It records the view in imageViews and re-checks the add
     * button. Callers pass the index the URL has in imgPaths.
     */
    private void addImageView(String imgPath, int pos) {
        ImageView iv = new ImageView(this);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(DensityUtils.dp2px(50.0F), DensityUtils.dp2px(50.0F));
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader2.load(mContext, imgPath, iv);

        flowLayout.addView(iv);
        iv.setOnClickListener(new ImageClickListener(pos));
        iv.setTag(pos);
        imageViews.add(iv);
        refreshAddButton();
    }

    /**
     * Builds a bottom action sheet stretched to the screen width with camera, album and cancel
     * choices. A choice made while an upload runs is ignored, but the sheet still closes.
     */
    private void showPictureDialog() {
        pictureDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pictrue_picker, null);

        pictureDialog.setCanceledOnTouchOutside(true);
        pictureDialog.setContentView(view);

        Window dialogWindow = pictureDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = com.brabevel.common.utils.DensityUtils.getScreenWidth(AppContext.context); // 宽度
        dialogWindow.setAttributes(lp);

        View cameraTv = view.findViewById(R.id.camera_tv);
        View albumTv = view.findViewById(R.id.album_tv);
        View cancelTv = view.findViewById(R.id.cancel_tv);

        cameraTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!uploading) {
                    takePhotoFromCamera();
                }
                pictureDialog.dismiss();

            }
        });
        albumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!uploading) {
                    pickPhotoFromAlbum();
                }
                pictureDialog.dismiss();
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pictureDialog.dismiss();
            }
        });

        pictureDialog.show();
    }

    /**
     * Rejects empty or whitespace-only text, then posts desc and imgUrls to UPDATE_INTRO; the
     * reply reaches readSuccess under that mark.
     */
    private void submitIntro() {
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            ToastUtils.show(mContext, "个人信息不能为空");
            return;
        }
        setLoadingText("正在加载...");
        CommonMap map = new CommonMap(mContext);
        map.put("desc", content);

        // Joins with commas and no trailing separator: [a, b, c] gives "a,b,c"; an empty list
        // sends an empty string.
        StringBuffer s = new StringBuffer();
        if (imgPaths.size() > 0) {
            for (int i = 0; i < imgPaths.size() - 1; i++) {
                s.append(imgPaths.get(i)).append(",");
            }
            s.append(imgPaths.get(imgPaths.size() - 1));
            map.put("imgUrls", s.toString());
        } else {
            map.put("imgUrls", "");
        }

        sendHttpPostRequest(ApiUrls.UPDATE_INTRO, map);
    }

    /**
     * Sizes 0 to 2 keep the add button visible; 3 or more hide it.
     */
    private void refreshAddButton() {
        if (imageViews.size() > MAX_IMAGE_COUNT) {
            baseImageView.setVisibility(View.GONE);
        } else {
            baseImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public void onSuccess(TResult result) {
        // The compressed file is what gets uploaded; its size is logged in whole KB, so 153600
        // bytes logs 150.
        compressPath = result.getImage().getCompressPath();
        long size = new File(compressPath).length() / 1024;
        Log.e("MAIN", String.valueOf(size));
        // The upload reply comes back to readSuccess under the UPLOAD_IMAGE mark.
        postFile(ApiUrls.UPLOAD_IMAGE, new File(compressPath));
    }

    @Override
    public void onFail(TResult result, String errorMsg) {
        ToastUtils.show(this, errorMsg);
        // Clears the flag set in onActivityResult so the user can pick again.
        uploading = false;
    }

    @Override
    public void onPermissionDenied(ArrayList<String> permissions) {
        // Shows the warning once for each denied permission whose name contains CAMERA.
        for (String s : permissions) {
            if (s.indexOf("CAMERA") != -1) {
                ToastUtils.show(this, getString(R.string.permission_denied_warn_head) + " '摄像头功能' "
                        + getString(R.string.permission_denied_warn_foot));
            }
        }
    }

    /**
     * Starts a camera capture with crop and compression into a fresh temp URI. The helper is kept
     * in takePhoto so the activity result can be routed back to it.
     */
    public void takePhotoFromCamera() {
        Uri outUri = TUriParse.getTempUri(this);
        takePhoto = new TakePhotoHelper.Builder()
                .setActivity(this)
                .setResultListener(this)
                .setCropEnabled(true)
                .setCompressEnabled(true)
                .setOutputUri(outUri)
                .setCompressOwnSize(false)
                .build();
        takePhoto.pickFromCapture();
    }

    /**
     * Same as the camera path, but it picks from the gallery and leaves setCompressOwnSize at the
     * builder's default.
     */
    public void pickPhotoFromAlbum() {
        Uri outUri = TUriParse.getTempUri(this);
        takePhoto = new TakePhotoHelper.Builder()
                .setActivity(this)
                .setResultListener(this)
                .setCropEnabled(true)
                .setCompressEnabled(true)
                .setOutputUri(outUri)
                .build();
        takePhoto.pickFromGallery();
    }

    @Override
    public void onCancel() {

    }

    @Override
    protected void findViews() {
        contentEdit = (EmojiconEditText) findViewById(R.id.et_content);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        baseImageView = (ImageView) findViewById(R.id.iv_base);

        // Only the add button uses this activity as its listener; thumbnails get their own
        // ImageClickListener.
        baseImageView.setOnClickListener(this);
    }

    @Override
    protected void init() {
        super.init();
        setTitle("自我介绍");
        setRightTV("保存", this);

        // Asks for camera access up front; the outcome matters only through the toast in
        // onPermissionDenied.
        new TedPermission(this)
                .setPermissionListener(this)
                .setPermissions(PERMISSIONS)
                .check();

        userInfo = UserSession.getUserInfo(this);
        contentEdit.setText(userInfo.getIntroduction());
        // Puts the cursor after the existing introduction.
        contentEdit.setSelection(userInfo.getIntroduction().length());
        imgUrls = userInfo.getImgUrls();
        // Restores saved images: "u1,u2" yields imgPaths [u1, u2] and thumbnails tagged 0 and 1,
        // so both lists start aligned.
        if (!TextUtils.isEmpty(imgUrls)) {
            String[] paths = imgUrls.split(",");
            for (int i = 0; i < paths.length; i++) {
                imgPaths.add(paths[i]);
                addImageView(paths[i], i);
            }
        }
    }

    @Override
    protected boolean isShowLoadingDialog() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode, not requestCode: RESULT_OK from camera or gallery goes to the
        // helper, and 129 comes from the preview screen.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (takePhoto != null) {
                    // Raised before forwarding, so the flag is already set when the helper calls
                    // onSuccess or onFail.
                    uploading = true;
                    takePhoto.onActivityResult(requestCode, resultCode, data);
                }

                break;
            // returned from the image preview with the deleted positions
            case 129:
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<Integer> integers = bundle
                            .getIntegerArrayList("del_pos");
                    if (integers != null && integers.size() > 0) {
                        // Each entry is an int, so remove(i) removes by index from both lists. The
                        // tags are then renumbered 0..n-1 so later preview clicks send the current
                        // index.
                        for (int i : integers) {
                            flowLayout.removeView(imageViews.get(i));
                            imageViews.remove(i);
                            imgPaths.remove(i);
                            for (int j = 0; j < imageViews.size(); j++) {
                                imageViews.get(j).setTag(j);
                            }
                        }
                    }
                    // May show the add button again after deletions.
                    refreshAddButton();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_base:
                // While an upload runs, neither adding nor saving goes ahead; both show a wait
                // message instead.
                if (!uploading) {
                    // Same bound as refreshAddButton: three thumbnails already shown means no more
                    // picks.
                    if (imageViews.size() > MAX_IMAGE_COUNT) {
                        ToastUtils.show(this, "图片已经达到上限" + 3);
                    } else {
                        showPictureDialog();
                    }
                } else {
                    ToastUtils.show(mContext, "图片正在上传，请稍等...");
                }
                break;
            case R.id.right_btn:
                if (!uploading) {
                    submitIntro();
                } else {
                    ToastUtils.show(mContext, "图片正在上传，请稍等...");
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_me);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding OkHttpUtils requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the helper of the latest pick.
        takePhoto.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void readError(String result, String mark) {
        super.readError(result, mark);
        // Any failed request clears the upload guard.
        uploading = false;
    }

    @Override
    protected void readSuccess(final String result, final String mark) {
        // For uploads, the method re-enters itself on the main thread and returns, so everything
        // below runs there.
        if (ApiUrls.UPLOAD_IMAGE.equals(mark) && Looper.myLooper() != Looper.getMainLooper()) {
            // postFile answers on an OkHttp thread; toasts and views need the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readSuccess(result, mark);
                }
            });
            return;
        }
        super.readSuccess(result, mark);
        // Cleared for every reply, including the save reply.
        uploading = false;
        if (StringUtils.isEmpty(result)) {
            ToastUtils.show(mContext, "修改个人信息失败，请重试");
        } else {
            WBaseBean bean = JSONHelper.getObject(result, WBaseBean.class);
            if (bean == null) {
                ToastUtils.show(mContext, "修改个人信息失败，请重试");
            } else {
                // "0000" is the success event; any other event shows the server's message.
                if ("0000".equals(bean.getEvent())) {
                    if (ApiUrls.UPDATE_INTRO.equals(mark)) {
                        ToastUtils.show(mContext, "成功修改");
                        // Mirrors what was sent: the editor text, and imgPaths joined as in
                        // submitIntro ([a, b] gives "a,b"). The cached user info then matches the
                        // saved values.
                        userInfo.setIntroduction("" + contentEdit.getText().toString());
                        StringBuffer s = new StringBuffer();
                        if (imgPaths.size() == 0) {
                            userInfo.setImgUrls("");
                        } else {
                            for (int i = 0; i < imgPaths.size(); i++) {
                                s.append(imgPaths.get(i));
                                if (i != imgPaths.size() - 1) {
                                    s.append(",");
                                }
                            }
                            userInfo.setImgUrls(s.toString());
                        }
                        UserSession.saveUserInfo(this, userInfo);
                        // Tells the caller that the introduction changed.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (ApiUrls.UPLOAD_IMAGE.equals(mark)) {
                        Object data = bean.getData();
                        // data is re-serialised to JSON and parsed as ImageUploadResult to read
                        // the uploaded URL.
                        final ImageUploadResult uploadResult = JSON.parseObject(JSON.toJSONString(data), ImageUploadResult.class);
                        // Appended before the thumbnail, so its index is size-1: with two images
                        // the new URL lands at 2 and is shown, while a fourth URL gets the limit
                        // toast instead of a view.
                        imgPaths.add(uploadResult.getUrl());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (imgPaths.size() <= 3) {
                                    addImageView(uploadResult.getUrl(), imgPaths.size() - 1);
                                } else {
                                    ToastUtils.show(mContext, "图片数量已达上限");
                                }
                            }
                        });
                    }
                } else {
                    ToastUtils.show(mContext, bean.getMessage());
                }
            }
        }
    }

    /**
     * Opens PreviewImgActivity at the tapped thumbnail with the full URL list; deletions come back
     * through the 129 case in onActivityResult.
     */
    private class ImageClickListener implements View.OnClickListener {
        private int position;

        public ImageClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {
            ImageView imageView = (ImageView) view;
            // The index comes from the tag, which onActivityResult renumbers after deletions.
            int currentPostion = (int) view.getTag();
            Intent intent = new Intent(IntroduceMeActivity.this, PreviewImgActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("index", currentPostion);
            bundle.putStringArrayList("img_path", imgPaths);
            intent.putExtras(bundle);
            IntroduceMeActivity.this.startActivityForResult(intent, 128);
        }
    }
}
