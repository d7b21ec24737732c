/*
 * Plays one sound resource at a time, optionally looping, with an optional repeating vibration,
 * through a lazily created shared instance. Each play first calls stop, which releases the
 * previous MediaPlayer and cancels vibration, so sounds do not overlap. A non-looping player
 * releases itself when playback completes; a looping one plays until stop.
 */
package com.sellarel.cloud.clock.controller;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;

/**
 * 提供音频播放及振动功能。使用单例模式实现。
 */
public class RingtonePlayer {

    private static RingtonePlayer instance;
    private final Context context;
    private Vibrator vibrator;
    private MediaPlayer player;

    private RingtonePlayer(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context rather than the caller's, so the shared instance holds no
     * Activity; the context given on the first call is the one kept.
     */
    public static RingtonePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new RingtonePlayer(context.getApplicationContext());
        }
        return instance;
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }

        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The error listener returns false, which makes MediaPlayer call the completion listener, so a
     * failed non-looping player is released as well; a looping one stays until stop.
     */
    public void play(int resID, boolean isLoop, boolean vibrate) {
        stop();

        if (vibrate) {
            startVibration();
        }

        player = MediaPlayer.create(context, resID);
        if (isLoop) {
            player.setLooping(true);
            player.start();
        } else {
            player.start();
        }

        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!player.isLooping()) {
                    releasePlayer();
                }
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
    }

    public void startVibration() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Pattern waits 1000 ms, then vibrates 1000 ms; repeat index 0 loops it until stop cancels
        // it.
        vibrator.vibrate(new long[]{1000, 1000}, 0);
    }
}
