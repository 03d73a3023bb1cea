/*
 * startRecording makes a new cache file and starts MP3Recorder. stopRecording stops it and stores
 * the length. The getters are read while the chat screen polls from another thread, which is why
 * the recording flag is volatile.
 */
package com.cytalix.tutor.tencent_im.im_util;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message into a new MP3 file of the cache folder. The chat screen polls it from another
 * thread.
 */
public class VoiceRecorder
{
    private MP3Recorder recorder;
    private String filePath;
    private long startTime;
    private long duration;
    private volatile boolean recording;

    public void startRecording()
    {
        // While a recording runs, or when the file cannot be made, nothing changes.
        File file = recording ? null : FileUtil.createFile(FileUtil.FileType.VOICE);
        if (file == null)
        {
            return;
        }
        // The path is set before start succeeds, so a failed start still leaves it naming that
        // attempt's file.
        filePath = file.getAbsolutePath();
        recorder = new MP3Recorder(file);
        try
        {
            recorder.start();
            startTime = System.currentTimeMillis();
            // The flag is set last, after startTime, so a poller that sees true also sees the
            // start time.
            recording = true;
        }
        catch (IOException e)
        {
            recording = false;
        }
    }

    public void stopRecording()
    {
        if (recording)
        {
            // The flag is cleared first so that pollers stop at once.
            recording = false;
            recorder.stop();
            // Integer division truncates the length, for example 2999 ms becomes 2.
            duration = (System.currentTimeMillis() - startTime) / 1000;
        }
    }

    public boolean isRecording()
    {
        return recording;
    }

    public long getElapsedMillis()
    {
        return recording ? System.currentTimeMillis() - startTime : 0;
    }

    /** Whole seconds of the last recording. */
    public long getDuration()
    {
        return duration;
    }

    public String getFilePath()
    {
        return filePath;
    }
}
