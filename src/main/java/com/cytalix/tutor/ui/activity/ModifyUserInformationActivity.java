/*
 * Shows the signed-in user's portrait, nickname, gender and study status, taken from the session,
 * and lets the user edit them before sending the changes to the server. init seeds the views and
 * the shared fields gender and portraitUrl. Taps go through onClick to bottom-sheet dialogs or
 * other screens. A picked photo comes back to onSuccess, which uploads it. readSuccess then stores
 * the returned URL and has PortraitHandler redraw it. The confirm button compares the fields with
 * the session and sends a modify request; a successful reply writes the values back to the
 * session, posts a refresh event and closes the screen.
 */
package com.cytalix.tutor.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jph.takephoto.uitl.TUriParse;
import com.jph.takephoto.model.TResult;
import com.cytalix.tutor.R;
import com.cytalix.tutor.bean.CommonConfirmBean;
import com.cytalix.tutor.bean.EventMessage;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.UploadBean;
import com.cytalix.tutor.component.photo.TakePhotoHelper;
import com.cytalix.tutor.tinker.util.AppContext;
import com.cytalix.tutor.utils.CommonMap;
import com.cytalix.tutor.utils.ApiUrls;
import com.cytalix.tutor.utils.UserSession;
import com.brabevel.common.basepage.BaseActivity;
import com.brabevel.common.utils.JSONHelper;
import com.brabevel.common.utils.ImageLoader2;
import com.brabevel.common.utils.MaxLengthInputFilter;
import com.brabevel.common.utils.DensityUtils;
import com.brabevel.common.utils.StringUtils;
import com.brabevel.common.utils.ToastUtils;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ModifyUserInformationActivity extends BaseActivity implements TakePhotoHelper.ResultListener {
    /**
     * Static so the static PortraitHandler can read it; it holds the URL that confirm sends as
     * "portrait". loadUserInfo seeds it from the session and a successful upload replaces it, so a
     * value can outlive one instance until the next loadUserInfo.
     */
    private static String portraitUrl;
    private ImageView headImage;
    private EmojiconEditText nameEdit;
    private TextView sexView;
    private TextView stateView;
    /**
     * Gender code sent to the server: "1" for 男 and "2" for 女 when set by the gender dialog,
     * otherwise whatever the session held.
     */
    private String gender;
    private ImageView clearButton;
    Dialog cameraDialog;
    Dialog genderDialog;
    /**
     * Created in init; every upload reply that carries a URL sends it one message.
     */
    private PortraitHandler portraitHandler;
    /**
     * Stays null until the user picks camera or album, and onActivityResult forwards results only
     * when it is set.
     */
    private TakePhotoHelper photoPicker;

    /**
     * Fills the views from the stored user record and seeds gender and portraitUrl, which confirm
     * later compares with the same record to tell whether anything changed.
     */
    private void loadUserInfo() {
        LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(this);
        ImageLoader2.loadImage(getApplicationContext(), userInfo.getPortrait(), headImage);
        nameEdit.setText(userInfo.getNickName() + "");
        gender = userInfo.getGender();
        portraitUrl = userInfo.getPortrait();
        // Any code other than "1" reads as 女 here, and the next check then blanks the label for an
        // empty code; for example gender "" first gives "女" and then "".
        sexView.setText(userInfo.getGender().equals("1") ? "男" : "女");
        if (StringUtils.isEmpty(userInfo.getGender())) {
            sexView.setText("");
        }
        // Status text: "0" gives 想留学, "3" gives 游客, and every other value gives 待认证.
        if (userInfo.getPreStatus().equals("0")) {
            stateView.setText("想留学");
        } else if (userInfo.getPreStatus().equals("3")) {
            stateView.setText("游客");
        } else {
            stateView.setText("待认证");
        }

        // Role "1" overrides the status text with 已认证 and hides the status row, so it can no
        // longer be tapped.
        if (userInfo.getRole().equals("1")) {
            stateView.setText("已认证");
            findViewById(R.id.state_layout).setVisibility(View.GONE);
        }

        // Returnee status "1" or "3" also hides the row but keeps whatever text the checks above
        // set.
        if (userInfo.getReturneesStatus().equals("1") ||
                userInfo.getReturneesStatus().equals("3")) {
            findViewById(R.id.state_layout).setVisibility(View.GONE);
        }


    }

    /**
     * Each call builds a new bottom sheet that spans the screen width, with camera, album and
     * cancel rows.
     */
    private void showPhotoDialog() {
        cameraDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_pictrue_picker, null);
        cameraDialog.setCanceledOnTouchOutside(true);
        cameraDialog.setContentView(root);
        Window dialogWindow = cameraDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        dialogWindow.setAttributes(lp);
        root.findViewById(R.id.camera_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Each choice builds a new helper with its own temporary output Uri and keeps it
                // in photoPicker, so onActivityResult can hand the result back to that same
                // helper, which then calls onSuccess or onFail.
                Uri imageUri = TUriParse.getTempUri(ModifyUserInformationActivity.this);
                photoPicker = new TakePhotoHelper.Builder()
                        .setActivity(ModifyUserInformationActivity.this)
                        .setResultListener(ModifyUserInformationActivity.this)
                        .setCropEnabled(true)
                        .setCompressEnabled(true)
                        .setCompressOwnSize(false)
                        .setOutputUri(imageUri)
                        .build();
                photoPicker.pickFromCapture();
                // The sheet closes right after the picker is launched; the photo arrives later
                // through the listener.
                cameraDialog.dismiss();
            }
        });


        root.findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same setup as the camera row, except that setCompressOwnSize is not called here.
                Uri imageUri = TUriParse.getTempUri(ModifyUserInformationActivity.this);
                photoPicker = new TakePhotoHelper.Builder()
                        .setActivity(ModifyUserInformationActivity.this)
                        .setResultListener(ModifyUserInformationActivity.this)
                        .setCropEnabled(true)
                        .setCompressEnabled(true)
                        .setOutputUri(imageUri)
                        .build();
                photoPicker.pickFromGallery();
                cameraDialog.dismiss();

            }
        });

        root.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                cameraDialog.dismiss();
            }
        });
        cameraDialog.show();
    }

    /**
     * Reuses the picture-picker layout, relabelling its camera and album rows as 男 and 女; a choice
     * only changes the local gender and label, and nothing reaches the server until confirm.
     */
    private void showGenderDialog() {
        genderDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_pictrue_picker, null);
        genderDialog.setCanceledOnTouchOutside(true);
        genderDialog.setContentView(root);
        Window dialogWindow = genderDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialogAnimation);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtils.getScreenWidth(AppContext.context);
        dialogWindow.setAttributes(lp);

        TextView sexTV1 = (TextView) root.findViewById(R.id.camera_tv);
        sexTV1.setText("男");
        sexTV1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // "1" is the same code that loadUserInfo reads as 男.
                gender = "1";
                sexView.setText("男");
                genderDialog.dismiss();
            }
        });

        TextView sexTV2 = (TextView) root.findViewById(R.id.album_tv);
        sexTV2.setText("女");
        sexTV2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                gender = "2";
                sexView.setText("女");
                genderDialog.dismiss();
            }
        });

        root.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                genderDialog.dismiss();
            }
        });
        genderDialog.show();
    }

    /**
     * A cancelled pick leaves the portrait and portraitUrl unchanged.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onSuccess(TResult takePhotoResult) {
        // Only the compressed file is uploaded; an empty compress path shows a toast and sends
        // nothing.
        if (StringUtils.isEmpty(takePhotoResult.getImage().getCompressPath())) {
            ToastUtils.show(AppContext.context, "照片获取失败");
        } else {
            // The reply reaches readSuccess under the UPLOAD_FILE URL.
            postFile(ApiUrls.UPLOAD_FILE, new File(takePhotoResult.getImage().getCompressPath()));
            setLoadingText("正在上传...");
        }
    }

    @Override
    public void onFail(TResult takeResult, String msg) {
        ToastUtils.show(AppContext.context, "照片获取失败，" + msg);
    }

    /**
     * Delivered on the main thread; only the TAB_ME_REFRESH code changes anything, and it changes
     * only the status label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage msg) {
        if (EventMessage.EVENT_CODE_TAB_ME_REFRESH == msg.getCode()) {
            // Data that is not a number (other screens post "" or nothing) and values outside 0 to
            // 3 leave the label as it is.
            switch (String.valueOf(msg.getData()).matches("\\d+") ? Integer.parseInt(msg.getData().toString()) : -1) {
                // Data "2" matches \d+, parses to 2 and gives 已回国; data "12" parses to 12 and
                // matches no case. These labels differ from loadUserInfo's, which shows 待认证 for
                // status 1 or 2.
                case 0: //想留学
                    stateView.setText("想留学");
                    break;
                case 1: //在海外

                    stateView.setText("在海外");
                    break;
                case 2: //已回国

                    stateView.setText("已回国");

                    break;
                case 3:
                    stateView.setText("游客");

                    break;
            }
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        setTitle("修改个人信息");
        headImage = (ImageView) findViewById(R.id.img);
        nameEdit = (EmojiconEditText) findViewById(R.id.name_tv);
        InputFilter[] filters = {new MaxLengthInputFilter(16)};
        nameEdit.setFilters(new InputFilter[]{});
        sexView = (TextView) findViewById(R.id.sex_tv);
        stateView = (TextView) findViewById(R.id.state_tv);
        clearButton = (ImageView) findViewById(R.id.clear_img);
        findViewById(R.id.img_layout).setOnClickListener(this);
        findViewById(R.id.nick_name_layout).setOnClickListener(this);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.logo_layout).setOnClickListener(this);
        findViewById(R.id.state_layout).setOnClickListener(this);

        clearButton.setOnClickListener(this);
        nameEdit.setOnClickListener(this);


        // Confirm closes at once when gender, nickname and portrait all equal the session record.
        // It refuses an empty nickname. Otherwise it sends all three fields, even those left
        // unchanged, and the reply arrives in the MODIFY_USER_INFO branch of readSuccess.
        setRightTV("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断有没有改变
                LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(AppContext.context);
                if (userInfo.getGender().equals(gender) &&
                        userInfo.getNickName().equals(nameEdit.getText().toString()) &&
                        portraitUrl.equals(userInfo.getPortrait())) {
                    finish();
                    return;
                }
                if (StringUtils.isEmpty(nameEdit.getText().toString())) {
                    ToastUtils.show(AppContext.context, "昵称不能为空");
                    return;
                }
                // The request takes its gender and portrait from the fields, which the dialogs and
                // the upload keep current.
                CommonMap params = new CommonMap(AppContext.context);
                params.put("gender", gender);
                params.put("nickName", ModifyUserInformationActivity.this.nameEdit.getText().toString());
                params.put("portrait", portraitUrl);
                sendHttpPostRequest(ApiUrls.MODIFY_USER_INFO, params);
                setLoadingText("");
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = nameEdit.getText();
                String spToStr = editable.toString();
                // The limit counts encoded bytes, not characters; with UTF-8, Android's default
                // charset, 24 bytes hold 24 ASCII letters or 8 common Chinese characters at 3
                // bytes each.
                if (spToStr.getBytes().length > 24) {
                    ToastUtils.show(AppContext.context, "超出长度限制");
                    // setText resets the selection, so the cursor end is saved first and then
                    // clamped; a cursor at 10 in a text cut to 8 characters moves to 8.
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    //截取新字符串
                    String newStr = StringUtils.subStringByBytes(spToStr, 24);
                    // Setting the text fires this watcher again, but the truncated text is within
                    // 24 bytes, so the second pass changes nothing.
                    nameEdit.setText(newStr);
                    editable = nameEdit.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the field has text and focus, so clearing the
                // text hides it again.
                if (StringUtils.isNotEmpty(nameEdit.getText().toString()) && nameEdit.isFocused()) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                // The cursor moves to the end after every change, including the truncation above.
                nameEdit.setSelection(nameEdit.getText().toString().length());

            }
        });


        // The clear icon starts hidden; tapping the name row or editing while focused shows it.
        clearButton.setVisibility(View.GONE);
    }

    @Override
    protected void init() {
        // loadUserInfo writes into the views bound in findViews, so those must already be set; the
        // handler is created before any upload reply can use it.
        super.init();
        portraitHandler = new PortraitHandler(this);
        loadUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The photo helper needs the camera, gallery and crop results passed through here to
        // finish and call onSuccess or onFail.
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPicker != null) {
            photoPicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees each click first, then the view id picks the action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.img_layout:
                showPhotoDialog();
                break;
            case R.id.clear_img:
                // Emptying the text makes the watcher's afterTextChanged hide the clear icon.
                nameEdit.setText("");
                nameEdit.setSelection(0);
                break;
            case R.id.nick_name_layout:
            case R.id.name_tv:

                // The row and the field itself share this branch: it makes the field focusable,
                // focuses it and opens the keyboard.
                clearButton.setVisibility(View.VISIBLE);
                nameEdit.setFocusable(true);
                nameEdit.requestFocus();
                nameEdit.setFocusableInTouchMode(true);
                showKeyboard(nameEdit);
                break;
            case R.id.sex_layout:
                showGenderDialog();
                break;
            case R.id.logo_layout:
                startActivity(new Intent(this, UserOrgListActivity.class));
                break;
            case R.id.state_layout: //修改留学身份
                // Opens the status screen with LAUNCH_TYPE 0 to change the study status.
                Intent intent = new Intent(AppContext.context, SeaXActivity.class);
                intent.putExtra("LAUNCH_TYPE", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to, and keeping a reference to, a destroyed
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void readError(String url, String msg) {
        super.readError(url, msg);
    }

    @Override
    protected void readSuccess(final String json, final String url) {
        // This check makes the rest of the method run on the main thread: an upload reply on
        // another thread is posted back here and that call is then dropped.
        if (ApiUrls.UPLOAD_FILE.equals(url) && Looper.myLooper() != Looper.getMainLooper()) {
            // postFile answers on an OkHttp thread; toasts and views need the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readSuccess(json, url);
                }
            });
            return;
        }
        // For uploads the base handling also runs on the main thread, because the re-post happens
        // before this call.
        super.readSuccess(json, url);
        if (ApiUrls.UPLOAD_FILE.equals(url)) {
            // An empty reply, an unparsable body, an event other than "0000" or an empty URL each
            // show a toast and leave portraitUrl unchanged.
            if (StringUtils.isEmpty(json)) {
                ToastUtils.show(AppContext.context, "上传头像失败");
                return;
            }
            UploadBean bean = JSONHelper.getObject(json, UploadBean.class);
            if (bean == null) {
                ToastUtils.show(AppContext.context, "上传头像失败");
                return;
            }
            if (!bean.getEvent().equals("0000")) {
                ToastUtils.show(AppContext.context, "上传头像失败," + bean.getMessage());
                return;
            } else {
                if (StringUtils.isEmpty(bean.getData().getUrl())) {
                    ToastUtils.show(AppContext.context, "上传头像失败");
                    return;
                } else {
                    // From now on portraitUrl differs from the session record, so confirm will
                    // send the new portrait; the server keeps it only after confirm succeeds.
                    portraitUrl = bean.getData().getUrl();
                    // Redraws through the weakly held handler instead of touching headImage
                    // directly.
                    portraitHandler.sendEmptyMessage(0);
                }
            }
        } else if (ApiUrls.MODIFY_USER_INFO.equals(url)) {
            if (StringUtils.isEmpty(json)) {
                ToastUtils.show(AppContext.context, "修改失败");
                return;
            }
            CommonConfirmBean bean = JSONHelper.getObject(json, CommonConfirmBean.class);
            if (bean == null) {
                ToastUtils.show(AppContext.context, "修改失败");
                return;
            }
            // A failed modify shows the server's own message and keeps the screen open.
            if (!bean.getEvent().equals("0000")) {
                ToastUtils.show(AppContext.context, bean.getMessage().toString());
                return;
            } else {
                ToastUtils.show(AppContext.context, "修改成功");
                // The session record receives the same three values that were sent, so reopening
                // the screen shows them.
                LoginBean.DataBean.UserInfoBean userInfo = UserSession.getUserInfo(AppContext.context);

                userInfo.setPortrait(portraitUrl);
                userInfo.setNickName(nameEdit.getText().toString() + "");
                userInfo.setGender(gender);
                UserSession.saveUserInfo(AppContext.context, userInfo);
                // The refresh code posted here is not the TAB_ME_REFRESH code that onEventMessage
                // handles, so this screen ignores its own event.
                EventBus.getDefault().post(new EventMessage(EventMessage.EVENT_CODE_REFRESH_USER_INFO, "更新用户信息"));
                finish();


            }
        }
    }

    /**
     * This handler is static and holds the activity only weakly. It reaches the URL through the
     * static field and the image view through the activity, and it draws only while the activity
     * is still reachable.
     */
    static class PortraitHandler extends Handler {
        /**
         * Only init creates a handler, passing this activity, which makes the cast in
         * handleMessage hold.
         */
        WeakReference<Activity> activityRef;

        public PortraitHandler(Activity activity) {
            this.activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message's what is never read; any message redraws the portrait from the static
            // URL, and nothing happens once the activity has been collected.
            Activity activity = activityRef.get();
            if (activity != null) {
                ImageLoader2.loadImage(AppContext.context, portraitUrl,
                        ((ModifyUserInformationActivity) activity).headImage);

            }
        }

    }
}
