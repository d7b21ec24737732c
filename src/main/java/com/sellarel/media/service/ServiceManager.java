package com.sellarel.media.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sellarel.media.bean.Media;
import com.sellarel.media.broad.MediaBroadcast;
import com.sellarel.media.listener.MediaServiceListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a list of sounds (voice read-outs, guide sounds, recorded heart sounds) one after the
 * other, and reports the end of the list, errors and idling as broadcasts that
 * {@link MediaBroadcast} passes on.
 * <p>
 * The player is usable once connected: {@link #connect()} answers through the connect listener on
 * the main thread, after the caller has finished its own set-up. The play state is one of the
 * STATE_ values; callers may also set it to keep their own place in a flow.
 */
public class ServiceManager {

    public static final int STATE_UNAVAILABLE = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Media> mediaList = new ArrayList<>();
    private MediaServiceListener connectListener;
    private MediaPlayer player;
    private boolean prepared;
    private boolean looping;
    private boolean connecting;
    private boolean connected;
    private boolean listReplaced;
    private int current;
    private int playState = STATE_UNAVAILABLE;

    public ServiceManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setServiceConnectListener(MediaServiceListener listener) {
        this.connectListener = listener;
    }

    /** Makes the player usable and then tells the connect listener. */
    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                if (playState == STATE_UNAVAILABLE) {
                    playState = STATE_IDLE;
                }
                if (connectListener != null) {
                    connectListener.onServiceConnectComplete();
                }
            }
        });
    }

    /** Stops playing and makes the player unusable until connected again. */
    public void disconnect() {
        releasePlayer();
        looping = false;
        connecting = false;
        connected = false;
        playState = STATE_UNAVAILABLE;
    }

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int state) {
        playState = state;
    }

    /** Replaces the list; the next play starts at its first sound. */
    public void setMediaList(List<Media> list) {
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
        current = 0;
        listReplaced = true;
        // a sound on the phone is loaded at once, so its length is known before it plays; a sound
        // that has played to the end of its list makes way for it
        if ((player == null || playState == STATE_IDLE) && !mediaList.isEmpty() && mediaList.get(0).getResourceId() == 0
                && mediaList.get(0).getPath() != null && new File(mediaList.get(0).getPath()).isFile()) {
            try {
                releasePlayer();
                player = new MediaPlayer();
                player.setDataSource(mediaList.get(0).getPath());
                player.prepare();
                prepared = true;
            } catch (Exception e) {
                releasePlayer();
            }
        }
    }

    /** Plays the given list from its first sound. */
    public void play(List<Media> list) {
        setMediaList(list);
        playItem(0);
    }

    /** Resumes a paused sound, or plays the list from the current sound. */
    public void play() {
        if (playState == STATE_PAUSED && player != null && prepared) {
            player.start();
            playState = STATE_PLAYING;
        } else {
            playItem(current < mediaList.size() ? current : 0);
        }
    }

    public void playItem(int index) {
        if (!connected || index < 0 || index >= mediaList.size()) {
            return;
        }
        releasePlayer();
        current = index;
        listReplaced = false;
        Media media = mediaList.get(index);
        player = new MediaPlayer();
        player.setLooping(looping);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playState == STATE_PLAYING) {
                    mp.start();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                onSoundComplete();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                onPlayError();
                return true;
            }
        });
        playState = STATE_PLAYING;
        try {
            if (media.getResourceId() != 0) {
                player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName()
                        + "/" + media.getResourceId()));
            } else {
                player.setDataSource(media.getPath());
            }
            player.prepareAsync();
        } catch (Exception e) {
            onPlayError();
        }
    }

    public int getCurrentItem() {
        return current;
    }

    public void pause() {
        if (playState == STATE_PLAYING && player != null && prepared) {
            player.pause();
            playState = STATE_PAUSED;
        }
    }

    /** Stops the sound; the list stays, and the next play starts from its first sound. */
    public void stop() {
        releasePlayer();
        looping = false;
        current = 0;
        if (connected) {
            playState = STATE_IDLE;
            broadcast(MediaBroadcast.ACTION_IDLE);
        }
    }

    /** Stops and empties the list. */
    public void reset() {
        stop();
        mediaList.clear();
    }

    /** Plays the first sound of the list over and over until stopWarning. */
    public void startWarning() {
        if (looping && playState == STATE_PLAYING) {
            return;
        }
        looping = true;
        playItem(0);
    }

    public void stopWarning() {
        if (looping) {
            stop();
        }
    }

    public int getDuration() {
        return player != null && prepared ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(int msec) {
        if (player != null && prepared) {
            player.seekTo(msec);
        }
    }

    private void onSoundComplete() {
        int next = listReplaced ? 0 : current + 1;
        if (next < mediaList.size()) {
            playItem(next);
            return;
        }
        // the sound played stays loaded (its length known) until the next play, stop or list of a sound on the phone
        current = 0;
        playState = STATE_IDLE;
        broadcast(MediaBroadcast.ACTION_COMPLETE);
        broadcast(MediaBroadcast.ACTION_IDLE);
    }

    private void onPlayError() {
        releasePlayer();
        looping = false;
        playState = connected ? STATE_IDLE : STATE_UNAVAILABLE;
        broadcast(MediaBroadcast.ACTION_ERROR);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    private void broadcast(String action) {
        context.sendBroadcast(MediaBroadcast.event(context, action, this));
    }
}
