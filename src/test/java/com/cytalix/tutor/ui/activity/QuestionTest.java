/*
 * Robolectric tests of the question screens against a stub server. The screens covered are
 * question detail (playback, praise, comments, load error, blocked state), the question list
 * (recording answers, refusing, sharing while playing) and the paid-answer setup. Answer audio is
 * faked by registering each answer URL with ShadowMediaPlayer and a fixed length. The clock and
 * seek bar can then be checked in mm:ss and milliseconds. Tests that leave a player or progress
 * poller running end by destroying or closing their screen, so later waits are not held up. Each
 * test reads the stub store directly to check what the app sent.
 */
package com.cytalix.tutor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.MainActivity;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;
import com.cytalix.tutor.service.MP3PlayerService;
import com.cytalix.tutor.ui.adapter.FragmentTabAdapter;
import com.cytalix.tutor.utils.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest
{
    /**
     * Stub backend rebuilt for each test in setUp; its store is read to check what the app sent.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        // Every test starts logged in as 3001; answeringNeedsCertification switches to other users
        // later.
        TestServer.login(app, "3001");
    }

    /** The answer plays with its progress and time; praise, a comment and deleting my comment reach the server and the counts. */
    @Test
    public void questionDetail() throws Exception
    {
        JSONObject question = server.store().find("questions", "questionId", "3405");
        // The stored answer URL carries a {host} placeholder. With it replaced, ShadowMediaPlayer
        // is told that address plays for 12000 ms, so the player has a length to report.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question.getString("answerUrl").replace("{host}", server.host())),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        QuestionDetailActivity detail = AppDriver.open(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3405"));
        TextView clock = detail.findViewById(R.id.clock_tv);
        SeekBar seek = detail.findViewById(R.id.seek_bar);
        // Before playing, the clock shows the full length: 12000 ms reads 00:12.
        AppDriver.waitFor(() -> clock.getText().toString().equals("00:12"), 5000);
        detail.findViewById(R.id.play_img).performClick();
        // The clock counts down while playing. Fixed mm:ss strings compare in time order, so a
        // value below 00:12, such as 00:11, together with progress of at least 1000 shows playback
        // moved on.
        AppDriver.waitFor(() -> seek.getProgress() >= 1000 && clock.getText().toString().compareTo("00:12") < 0, 5000);
        // A second tap pauses playback before the praise and comment steps.
        detail.findViewById(R.id.play_img).performClick();

        TextView praise = detail.findViewById(R.id.praise_tv);
        TextView comments = detail.findViewById(R.id.comment_tv);
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        AppDriver.waitFor(() -> praise.getText().toString().equals("2"), 5000);
        // The question object fetched before the screen opened is read here; the test expects the
        // server's new praiser 3001 to show in it.
        assertTrue(question.getJSONArray("favorUsers").contains("3001"));

        assertEquals("2", comments.getText().toString());
        comments.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.editTextBodyLl).getVisibility());
        ((TextView) detail.findViewById(R.id.comment_et)).setText("补充一下");
        detail.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> comments.getText().toString().equals("3"), 5000);
        // The new comment is expected under dynamicsId 3501, not under the question id 3405.
        assertEquals("3501", server.store().find("comments", "content", "补充一下").getString("dynamicsId"));

        // Tapping this reply opens a dialog with a delete action. The checks below expect comment
        // 3702 to be removed and the count to fall back to 2.
        AppDriver.tapText(detail, "宋知远 回复 许晴: 不客气");
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.delete_tv).performClick();
        AppDriver.waitFor(() -> comments.getText().toString().equals("2"), 5000);
        assertNull(server.store().find("comments", "commentId", "3702"));
        // Leaving the screen ends its progress poller, which would hold up later background tasks.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(detail);
    }

    /** A question in state 3 shows only its blocking dialog; its button closes the screen. */
    @Test
    public void blockedQuestionShowsDialog() throws Exception
    {
        QuestionDetailActivity detail = AppDriver.open(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3419"));
        // The blocking dialog appears once question 3419 has loaded, so the test waits for it to
        // show.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("该问题与答案不存在或包含不适宜对外公开的内容"));
        // The screen stays open while the dialog shows; only the dialog's close button finishes
        // it.
        assertFalse(detail.isFinishing());
        AppDriver.clickInDialog("关闭");
        assertTrue(detail.isFinishing());
    }

    /** From the Me tab's help entry: the unanswered list; a recording under 10 s is refused, a longer one is uploaded and answers; a refusal with its reason; the answered list shows the answer. */
    @Test
    public void answerQuestions() throws Exception
    {
        // Recording needs the microphone and write access to external storage, where temp.mp3 is
        // written.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = AppDriver.open(MainActivity.class, new Intent());
        AppDriver.tapText(main, "我的");
        AppDriver.waitFor(() -> AppDriver.findByText(main.getWindow().getDecorView(), "我的帮扶") != null, 5000);
        // Empties Robolectric's queue of started activities, so after the next tap the only start
        // left is the one the help entry makes.
        while (shadowOf(app).getNextStartedActivity() != null)
        {
        }
        AppDriver.tapText(main, "我的帮扶");
        UserQuestionListActivity questions = (UserQuestionListActivity) AppDriver.openNext();
        FragmentTabAdapter tabs = (FragmentTabAdapter) ((ViewPager) questions.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView rows = tabs.getItem(0).getView().findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "澳洲读研期间可以实习吗？") != null, 5000);
        // Scrolling to the end and waiting for the UK question makes sure the whole list has
        // loaded. Scrolling back and running 100 ms then puts the top rows in view for the lookups
        // below.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "英国一年制硕士回国认可度如何？") != null, 5000);
        rows.scrollToPosition(0);
        AppDriver.run(100);

        AppDriver.rowShowing(rows, "墨尔本大学金融硕士需要GMAT吗？").findViewById(R.id.record_btn).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        View recordButton = record.findViewById(R.id.record_img);
        recordButton.performClick();
        // The first recording is stopped at 00:02, well short of 10 s.
        AppDriver.waitFor(() -> ((TextView) record.findViewById(R.id.time_tv)).getText().toString().equals("00:02"), 5000);
        recordButton.performClick();
        // A recording under 10 s gives no send button.
        assertEquals(View.GONE, record.findViewById(R.id.send_tv).getVisibility());
        // The second recording may take up to 15000 ms, since it must run past 10 s before
        // record_target_view shows.
        AppDriver.waitFor(() -> record.findViewById(R.id.record_target_view).getVisibility() == View.VISIBLE, 15000);
        recordButton.performClick();
        assertEquals(View.VISIBLE, record.findViewById(R.id.send_tv).getVisibility());
        // The finished recording is expected in temp.mp3 on external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "temp.mp3").length() > 0);
        record.findViewById(R.id.send_tv).performClick();
        JSONObject answered = server.store().find("questions", "questionId", "3401");
        // The share dialog, found by its share_pyq_tv view, appears after the answer is sent; 8000
        // ms allows for the upload.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.share_pyq_tv) != null, 8000);
        assertEquals("1", answered.getString("state"));
        assertFalse(record.isShowing());
        assertTrue(answered.getString("answerUrl").startsWith(server.host() + "/files/"));
        // The stored length must exceed 10000 ms, the same floor the record dialog enforces.
        assertTrue(Integer.parseInt(answered.getString("answerDuration")) > 10000);
        // An answered question leaves the unanswered list.
        assertNull(AppDriver.rowShowing(rows, "墨尔本大学金融硕士需要GMAT吗？"));
        // The share dialog is closed so the refuse dialog below becomes the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.close_img).performClick();

        AppDriver.rowShowing(rows, "澳洲读研期间可以实习吗？").findViewById(R.id.refuse_btn).performClick();
        Dialog refuse = ShadowDialog.getLatestDialog();
        ((TextView) refuse.findViewById(R.id.edit_et)).setText("不熟悉这个方向");
        refuse.findViewById(R.id.btn).performClick();
        // A refused question leaves the list; the store is expected to hold state 2 and the typed
        // reason.
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "澳洲读研期间可以实习吗？") == null, 5000);
        JSONObject refused = server.store().find("questions", "questionId", "3402");
        assertEquals("2", refused.getString("state"));
        assertEquals("不熟悉这个方向", refused.getString("refuseReason"));

        AppDriver.tapText(questions, "已回答");
        // Tab 1 is the answered list, which must now show the question answered above.
        RecyclerView answeredRows = tabs.getItem(1).getView().findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(answeredRows, "墨尔本大学金融硕士需要GMAT吗？") != null, 5000);
    }

    /** Paid answers turned off, then on at a new price: the server's user and the session's follow each save. */
    @Test
    public void paidAnswerSetting() throws Exception
    {
        // The stored user is fetched once and read again after each save.
        JSONObject me = server.store().find("users", "userId", "3001");
        AnswerSetupActivity setup = AppDriver.open(AnswerSetupActivity.class, new Intent());
        // User 3001 starts with paid answers on at 9.9.
        assertEquals("9.9", ((TextView) setup.findViewById(R.id.tv_amount)).getText().toString());
        setup.findViewById(R.id.iv_setup).performClick();
        // Switching paid answers off hides the amount row.
        assertEquals(View.GONE, setup.findViewById(R.id.ll_amount).getVisibility());
        setup.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(setup::isFinishing, 5000);
        assertEquals("0", me.getString("questionStatus"));
        assertEquals("0", UserSession.getUserInfo(app).getQuestionStatus());

        AnswerSetupActivity again = AppDriver.open(AnswerSetupActivity.class, new Intent());
        // A reopened setup screen must show the off state saved by the first visit.
        assertEquals(View.GONE, again.findViewById(R.id.ll_amount).getVisibility());
        again.findViewById(R.id.iv_setup).performClick();
        ((TextView) again.findViewById(R.id.tv_amount)).setText("20");
        again.findViewById(R.id.right_btn).performClick();
        AppDriver.waitFor(again::isFinishing, 5000);
        assertEquals("1", me.getString("questionStatus"));
        // The second save is expected to set status 1 and the new price 20, both on the server and
        // in the session.
        assertEquals("20", me.getString("price"));
        assertEquals("1", UserSession.getUserInfo(app).getQuestionStatus());
        assertEquals("20", UserSession.getUserInfo(app).getPrice());
    }

    /** A question that fails to load shows only the retry text, and praise and comment do nothing; a tap on it loads the question. */
    @Test
    public void questionLoadErrorRetries() throws Exception
    {
        JSONObject question = server.store().find("questions", "questionId", "3405");
        // The test expects the screen's load of 3405 to fail while the stored id is changed, and
        // the retry below to succeed once it is restored.
        question.put("questionId", "gone");
        QuestionDetailActivity detail = AppDriver.open(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3405"));
        TextView error = detail.findViewById(R.id.error_tv);
        AppDriver.waitFor(() -> error.getVisibility() == View.VISIBLE, 5000);
        assertEquals("加载失败，点击重试", error.getText().toString());
        detail.findViewById(R.id.praise_tv).performClick();
        detail.findViewById(R.id.comment_tv).performClick();
        // The input bar stays hidden: while the load has failed, taps on praise and comment do
        // nothing.
        assertEquals(View.GONE, detail.findViewById(R.id.editTextBodyLl).getVisibility());

        question.put("questionId", "3405");
        error.performClick();
        // The answerer's name showing marks a loaded question, after which the error text must be
        // gone.
        AppDriver.waitFor(() -> "宋知远".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()), 5000);
        assertEquals(View.GONE, error.getVisibility());
    }

    /** Only a certified user records an answer: one under review gets the waiting notice, one not certified is sent to certify. */
    @Test
    public void answeringNeedsCertification() throws Exception
    {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // User 3004's certification is still under review, so tapping answer only shows the
        // waiting notice.
        TestServer.login(app, "3004");
        tapAnswer(AppDriver.open(UserQuestionListActivity.class, new Intent()), "英国一年制硕士回国认可度如何？");
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("回答问题需先成为平台认证海归，您的认证资料正在审核中，请耐心等待"));

        // Switching to 3002, who is not certified, gives a dialog whose button leads to
        // IdentityAuditActivity.
        TestServer.login(app, "3002");
        tapAnswer(AppDriver.open(UserQuestionListActivity.class, new Intent()), "申请美国PhD要准备什么？");
        AppDriver.clickInDialog("去认证");
        assertEquals(IdentityAuditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** A reply to another user's comment reaches the server with that user as its target. */
    @Test
    public void replyToCommentTargetsItsAuthor() throws Exception
    {
        JSONObject question = server.store().find("questions", "questionId", "3405");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question.getString("answerUrl").replace("{host}", server.host())),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        QuestionDetailActivity detail = AppDriver.open(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3405"));
        TextView comments = detail.findViewById(R.id.comment_tv);
        // Comments arrive after the screen opens, so the test waits for the text before tapping
        // it.
        AppDriver.waitForText(detail, "许晴: 讲得很清楚，谢谢！");
        AppDriver.tapText(detail, "许晴: 讲得很清楚，谢谢！");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.editTextBodyLl).getVisibility());
        ((TextView) detail.findViewById(R.id.comment_et)).setText("有问题再问我");
        detail.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> comments.getText().toString().equals("3"), 5000);
        // The reply's targetId is expected to be 3002, the user the test treats as author of the
        // tapped comment.
        assertEquals("3002", server.store().find("comments", "content", "有问题再问我").getString("targetId"));
        // Destroying the screen ends its progress poller, as in questionDetail.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(detail);
    }

    /** Sharing another answer while one plays stops the playing row: it shows the play icon and its full time again, and a tap plays it anew. */
    @Test
    public void shareStopsPlayingAnswerRow() throws Exception
    {
        JSONObject question = server.store().find("questions", "questionId", "3417");
        // Question 3417's answer is registered as 12000 ms long, which the row's clock shows as
        // 00:12.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question.getString("answerUrl").replace("{host}", server.host())),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        UserQuestionListActivity questions = AppDriver.open(UserQuestionListActivity.class, new Intent());
        AppDriver.tapText(questions, "已回答");
        FragmentTabAdapter tabs = (FragmentTabAdapter) ((ViewPager) questions.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView rows = tabs.getItem(1).getView().findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "澳洲留学问题第12个") != null
                && AppDriver.rowShowing(rows, "澳洲留学问题第11个") != null, 5000);
        // The row is looked up anew on each call, so the value always comes from the view that
        // currently shows that question.
        Callable<String> clock = () -> ((TextView) AppDriver.rowShowing(rows, "澳洲留学问题第12个").findViewById(R.id.clock_tv)).getText().toString();

        AppDriver.rowShowing(rows, "澳洲留学问题第12个").findViewById(R.id.play_img).performClick();
        // 00:11 means one second has played.
        AppDriver.waitFor(() -> "00:11".equals(clock.call()), 5000);
        AppDriver.rowShowing(rows, "澳洲留学问题第11个").findViewById(R.id.share_img).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_pyq_tv) != null, 5000);
        // Opening a share for another row stops the player, which returns to idle.
        assertEquals(MP3PlayerService.STATE_IDLE, AppDriver.player().getState());
        assertEquals("00:12", clock.call());
        ImageView play = AppDriver.rowShowing(rows, "澳洲留学问题第12个").findViewById(R.id.play_img);
        assertEquals(View.VISIBLE, play.getVisibility());
        // Drawables loaded from the same resource share one ConstantState, so equal states show
        // the row is displaying the play icon again.
        assertEquals(app.getDrawable(R.drawable.bg_play).getConstantState(), play.getDrawable().getConstantState());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_img).performClick();

        // The same row must start playing afresh after the stop.
        play.performClick();
        AppDriver.waitFor(() -> AppDriver.player().getState() == MP3PlayerService.STATE_PLAYING, 5000);
        AppDriver.close(questions);
    }

    /** A share dialog closed while its answer played leaves no progress poll behind: a shorter answer shared next ends with an empty bar and its full time. */
    @Test
    public void nextShareDialogEndsAtRest() throws Exception
    {
        JSONObject question = server.store().find("questions", "questionId", "3417");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question.getString("answerUrl").replace("{host}", server.host())),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        // Question 3416 is pointed at a separate short file, registered below as 4000 ms long.
        server.store().find("questions", "questionId", "3416").put("answerUrl", "{host}/files/answer_short.mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.host() + "/files/answer_short.mp3"), new ShadowMediaPlayer.MediaInfo(4000, 0));
        UserQuestionListActivity questions = AppDriver.open(UserQuestionListActivity.class, new Intent());
        AppDriver.tapText(questions, "已回答");
        FragmentTabAdapter tabs = (FragmentTabAdapter) ((ViewPager) questions.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView rows = tabs.getItem(1).getView().findViewById(R.id.recycler_view);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, "澳洲留学问题第11个") != null, 5000);

        AppDriver.rowShowing(rows, "澳洲留学问题第12个").findViewById(R.id.share_img).performClick();
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.share_pyq_tv) != null, 5000);
        Dialog first = ShadowDialog.getLatestDialog();
        SeekBar firstSeek = first.findViewById(R.id.seek_bar);
        first.findViewById(R.id.play_img).performClick();
        AppDriver.waitFor(() -> firstSeek.getProgress() >= 1000, 5000);
        // The first share dialog is closed while its answer is still playing.
        first.findViewById(R.id.close_img).performClick();

        AppDriver.rowShowing(rows, "澳洲留学问题第11个").findViewById(R.id.share_img).performClick();
        // The wait requires a dialog other than the first, so the steps below use the new one.
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().findViewById(R.id.share_pyq_tv) != null, 5000);
        Dialog second = ShadowDialog.getLatestDialog();
        SeekBar seek = second.findViewById(R.id.seek_bar);
        ImageView play = second.findViewById(R.id.play_img);
        play.performClick();
        AppDriver.waitFor(() -> seek.getProgress() >= 1000, 5000);
        // The play icon coming back marks the end of the 4000 ms answer.
        AppDriver.waitFor(() -> app.getDrawable(R.drawable.bg_play).getConstantState() == play.getDrawable().getConstantState(), 5000);
        // The extra 1500 ms gives any leftover poll from the first dialog time to move the bar.
        // The asserts expect the bar to stay at 0 and the clock at the full 00:04.
        AppDriver.run(1500);
        assertEquals("00:04", ((TextView) second.findViewById(R.id.clock_tv)).getText().toString());
        assertEquals(0, seek.getProgress());
        second.findViewById(R.id.close_img).performClick();
        AppDriver.close(questions);
    }

    /** Taps the answer button of the unanswered page's row that shows the question. */
    private static void tapAnswer(UserQuestionListActivity questions, String question) throws Exception
    {
        FragmentTabAdapter tabs = (FragmentTabAdapter) ((ViewPager) questions.findViewById(R.id.view_pager)).getAdapter();
        RecyclerView rows = tabs.getItem(0).getView().findViewById(R.id.recycler_view);
        // More than two rows must load before scrolling to the end, or the scroll could miss rows
        // still arriving.
        AppDriver.waitFor(() -> rows.getAdapter().getItemCount() > 2, 5000);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppDriver.waitFor(() -> AppDriver.rowShowing(rows, question) != null, 5000);
        // The row's record button is the answer action; it either opens recording or a
        // certification dialog.
        AppDriver.rowShowing(rows, question).findViewById(R.id.record_btn).performClick();
    }
}
