/*
 * Drives the player service under Robolectric, with a fake 65-second answer and a recording
 * message view bound through the service's binder. The main looper's clock is advanced by hand, so
 * each tick the service posts runs at a known moment. The checks cover the service's state after
 * play, pause, resume and finish, and the exact order of length, remaining-time and finished
 * reports sent to the view.
 */
package com.cytalix.tutor.service;

import android.content.Intent;
import android.os.Looper;

import com.cytalix.tutor.callback.MessageView;
import com.cytalix.tutor.player.MP3PlayerBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The player service behind the answers' voice bars: its states and the remaining time it reports. */
@RunWith(RobolectricTestRunner.class)
public class MP3PlayerServiceTest
{
    /**
     * Keeps every callback as a string in arrival order, so one toString comparison checks both
     * content and sequence.
     */
    private final List<String> reports = new ArrayList<>();

    private final MessageView bar = new MessageView()
    {
        public void showMessage(String msg) { reports.add("message " + msg); }

        public void showEmpty() { reports.add("finished"); }

        public void showCount(int count) { reports.add("length " + count); }

        public void showMessageWithCode(String message, int code) { reports.add(message + " at " + code); }
    };

    /**
     * Advances the main looper's clock and runs whatever falls due, so one-second ticks fire
     * without real waiting.
     */
    private static void runFor(long ms)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Play a 65 s answer, pause, resume and hear it to the end; a finished answer plays again on resume. */
    @Test
    public void playPauseResumeFinishWithRemainingTime()
    {
        String url = "http://localhost/files/answer.mp3";
        // Registers a 65000 ms length for this URL with the shadow player, so preparing succeeds
        // and getDuration reports it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(65000, 0));
        MP3PlayerService service = Robolectric.buildService(MP3PlayerService.class).create().get();
        MP3PlayerBinder binder = (MP3PlayerBinder) service.onBind(new Intent());
        binder.attachController(bar);

        binder.playUrl(url);
        runFor(10);
        assertEquals(MP3PlayerService.STATE_PLAYING, service.getState());
        assertEquals(65000, service.getDuration());
        runFor(2000);
        // 65000 ms formats as 01:05. After 1000 ms of play, 64 s remain, giving "01:04 at 1000".
        assertEquals("[length 65000, message 01:05, 01:04 at 1000, 01:03 at 2000]", reports.toString());

        service.pauseOrResume();
        assertEquals(MP3PlayerService.STATE_PAUSED, service.getState());
        runFor(5000);
        // While paused, five seconds add no report, so the count stays at the four above.
        assertEquals(4, reports.size());

        service.pauseOrResume();
        assertEquals(MP3PlayerService.STATE_PLAYING, service.getState());
        runFor(1000);
        // Play stopped at 2010 ms (10 + 2000), so ticks resume from there: 65000 − 3010 leaves
        // 61.99 s, shown as 01:01.
        assertEquals("[01:02 at 2010, 01:01 at 3010]", reports.subList(4, reports.size()).toString());

        // 63000 ms covers the 61990 ms still left, so the end is reached and reported as
        // "finished".
        runFor(63000);
        assertEquals("finished", reports.get(reports.size() - 1));
        assertEquals(MP3PlayerService.STATE_FINISHED, service.getState());
        service.resume();
        assertEquals(MP3PlayerService.STATE_PLAYING, service.getState());
    }
}
