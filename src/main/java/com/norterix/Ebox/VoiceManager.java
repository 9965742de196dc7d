/*
 * Records to an MP3 file through MP3Recorder and plays files through one reused MediaPlayer,
 * reporting playback events to a single PlaybackListener. Playback starts only from the prepared
 * callback when a listener is set, so setListener belongs before play.
 */
package com.norterix.Ebox;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.czt.mp3recorder.MP3Recorder;
import com.norterix.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class VoiceManager {
    private MediaPlayer player;
    private MediaRecorder recorder;

    private MP3Recorder mp3Recorder;


    /**
     * Only logs when external storage is not mounted. The path is used only when the recorder is
     * first created; later calls start that same recorder again.
     */
    public void startRecording(String path) throws FileNotFoundException {
        if (!isSdCardMounted()) {
            LogUtils.log("ebox", "\u5f55\u97f3\uff1a\u6ca1\u6709\u5916\u90e8\u5b58\u50a8\u8bbe\u5907sdcard");
            return;
        }
        if (mp3Recorder == null) {
            mp3Recorder = new MP3Recorder(new File(path));
        }
        mp3Recorder.start();
    }

    public void stopRecording() {

        if (mp3Recorder != null) mp3Recorder.stop();
    }

    /**
     * Acts on the MediaRecorder field, not on mp3Recorder.
     */
    public void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
            System.gc();
        }
    }

    //sd卡安装检查
    private boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void play(String filePath) {
        LogUtils.log("ebox", "\u64ad\u653e\u5f55\u97f3\u7684\u5730\u5740" + filePath);
        // One MediaPlayer is kept; reset returns an existing one to idle so that a new data source
        // can be set.
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        try {
            player.setDataSource(filePath);
            player.prepare();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Playback starts only when a listener is registered; with none, the file is
                    // prepared but never started.
                    if (listener != null) {
                        listener.onPlayStarted();
                        player.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (listener != null) {
                        listener.onPlayCompleted();
                    }
                }
            });
            Log.d("ebox", "\u5f00\u59cb\u64ad\u653e");
        } catch (IOException ioe) {
            Log.d("ebox", "\u64ad\u653e\u5931\u8d25");
            if (listener != null) {
                listener.onPlayFailed();
            }
            ioe.printStackTrace();
        }
    }

    public void stopPlaying() {
        // Only a playing player is stopped and released; a paused or finished one is kept and
        // reset by the next play.
        if (player != null && player.isPlaying()) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public int getAmplitude() {
        if (recorder != null) {
            // Converts the peak to decibels, so a peak of 1000 gives 20 × log10(1000) = 60; with
            // no recorder or a peak of 1 or less, the result is 1.
            double ratio = (double) recorder.getMaxAmplitude() / 1;
            if (ratio > 1) {
                return (int) (20 * Math.log10(ratio));
            }
        }

        return 1;
    }

    public int getDuration() {
        // Integer division turns milliseconds into whole seconds: 2500 ms gives 2.
        return (player != null ? (player.getDuration() / 1000) : 0);
    }

    public boolean isPlaying() {
        return (player != null ? player.isPlaying() : false);
    }

    public interface PlaybackListener {
        public void onPlayFailed();

        public void onPlayStarted();

        public void onPlayCompleted();
    }

    private PlaybackListener listener;

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
}
