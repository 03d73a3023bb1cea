package com.cytalix.tutor.ui.activity;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cytalix.stubserver.StubServer;
import com.cytalix.tutor.AppDriver;
import com.cytalix.tutor.R;
import com.cytalix.tutor.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest
{
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception
    {
        server = TestServer.fresh();
        app = RuntimeEnvironment.getApplication();
        TestServer.login(app, "3001");
    }

    /** The answer plays with its progress and time; praise, a comment and deleting my comment reach the server and the counts. */
    @Test
    public void questionDetail() throws Exception
    {
        JSONObject question = server.store().find("questions", "questionId", "3405");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(question.getString("answerUrl").replace("{host}", server.host())),
                new ShadowMediaPlayer.MediaInfo(12000, 0));
        QuestionDetailActivity detail = AppDriver.open(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3405"));
        TextView clock = detail.findViewById(R.id.clock_tv);
        SeekBar seek = detail.findViewById(R.id.seek_bar);
        AppDriver.waitFor(() -> clock.getText().toString().equals("00:12"), 5000);
        detail.findViewById(R.id.play_img).performClick();
        AppDriver.waitFor(() -> seek.getProgress() >= 1000 && clock.getText().toString().compareTo("00:12") < 0, 5000);
        detail.findViewById(R.id.play_img).performClick();

        TextView praise = detail.findViewById(R.id.praise_tv);
        TextView comments = detail.findViewById(R.id.comment_tv);
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        AppDriver.waitFor(() -> praise.getText().toString().equals("2"), 5000);
        assertTrue(question.getJSONArray("favorUsers").contains("3001"));

        assertEquals("2", comments.getText().toString());
        comments.performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.editTextBodyLl).getVisibility());
        ((TextView) detail.findViewById(R.id.comment_et)).setText("补充一下");
        detail.findViewById(R.id.send_comment_tv).performClick();
        AppDriver.waitFor(() -> comments.getText().toString().equals("3"), 5000);
        assertEquals("3501", server.store().find("comments", "content", "补充一下").getString("dynamicsId"));

        AppDriver.tapText(detail, "宋知远 回复 许晴: 不客气");
        Dialog delete = ShadowDialog.getLatestDialog();
        delete.findViewById(R.id.delete_tv).performClick();
        AppDriver.waitFor(() -> comments.getText().toString().equals("2"), 5000);
        assertNull(server.store().find("comments", "commentId", "3702"));
    }

    /** A question in state 3 shows only its blocking dialog; its button closes the screen. */
    @Test
    public void blockedQuestionShowsDialog() throws Exception
    {
        QuestionDetailActivity detail = AppDriver.open(QuestionDetailActivity.class, QuestionDetailActivity.newQuestionIntent(app, "3419"));
        AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("该问题与答案不存在或包含不适宜对外公开的内容"));
        assertFalse(detail.isFinishing());
        AppDriver.findByText(dialog.getWindow().getDecorView(), "关闭").performClick();
        assertTrue(detail.isFinishing());
    }
}
