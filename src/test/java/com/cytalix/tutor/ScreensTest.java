/*
 * Opens every activity the manifest declares, each with an intent built the way its callers build
 * it. It checks that each one reaches the resumed state and stays open unless it is listed in
 * CLOSING. setUp creates a fresh server and logs in user 7002. screens() then builds the intents,
 * partly from rows in the server's store read through bean(). The single test first compares the
 * map's keys with the manifest, then drives each screen through AppDriver. Check failures, thrown
 * errors and uncaught exceptions from any thread are collected per screen and reported together in
 * one assertion, so one broken screen does not hide the others.
 */
package com.cytalix.tutor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brabevel.common.utils.JSONHelper;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.bean.AboutTaBean;
import com.cytalix.tutor.bean.CountryBean;
import com.cytalix.tutor.bean.InviteItemBean;
import com.cytalix.tutor.bean.InviteThemeBean;
import com.cytalix.tutor.bean.LiveBean;
import com.cytalix.tutor.bean.LoginBean;
import com.cytalix.tutor.bean.MilieuBean;
import com.cytalix.tutor.bean.PictureSelectBean;
import com.cytalix.tutor.bean.UserCenterBean;
import com.cytalix.tutor.bean.UserMessageBean;
import com.cytalix.tutor.bean.UserOrgLogoBean;
import com.cytalix.tutor.bean.WebViewBean;
import com.cytalix.tutor.bean.dto.LiveExperienceBean;
import com.cytalix.tutor.component.imagepicker.bean.ImageItem;
import com.cytalix.tutor.component.imagepicker.ui.ImageGridActivity;
import com.cytalix.tutor.component.imagepicker.ui.ImagePreviewDelActivity;
import com.cytalix.tutor.ui.activity.*;
import com.cytalix.tutor.ui.base.LHBaseWebViewActivity;
import com.cytalix.tutor.ui.base.LHBaseWebViewForOrgActivity;
import com.cytalix.tutor.utils.GroupConversationActivity;
import com.cytalix.tutor.voice.VoiceActivity;
import com.cytalix.tutor.voice.VoiceInstauctionsActivity;
import com.cytalix.tutor.wxapi.WXEntryActivity;
import com.cytalix.tutor.wxapi.WXPayEntryActivity;
import com.aliyun.demo.recorder.AliyunVideoRecorder;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every screen of the manifest opens with the intent its callers send, against the stand-in server, and closes. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest
{
    /**
     * Server from TestServer.fresh(). Its store supplies the rows that bean() turns into extras,
     * and its host() is the prefix of every file URL in screens().
     */
    private StubServer server;
    private Application app;

    /**
     * Runs before each test method, so every test gets its own server and a logged-in session.
     */
    @Before
    public void setUp() throws Exception
    {
        // The server is created first because screens() and the test both read its store and host.
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // The test repeats this login before each screen, so every screen starts from the same
        // logged-in user.
        TestServer.login(app, "7002");
    }

    /** A stored row as the bean the app parses it into. */
    private <T> T bean(String collection, String key, String id, Class<T> type)
    {
        // Finds the row whose key field equals id and serialises it to JSON. It then replaces each
        // {host} placeholder with this server's host, so URLs in the row point here, and parses
        // the result with JSONHelper. For example, bean("activities", "activityId", "5201",
        // LiveBean.class) yields the LiveBean later passed as live_bean.
        return JSONHelper.getObject(server.store().find(collection, key, id).toJSONString().replace("{host}", server.host()), type);
    }

    private Intent intent(Class<? extends Activity> screen)
    {
        // Explicit intent with no extras, for screens that read nothing from their caller.
        return new Intent(app, screen);
    }

    /** The intent a static helper of the app starts from a screen. */
    private Intent startedBy(java.util.function.Consumer<Activity> helper)
    {
        // A bare platform Activity, brought up through setup(), acts as the caller, so the helper
        // starts from a created and resumed Activity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        helper.accept(caller);
        // Robolectric records startActivity calls on the shadow instead of launching them; this
        // returns the recorded intent, or null if the helper started nothing.
        return shadowOf(caller).getNextStartedActivity();
    }

    private WebViewBean page(String url)
    {
        // Serializable bean that the web view screens read from the BASE_WEB_VIEW_BEAN extra,
        // holding the given URL and a fixed title.
        WebViewBean page = new WebViewBean();
        page.setUrl(url);
        page.setTitle("页面");
        return page;
    }

    /** Each screen with the intent one of its callers sends. */
    private Map<Class<? extends Activity>, Intent> screens() throws Exception
    {
        // Every URL below is built on host, for example host + "/files/share.html", so screens
        // load files from this server.
        String host = server.host();
        // A relative path made absolute against the working directory, for screens that take a
        // local picture path rather than a URL.
        String picture = new File("stubs/server/files/portrait_7004.png").getAbsolutePath();
        // One selected picture, wrapped in an ArrayList so the list goes into the intent as a
        // Serializable extra.
        PictureSelectBean selected = new PictureSelectBean();
        selected.setPath(picture);
        selected.setSelected(true);
        ArrayList<PictureSelectBean> pictures = new ArrayList<>(Arrays.asList(selected));
        ImageItem item = new ImageItem();
        item.path = picture;
        ArrayList<ImageItem> items = new ArrayList<>(Arrays.asList(item));
        // The same picture as a server URL, for screens that take image URLs.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(host + "/files/portrait_7004.png"));
        // Rows 5201 and 2201 are read once and reused by several screens below, so those screens
        // all see the same activity and post.
        LiveBean live = bean("activities", "activityId", "5201", LiveBean.class);
        MilieuBean post = bean("dynamics", "xid", "2201", MilieuBean.class);
        // Extras for OrganizationActivity, added to its intent with putExtras.
        Bundle org = new Bundle();
        org.putString("title", "");
        org.putString("url", host + "/files/share.html");
        org.putString("back_text", "返回");
        org.putBoolean("is_token", true);
        org.putBoolean("is_hide_bar", true);

        // LinkedHashMap keeps insertion order, so screens open in the order listed here and the
        // failure report follows that order. Each key must match a manifest entry.
        Map<Class<? extends Activity>, Intent> s = new LinkedHashMap<>();
        s.put(SplashActivity.class, intent(SplashActivity.class));
        s.put(ADActivity.class, intent(ADActivity.class));
        s.put(MainActivity.class, intent(MainActivity.class));
        s.put(LoginActivity.class, intent(LoginActivity.class));
        // The LoginBean is parsed from inline JSON, not from the store; its user info holds only a
        // nickname, an openId and a unionId.
        s.put(BindIDActivity.class, intent(BindIDActivity.class).putExtra("LOGIN_BEAN", JSONHelper.getObject("{\"event\":\"0009\",\"data\":"
                + "{\"userInfo\":{\"nickName\":\"新用户\",\"openId\":\"wx-openid-1900\",\"unionId\":\"wx-unionid-1900\"}}}", LoginBean.class)));
        s.put(SelectCountryCodeActivity.class, intent(SelectCountryCodeActivity.class).putExtra("SELECTED_POSITION", 0));
        s.put(ChangePasswordActivity.class, intent(ChangePasswordActivity.class));
        s.put(ChangePhoneActivity.class, intent(ChangePhoneActivity.class));
        s.put(UserSettingActivity.class, intent(UserSettingActivity.class));
        s.put(PrivacySettingActivity.class, intent(PrivacySettingActivity.class));
        s.put(AboutCytaLixActivity.class, intent(AboutCytaLixActivity.class));
        // An auth response with errCode set to user-cancelled. AppDriver.weChatAnswer builds
        // WXEntryActivity's intent from it, and that screen is listed in CLOSING.
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp auth = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        auth.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        s.put(WXEntryActivity.class, AppDriver.weChatAnswer(WXEntryActivity.class, auth));
        s.put(SchoolListActivity.class, intent(SchoolListActivity.class));
        s.put(SearchSchoolActivity.class, intent(SearchSchoolActivity.class));
        s.put(SchoolPagerActivity.class, intent(SchoolPagerActivity.class).putExtra("SCHOOL_ID", "4101"));
        s.put(OrganizationListActivity.class, intent(OrganizationListActivity.class));
        s.put(OrganizationPagerActivity.class, intent(OrganizationPagerActivity.class).putExtra("USER_ID", "4301"));
        s.put(OrganizationActivity.class, intent(OrganizationActivity.class).putExtras(org));
        // apply is shared: JoinOrgLicenceActivity gets the same web view bean plus an apply_url
        // extra.
        Bundle apply = new Bundle();
        apply.putSerializable("BASE_WEB_VIEW_BEAN", page(host + "/files/share.html"));
        s.put(ApplyOrgActivity.class, intent(ApplyOrgActivity.class).putExtras(apply));
        s.put(JoinOrgLicenceActivity.class, intent(JoinOrgLicenceActivity.class).putExtras(apply).putExtra("apply_url", host + "/files/share.html"));
        s.put(PrivilegeMeActivity.class, intent(PrivilegeMeActivity.class));
        s.put(AmbassadorApplyTipActivity.class, intent(AmbassadorApplyTipActivity.class).putExtra("logo_url", host + "/files/portrait_7004.png"));
        s.put(AmbassadorApplyActivity.class, intent(AmbassadorApplyActivity.class).putExtra("logo_url", host + "/files/portrait_7004.png"));
        s.put(AmbassadorApplySuccessActivity.class, intent(AmbassadorApplySuccessActivity.class));
        // An empty LiveExperienceBean, so this screen opens with none of its fields set.
        s.put(PersonExperienceActivity.class, intent(PersonExperienceActivity.class).putExtra("experience", new LiveExperienceBean()));
        // index 0 selects the only URL in urls.
        s.put(PreviewImgActivity.class, intent(PreviewImgActivity.class).putExtra("index", 0).putStringArrayListExtra("img_path", urls));
        s.put(AmbassadorTip.class, intent(AmbassadorTip.class));
        s.put(AmbassadorLivesActivity.class, intent(AmbassadorLivesActivity.class));
        // Built by the screen's own static factory, as its callers build it, so the extra keys are
        // the ones the screen reads.
        s.put(WitterDetailActivity.class, WitterDetailActivity.newIntentByWitterId(app, "2201", "2002", "5"));
        s.put(WitterPictureBrowseActivity.class, WitterPictureBrowseActivity.newIntent(app, post, 0));
        // IMGS is passed here as a single URL string, not as a list.
        s.put(PictureBrowseActivity.class, intent(PictureBrowseActivity.class).putExtra("IMGS", urls.get(0)).putExtra("current_index", 0));
        s.put(PublishSelectActivity.class, intent(PublishSelectActivity.class));
        s.put(PublishMeActivity.class, intent(PublishMeActivity.class).putExtra("type", "5").putExtra("open_type", 1));
        s.put(PoiAroundSearchActivity.class, intent(PoiAroundSearchActivity.class));
        s.put(SelectPictureActivity.class, intent(SelectPictureActivity.class).putExtra("max_size", 9));
        s.put(SelectPicturesPreviewActivity.class, intent(SelectPicturesPreviewActivity.class).putExtra("pic_list", pictures));
        s.put(AddPhotoPreviewActivity.class, intent(AddPhotoPreviewActivity.class).putExtra("select_list", pictures).putExtra("index", 0));
        s.put(ShareAppletActivity.class, intent(ShareAppletActivity.class));
        Bundle invite = new Bundle();
        invite.putSerializable("BASE_WEB_VIEW_BEAN", page(host + "/files/share.html?type=5&xid=5001"));
        // The invite comes from stored row 5001, and the web view URL carries the same id as
        // xid=5001, so both extras describe one invite.
        s.put(InviteDetailWebView.class, intent(InviteDetailWebView.class)
                .putExtra("INVITE_BEAN", bean("invites", "inviteId", "5001", InviteItemBean.class)).putExtras(invite));
        s.put(InviteThemeSelectActivity.class, intent(InviteThemeSelectActivity.class));
        s.put(InviteLeadActivity1.class, intent(InviteLeadActivity1.class).putExtra("invite_theme", "读书").putExtra("invite_theme_id", "5101"));
        s.put(InviteTimeSelectActivity.class, intent(InviteTimeSelectActivity.class));
        s.put(InviteRequireActivity.class, intent(InviteRequireActivity.class).putExtra("invite_require", "").putExtra("invite_limited", false));
        s.put(BaiDuMapPickActivity.class, intent(BaiDuMapPickActivity.class));
        s.put(PoiMapActivity.class, intent(PoiMapActivity.class));
        s.put(InviteActivity.class, intent(InviteActivity.class));
        s.put(LiveDetailActivity.class, intent(LiveDetailActivity.class).putExtra("live_id", "5201").putExtra("source", "2"));
        // activity_id 5201 is the same id as the stored row that live was read from.
        s.put(SelectTicketTypeActivity.class, intent(SelectTicketTypeActivity.class).putExtra("activity_id", "5201").putExtra("live_bean", live));
        // Carries the same activity id and live bean as the ticket screen above, plus ticket_id
        // 5301.
        s.put(LiveSignUpInfoActivity.class, intent(LiveSignUpInfoActivity.class).putExtra("activity_id", "5201").putExtra("ticket_id", "5301")
                .putExtra("live_bean", live));
        s.put(ProblemDetailWebViewActivity.class, intent(ProblemDetailWebViewActivity.class).putExtra("url", host + "/files/share.html")
                .putExtra("title", "在线围观"));
        s.put(UserOutDoorSortActivity.class, intent(UserOutDoorSortActivity.class));
        s.put(UserOutDoorListActivity.class, intent(UserOutDoorListActivity.class));
        s.put(SignInActivity.class, intent(SignInActivity.class));
        // Same pattern as the auth answer: a cancelled payment response, and WXPayEntryActivity is
        // also listed in CLOSING.
        com.tencent.mm.opensdk.modelpay.PayResp pay = new com.tencent.mm.opensdk.modelpay.PayResp();
        pay.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        s.put(WXPayEntryActivity.class, AppDriver.weChatAnswer(WXPayEntryActivity.class, pay));
        s.put(ModifyUserInformationActivity.class, intent(ModifyUserInformationActivity.class));
        s.put(SeaXActivity.class, intent(SeaXActivity.class).putExtra("LAUNCH_TYPE", 0));
        s.put(PreSeaXActivity.class, intent(PreSeaXActivity.class).putExtra("LAUNCH_TYPE", 1));
        s.put(CountryActivity.class, intent(CountryActivity.class));
        s.put(CountryForPreInfoActivity.class, intent(CountryForPreInfoActivity.class));
        // Country row 61 is read once and reused by UniversityActivity2 under the key country.
        CountryBean country = bean("countries", "countryid", "61", CountryBean.class);
        s.put(SchoolForPreInfoActivity.class, intent(SchoolForPreInfoActivity.class).putExtra("country_bean", country));
        s.put(ProfessionActivity.class, intent(ProfessionActivity.class));
        s.put(IdentityAuditActivity.class, intent(IdentityAuditActivity.class));
        s.put(IdentificationTipActivity.class, intent(IdentificationTipActivity.class));
        s.put(IntroduceMeActivity.class, intent(IntroduceMeActivity.class));
        // work_exp is the stored work experience row 6851, parsed into the nested bean type.
        s.put(AddWorkExperienceActivity.class, intent(AddWorkExperienceActivity.class)
                .putExtra("work_exp", bean("workExps", "xid", "6851", AboutTaBean.DataBean.WorkExpBean.class)));
        s.put(IndustrySelectedActivity.class, intent(IndustrySelectedActivity.class).putExtra("lastName", "投资"));
        s.put(UserCenterPagerActivity.class, intent(UserCenterPagerActivity.class).putExtra("other_user_id", "7001"));
        // user_info is the stored row for user 7001, the same user as USER_ID.
        s.put(UserDynamicSortActivity.class, intent(UserDynamicSortActivity.class).putExtra("USER_ID", "7001").putExtra("role", "0")
                .putExtra("index", 1).putExtra("user_name", "")
                .putExtra("user_info", bean("users", "userId", "7001", UserCenterBean.DataBean.UserInfoBean.class)));
        s.put(UserFansListActivity.class, intent(UserFansListActivity.class));
        // USER_ID here is 7002, the logged-in user, while the other user pages use 7001.
        s.put(VisitorListActivity.class, intent(VisitorListActivity.class).putExtra("USER_ID", "7002").putExtra("role", "0"));
        s.put(UserOrgListActivity.class, intent(UserOrgListActivity.class));
        // A single badge row, 6701, put in an ArrayList so the list travels as a Serializable
        // extra.
        s.put(UserGetBadgeActivity.class, intent(UserGetBadgeActivity.class)
                .putExtra("badge_list", new ArrayList<>(Arrays.asList(bean("userBadges", "id", "6701", UserOrgLogoBean.DataBean.ListBean.class)))));
        s.put(InnerSingleFragmentActivity.class, intent(InnerSingleFragmentActivity.class).putExtra("FRAGMENT_NAME", "user_invitation"));
        s.put(NewsWebViewActivity.class, intent(NewsWebViewActivity.class).putExtra("URL", host + "/files/news_3201.html").putExtra("NEWS_ID", "3201"));
        s.put(NewsCommentListActivity.class, intent(NewsCommentListActivity.class).putExtra("news_id", "3201"));
        s.put(NewsCommentReplyListActivity.class, intent(NewsCommentReplyListActivity.class).putExtra("comment_id", "3301")
                .putExtra("comment_count", 1).putExtra("click_pos", 0));
        s.put(TimesLabelListActivity.class, intent(TimesLabelListActivity.class).putExtra("index", "招聘"));
        // Built by the screen's own static factory, so the extras match what the screen reads.
        s.put(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3405"));
        s.put(UserQuestionListActivity.class, intent(UserQuestionListActivity.class));
        s.put(AnswerSetupActivity.class, intent(AnswerSetupActivity.class));
        s.put(ChargeListActivity.class, intent(ChargeListActivity.class));
        s.put(FriendSearchActivity.class, intent(FriendSearchActivity.class));
        s.put(ContractActivity.class, intent(ContractActivity.class));
        s.put(LocalContactsActivity.class, intent(LocalContactsActivity.class));
        s.put(MessageActivity.class, intent(MessageActivity.class).putExtra("im_count", 0));
        s.put(LetterDetailActivity.class, intent(LetterDetailActivity.class).putExtra("USER_ID", "7001").putExtra("USER_NAME", "")
                .putExtra("canMsg", "1"));
        s.put(WitterReplyListActivity.class, intent(WitterReplyListActivity.class).putExtra("SIZE", 0));
        s.put(UserMessageListActivity.class, intent(UserMessageListActivity.class));
        s.put(UserMessageDetailActivity.class, intent(UserMessageDetailActivity.class)
                .putExtra("MESSAGE_BEAN", bean("notices", "id", "7401", UserMessageBean.DataBean.ListBean.class)));
        s.put(GroupConversationActivity.class, intent(GroupConversationActivity.class));
        // This chat screen and the three group screens below all use group_7801 and id 7801.
        s.put(ChatActivity.class, intent(ChatActivity.class).putExtra("chatType", 2).putExtra("LIVE_ID", "7801").putExtra("userId", "group_7801"));
        s.put(IMGroupSettingActivity.class, intent(IMGroupSettingActivity.class).putExtra("X_ID", "7801").putExtra("GROUP_ID", "group_7801")
                .putExtra("GROUP_TYPE", "1"));
        // GROUP_TYPE is an int here but the string "1" for the neighbouring group screens; each
        // extra's type has to match how that screen reads it.
        s.put(IMGroupAllMemberActivity.class, intent(IMGroupAllMemberActivity.class).putExtra("GROUP_ID", "group_7801").putExtra("GROUP_TYPE", 1));
        s.put(GroupMemberListActivity.class, intent(GroupMemberListActivity.class).putExtra("X_ID", "7801").putExtra("GROUP_ID", "group_7801")
                .putExtra("GROUP_TYPE", "1"));
        s.put(SinglePictureConfirmActivity.class, intent(SinglePictureConfirmActivity.class).putExtra("path", picture));
        s.put(ImagePreviewActivity.class, intent(ImagePreviewActivity.class).putExtra("path", picture));
        s.put(VoiceActivity.class, intent(VoiceActivity.class));
        s.put(VoiceInstauctionsActivity.class, intent(VoiceInstauctionsActivity.class));
        Bundle web = new Bundle();
        web.putSerializable("BASE_WEB_VIEW_BEAN", page(host + "/files/discovery_privilege.html"));
        s.put(LHBaseWebViewActivity.class, intent(LHBaseWebViewActivity.class).putExtras(web));
        s.put(LHBaseWebViewForOrgActivity.class, intent(LHBaseWebViewForOrgActivity.class).putExtras(web));
        // The share extras come from the post read from row 2201: its description, xid, type and
        // getImgUrlZip value.
        s.put(CommonWebViewWithShareActivity.class, intent(CommonWebViewWithShareActivity.class).putExtra("EXTRA_URL", host + "/files/share.html")
                .putExtra("SHARE_TITLE", post.getDesc()).putExtra("COMMON_ID", post.getXid()).putExtra("COMMON_TYPE", post.getType())
                .putExtra("SHARE_IMG", post.getImgUrlZip()));
        // Built by the screen's own static factory with a title and a page URL.
        s.put(MilieuDetailActivity.class, MilieuDetailActivity.newIntent(app, "详情", host + "/files/share.html"));
        s.put(FullScreenActivity.class, intent(FullScreenActivity.class).putExtra("url", host + "/files/feed_2204.mp4"));
        // The key is the screen's own URL_EXTRA_KEY constant, so it cannot drift from what the
        // screen reads.
        s.put(FullScreenPlayerActivity.class, intent(FullScreenPlayerActivity.class).putExtra(FullScreenPlayerActivity.URL_EXTRA_KEY, host + "/files/feed_2204.mp4"));
        s.put(SelectPublishTypeActivity.class, intent(SelectPublishTypeActivity.class));
        s.put(ALVideoUploadActivity.class, intent(ALVideoUploadActivity.class).putExtra("IS_QUAN_ZI_OPEN", false));
        s.put(RecordActivity.class, intent(RecordActivity.class));
        s.put(ScanQRCodeActivity.class, intent(ScanQRCodeActivity.class).putExtra("image_url", host + "/files/qr_bridge.png"));
        s.put(UniversityActivity.class, intent(UniversityActivity.class));
        s.put(UniversityActivity2.class, intent(UniversityActivity2.class).putExtra("country", country));
        s.put(PoiAroundSearchV2Activity.class, intent(PoiAroundSearchV2Activity.class));
        s.put(UserFormListActivity.class, intent(UserFormListActivity.class));
        s.put(MeMainActivity.class, intent(MeMainActivity.class).putExtra("other_user_id", "7001"));
        s.put(LiveSignUpInfoActivityV2.class, intent(LiveSignUpInfoActivityV2.class).putExtra("activity_id", "5201").putExtra("ticket_id", "5301")
                .putExtra("live_bean", live));
        s.put(InviteThemeActivity.class, intent(InviteThemeActivity.class).putExtra("LAUNCH_TYPE", 1)
                .putExtra("THEME_BEAN", bean("inviteThemes", "topicId", "5101", InviteThemeBean.class)));
        s.put(GroupListActivity.class, intent(GroupListActivity.class));
        s.put(GroupsListActivity.class, intent(GroupsListActivity.class));
        s.put(LiveDetailAmbActivity.class, intent(LiveDetailAmbActivity.class));
        s.put(CheckUserCertificateActivity.class, intent(CheckUserCertificateActivity.class));
        s.put(PickerActivity.class, intent(PickerActivity.class));
        s.put(EaseConversationListActivity.class, intent(EaseConversationListActivity.class));
        s.put(GroupsActivity.class, intent(GroupsActivity.class));
        // Creates a group through the chat SDK's group manager with member 7001 and keeps its id.
        // This runs while the map is built, before any screen opens, so PickAtUserActivity gets
        // the id of a group that already exists.
        String group = com.hyphenate.chat.EMClient.getInstance().groupManager().createGroup("海归读书会", "", new String[]{"7001"}, "", null)
                .getGroupId();
        s.put(PickAtUserActivity.class, intent(PickAtUserActivity.class).putExtra("groupId", group));
        s.put(PickContactNoCheckboxActivity.class, intent(PickContactNoCheckboxActivity.class));
        // InviteLeadActivity, the caller of the picker's screens, sets up the picker first.
        s.put(InviteLeadActivity.class, intent(InviteLeadActivity.class));
        s.put(ImageGridActivity.class, intent(ImageGridActivity.class));
        s.put(ImagePreviewDelActivity.class, intent(ImagePreviewDelActivity.class).putExtra("extra_image_items", items)
                .putExtra("selected_image_position", 0).putExtra("extra_from_items", true));
        // TedPermission's check() starts the library's own activity. startedBy captures that
        // intent instead of building one by hand, so its extras are exactly the library's.
        s.put(TedPermissionActivity.class, startedBy(a -> new com.gun0912.tedpermission.TedPermission(a)
                .setPermissionListener(new com.gun0912.tedpermission.PermissionListener()
                {
                    public void onPermissionGranted() {}
                    public void onPermissionDenied(ArrayList<String> denied) {}
                }).setPermissions(android.Manifest.permission.CAMERA).check()));
        // The recorder's intent is captured the same way, from startRecordForResult with request
        // code 1 and builder default parameters.
        s.put(AliyunVideoRecorder.class, startedBy(a -> AliyunVideoRecorder.startRecordForResult(a, 1,
                new com.aliyun.struct.snap.AliyunSnapVideoParam.Builder().build())));
        return s;
    }

    /** Screens that may close themselves at once, as their callers expect: they answer, or move on to the next screen. */
    private static final Set<Class<?>> CLOSING = new HashSet<>(Arrays.<Class<?>>asList(SplashActivity.class, WXEntryActivity.class, WXPayEntryActivity.class,
            AliyunVideoRecorder.class));

    /**
     * Runs every screen even after earlier failures and asserts once at the end, so the report
     * lists every broken screen.
     */
    @Test
    public void everyScreenOpensWithItsCallersIntent() throws Exception
    {
        // GET_ACTIVITIES fills the activities array with one entry per declared activity.
        ActivityInfo[] manifest = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        Map<Class<? extends Activity>, Intent> screens = screens();
        // Equal sizes, plus every declared class being a key, mean the map holds exactly the
        // manifest's activities. An activity added to the manifest without an entry here fails at
        // this point.
        assertEquals(manifest.length, screens.size());
        for (ActivityInfo declared : manifest)
        {
            // Class.forName throws for a declared name that has no class, which fails the test. A
            // missing key fails with the declared name as the message.
            assertTrue(declared.name, screens.containsKey(Class.forName(declared.name)));
        }
        List<Activity> resumed = new ArrayList<>();
        // Records each activity that reaches onResume, so the loop can tell whether a screen got
        // that far. The list is never cleared, which works because each check looks for one
        // specific instance.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            public void onActivityResumed(Activity activity) { resumed.add(activity); }
            public void onActivityCreated(Activity activity, Bundle state) {}
            public void onActivityStarted(Activity activity) {}
            public void onActivityPaused(Activity activity) {}
            public void onActivityStopped(Activity activity) {}
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
            public void onActivityDestroyed(Activity activity) {}
        });
        // Done once, before the loop, so every screen sees the same stored phoneContacts rows.
        AppDriver.addPhoneContacts(server.store().all("phoneContacts"));
        // Copy-on-write, because the handler may add entries from other threads while the loop
        // reads and clears the list.
        List<String> crashes = new java.util.concurrent.CopyOnWriteArrayList<>();
        // The previous default handler is kept so it can be restored after the loop.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A thread that dies with an uncaught exception is recorded by thread name with a
        // shortened trace, instead of going to the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(thread.getName() + ": " + trace(e)));
        List<String> failed = new ArrayList<>();
        for (Map.Entry<Class<? extends Activity>, Intent> screen : screens.entrySet())
        {
            String name = screen.getKey().getSimpleName();
            // Logs in again before each screen, as setUp does, so each screen starts logged in as
            // 7002.
            TestServer.login(app, "7002");
            try
            {
                // The checks below run only after settle returns.
                Activity activity = AppDriver.open(screen.getKey(), screen.getValue());
                AppDriver.settle();
                // A screen that never resumed counts as failed, even one listed in CLOSING.
                if (!resumed.contains(activity))
                {
                    failed.add(name + ": not resumed");
                }
                else if (activity.isFinishing() && !CLOSING.contains(screen.getKey()))
                {
                    // Finishing right after resume is a failure only for screens outside CLOSING.
                    // The last toast is added to the message, since it may tell why the screen
                    // closed.
                    failed.add(name + ": finished at once, toast " + AppDriver.lastToast());
                }
                // Runs after a failed check too, so the next screen does not open on top of this
                // one. An exception here is caught below like any other.
                AppDriver.close(activity);
            }
            catch (Throwable e)
            {
                // Any Throwable from opening, checking or closing becomes one entry for this
                // screen, and the loop moves on.
                failed.add(name + ": " + trace(e));
            }
            // Crashes recorded during this screen are charged to it, then cleared so they are not
            // charged to the next screen as well.
            for (String crash : crashes)
            {
                failed.add(name + ", in " + crash);
            }
            crashes.clear();
        }
        // Every Throwable inside the loop is caught, so the previous handler is restored once the
        // last screen is done.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        // The joined list is the assertion message, so a single failure shows every broken screen,
        // one line each, starting with its simple name.
        assertEquals(String.join("\n", failed), 0, failed.size());
    }

    private static String trace(Throwable e)
    {
        // printStackTrace writes into the StringWriter so the trace becomes a string for the
        // report.
        java.io.StringWriter trace = new java.io.StringWriter();
        e.printStackTrace(new java.io.PrintWriter(trace));
        // (?s) lets . match line breaks. The match starts at the first line break, keeps twelve
        // line breaks each with its following line, and drops the rest. A 40-line trace becomes 13
        // lines: the first plus twelve. A trace with fewer than twelve line breaks does not match
        // and stays whole.
        return trace.toString().replaceAll("(?s)((?:\n[^\n]*){12}).*", "$1");
    }
}
