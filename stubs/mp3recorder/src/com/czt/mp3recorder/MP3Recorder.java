// Stand-in for MP3Recorder (com.czt.mp3recorder.MP3Recorder), a microphone recorder: there is no microphone here,
// so start() creates the file and stop() writes silent MP3 frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, mono)
// for the time that passed in between, giving a valid MP3 file whose length follows the recording time.
package com.czt.mp3recorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MP3Recorder {
    private static final int FRAME_BYTES = 417; // 144 * 128000 / 44100
    private static final int FRAME_SAMPLES = 1152;
    private static final int SAMPLE_RATE = 44100;

    private final File recordFile;
    private long startTime;
    private boolean recording;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public void start() throws IOException {
        if (recording) {
            return;
        }
        File parent = recordFile.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        new FileOutputStream(recordFile).close();
        startTime = System.currentTimeMillis();
        recording = true;
    }

    public void stop() {
        if (!recording) {
            return;
        }
        recording = false;
        long frames = Math.max(1, (System.currentTimeMillis() - startTime) * SAMPLE_RATE / FRAME_SAMPLES / 1000);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0xC0;
        try (FileOutputStream out = new FileOutputStream(recordFile, true)) {
            for (long i = 0; i < frames; i++) {
                out.write(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
