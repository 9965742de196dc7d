/*
 * Plays the add-to-cart sound through one static SoundPool shared by all callers. load() creates
 * the pool on first use and loads the sound, play() plays the most recently loaded id, and
 * release() frees the pool. While enabled is false, load and play do nothing.
 */
package com.norterix.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.norterix.app.R;

public class CartSoundPlayer {
    public static boolean enabled = true;// 音效开关

    private static SoundPool soundPool;
    /**
     * Holds the sound id returned by the last load(), not a playing stream; each load replaces it.
     */
    private static int streamId;

    public static void load(Context context) {
        if (!enabled) return;
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder builder = new SoundPool.Builder();
                builder.setMaxStreams(2);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                AudioAttributes attributes = attrBuilder.build();
                builder.setAudioAttributes(attributes);
                soundPool = builder.build();
            }else {
                soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
            }
        }
        // SoundPool loads asynchronously, so a play() made right after load may be silent.
        streamId = soundPool.load(context, R.raw.add_cart, 1);
    }

    public static void play() {
        if (!enabled) return;
        if (soundPool != null) {
            // Full volume on both channels, priority 0, no looping and normal speed.
            soundPool.play(streamId, 1, 1, 0, 0, 1);
        }
    }

    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }
}
