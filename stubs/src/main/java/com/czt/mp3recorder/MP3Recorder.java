/*
 * Stand-in for czt's MP3Recorder (com.czt.mp3recorder, not served; its MP3 encoder is native LAME).
 * It records the microphone into the given file with Android's MediaRecorder (AAC in an ADTS
 * stream) instead of MP3.
 */
package com.czt.mp3recorder;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;

public class MP3Recorder {
    private final File recordFile;
    private MediaRecorder recorder;

    public MP3Recorder(File recordFile) {
        this.recordFile = recordFile;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** Starts recording; does nothing if already recording or if the recorder cannot start. */
    public void start() {
        if (recorder != null) return;
        MediaRecorder r = new MediaRecorder();
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC);
            r.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            r.setOutputFile(recordFile.getAbsolutePath());
            r.prepare();
            r.start();
            recorder = r;
        } catch (Exception e) {
            Log.w("MP3Recorder", "cannot record: " + e);
            r.release();
        }
    }

    public void stop() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w("MP3Recorder", "stop: " + e);
        }
        recorder.release();
        recorder = null;
    }
}
