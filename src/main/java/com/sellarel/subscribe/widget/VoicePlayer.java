/*
 * Plays voice clips from URLs one at a time on a single MediaPlayer, driven by Handler messages. A
 * what 0 message starts a URL, or stops it if it is already playing, and stores the playlist it
 * came with; a what 1 message stops a URL only if it is the one playing. The prepare, completion
 * and error callbacks update currentUrl and the preparing flag, then call notifyDataSetChanged on
 * the adapter so it can redraw. On completion the next URL in the playlist is sent as another what
 * 0 message, so a list plays through in order. URLs that reach the prepared state are saved per
 * account under the "played_voice" cache key and kept in playedUrls.
 */
package com.sellarel.subscribe.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.mcloud.data.bean.dbtable.CacheData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class VoicePlayer extends Handler {

    /**
     * URLs cached under "played_voice" for the account, filled from the cache and appended in
     * onPrepared, where the contains() check keeps a URL from being saved twice.
     */
    private List<String> playedUrls = new ArrayList();

    /**
     * Returns the list object itself, so callers see later additions.
     */
    public List<String> getPlayedUrls() {
        return playedUrls;
    }

    /**
     * Clears before refilling from the cache so repeated calls do not add duplicates; account must
     * already be set.
     */
    public void loadPlayedUrls () {
        playedUrls.clear();
        List<CacheData> cacheDatas = CacheStore.queryCache(account.getId(), "played_voice");
        for(CacheData data: cacheDatas) {
            playedUrls.add(data.getString());
        }
    }

    private Context context;

    private MediaPlayer mediaPlayer;
    private RecyclerView.Adapter adapter;
    /**
     * True from prepareAsync until prepared, completion or error; while it is set, what 0 messages
     * are dropped.
     */
    private boolean preparing = false;
    /**
     * Empty string means nothing is current; cleared on completion, error, a failed setDataSource
     * or a what 1 stop.
     */
    protected String currentUrl = "";
    /**
     * Playlist from the last what 0 message; the completion listener walks it to pick the next URL
     * and sets it to null when there is none.
     */
    private ArrayList<String> playlist = new ArrayList();
    Account account;

    /**
     * account must be non-null, because setupPlayer reads its id straight away.
     */
    public VoicePlayer(Context context, Account account, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
        this.account = account;
        mediaPlayer = new MediaPlayer();
        setupPlayer();
    }

    /**
     * Appends the cached URLs to playedUrls, then registers the three listeners that drive the
     * playback state.
     */
    private void setupPlayer() {
        List<CacheData> cacheDatas = CacheStore.queryCache(account.getId(), "played_voice");
        for(CacheData data: cacheDatas) {
            playedUrls.add(data.getString());
        }

        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // currentUrl here is the URL that handleMessage passed to prepareAsync.
                if (!playedUrls.contains(currentUrl)) {
                    try {
                        CacheStore.saveCache(account.getId(), "played_voice", currentUrl.getBytes("UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    playedUrls.add(currentUrl);
                }
                // Playback starts only here, because prepareAsync returns before preparation is
                // done.
                mp.start();
                preparing = false;
                adapter.notifyDataSetChanged();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finds currentUrl in the playlist and takes the entry after it; e.g. playlist [a,
                // b, c] with current b gives c, while current c or a URL not in the list leaves
                // next empty.
                String next = "";
                String curret = getCurrentUrl();
                if (playlist != null) {
                    for (int i = 0; i < playlist.size(); ++i) {
                        if (TextUtils.equals(playlist.get(i), curret)) {
                            if (i < playlist.size()- 1) {
                                next = playlist.get(i+1);
                            }
                            break;
                        }
                    }
                }
                if (TextUtils.isEmpty(next)) {
                    // A null playlist ends the chain; the null check above guards the next
                    // completion.
                    playlist = null;
                } else {
                    // The next URL is sent with the same playlist as a what 0 message, so it goes
                    // through the same start path as any other request.
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putStringArrayList("urls",  playlist);
                    data.putString("url", next);
                    msg.what = 0;
                    msg.setData(data);
                    sendMessage(msg);
                }
                // Clearing currentUrl makes the redraw show nothing as current.
                setCurrentUrl("");
                preparing = false;
                adapter.notifyDataSetChanged();

            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes MediaPlayer call the completion listener too; currentUrl
                // is already empty there, so normally no next URL is found and the playlist is
                // dropped.
                setCurrentUrl("");
                preparing = false;
                adapter.notifyDataSetChanged();
                return false;
            }
        });
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0 && mediaPlayer != null) {
            if (preparing) {
                return;
            }
            // Playlist is replaced before the toggle check, so even a stop request sets the list
            // used on completion.
            Bundle bundle = msg.getData();
            String url = bundle.getString("url");
            playlist = bundle.getStringArrayList("urls");
            if (TextUtils.equals(url, currentUrl) && mediaPlayer.isPlaying()) { // 停止
                // stop() leaves currentUrl set, so a second what 0 for the same URL finds
                // isPlaying false and prepares it again.
                mediaPlayer.stop();
                adapter.notifyDataSetChanged();
            } else {
                // reset() returns the player to the idle state that setDataSource needs, whether
                // it was playing, stopped or completed.
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(url);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a bad source nothing is current and preparing stays false, so the next
                    // request is accepted.
                    currentUrl = "";
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Set before prepareAsync so that onPrepared records this URL as played.
                currentUrl = url;
                preparing = true;
                mediaPlayer.prepareAsync();
                adapter.notifyDataSetChanged();
            }
        } else if (msg.what == 1 && mediaPlayer != null) {
            Bundle bundle = msg.getData();
            String url = bundle.getString("url");
            if (TextUtils.equals(url, currentUrl) && mediaPlayer.isPlaying()) { // 停止
                mediaPlayer.stop();
                currentUrl = "";
                preparing = false;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void release () {
        // Queued play and stop messages are dropped before the player is released.
        removeMessages(0);
        removeMessages(1);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    public boolean isPlaying () {
        // True only when a player exists and reports that it is playing.
        return !(mediaPlayer == null || mediaPlayer.isPlaying() == false);
    }

    public boolean isPreparing () {
        return preparing;
    }
}
