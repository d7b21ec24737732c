/*
 * Measuring fragment that plays a sound list through a ServiceManager. Attaching creates and
 * connects the manager; when the connection completes, it resets, loads the subclass's
 * buildMediaList and starts playing. onStop pauses and onStart resumes, based on the manager's
 * play state (the code's own comments give 2 as playing and 3 as paused); onDestroy stops and
 * disconnects the manager. While started, the fragment puts the manager and itself into
 * MediaBroadcast's static fields, and on destroy clears them only if they still point at it. The
 * other protected methods wrap manager calls behind a null check.
 */
package com.sellarel.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.sellarel.framework.Logger;
import com.sellarel.media.bean.Media;
import com.sellarel.media.broad.MediaBroadcast;
import com.sellarel.media.broad.PlaybackCompleteListener;
import com.sellarel.media.broad.PlaybackErrorListener;
import com.sellarel.media.broad.PlaybackStateListener;
import com.sellarel.media.listener.MediaServiceListener;
import com.sellarel.media.service.ServiceManager;

import java.util.List;

/**
 * 设备的声音播放代理
 */
public abstract class MusicPlayerBase extends MeasureBase implements MediaServiceListener, PlaybackCompleteListener,
        PlaybackErrorListener, PlaybackStateListener {

    /**
     * 音乐播放服务单位
     */
    private ServiceManager serviceManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Connecting here means the manager exists before onStart runs; this fragment is its
        // connect listener, so onServiceConnectComplete follows.
        connectMediaService();
    }

    /**
     * 创建并连接音乐播放服务
     */
    protected synchronized void connectMediaService() {
        // Synchronized together with the null check, so repeated calls from onAttach and playMedia
        // create only one manager.
        if (serviceManager == null) {
            serviceManager = new ServiceManager(getActivity());
            serviceManager.setServiceConnectListener(this);
            serviceManager.connect();
        }
    }

    /**
     * 开始播放
     */
    protected void startPlayback() {
        if (isServiceAvailable()) {
            // Reset comes before state 1 and the new list, so the list from buildMediaList
            // replaces whatever was loaded before.
            serviceManager.reset();
            setPlayState(1);
            playMedia(buildMediaList());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read before startPlayback, which resets the manager and sets state 1, so a paused state
        // of 3 would otherwise never be seen.
        boolean paused = serviceManager != null && serviceManager.getPlayState() == 3;
        if (!paused) {
            startPlayback();
        }
        // Published before resuming, so broadcast handling reaches this fragment's manager and
        // callbacks.
        MediaBroadcast.serviceManager = serviceManager;
        MediaBroadcast.completeListener = this;
        MediaBroadcast.errorListener = this;
        MediaBroadcast.stateListener = this;
        Logger.info(getClass().getSimpleName(), "--->onStart");

        // 状态3：已暂停，恢复播放
        if (paused) {
            // Only a paused player resumes here; any other state was already restarted by
            // startPlayback above.
            serviceManager.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info(getClass().getSimpleName(), "--->onStop");
        // 状态2：播放中，暂停播放
        if (serviceManager != null && serviceManager.getPlayState() == 2) {
            serviceManager.pause();
        }

    }

    @Override
    public void onDestroy() {
        Logger.info(getClass().getSimpleName(), "--->onDestroy");
        ensureSpeakerphoneOn();
        if (serviceManager != null) {
            // States 1 to 3 are stopped; any other state, such as the -1 that playVoice handles,
            // is only logged. The manager is disconnected in both cases.
            switch (serviceManager.getPlayState()) {
                case 1:
                case 2:
                case 3:
                    serviceManager.stop();
                    break;
                default:
                    Logger.warn(getClass().getSimpleName(), "unexpect play state on destoryed.");
                    break;
            }
            serviceManager.disconnect();
        }
        // Cleared so that the static hooks no longer reach this fragment once it is destroyed; a
        // screen started since (which a closing screen is destroyed after) keeps its own.
        if (MediaBroadcast.completeListener == this) {
            MediaBroadcast.serviceManager = null;
            MediaBroadcast.completeListener = null;
            MediaBroadcast.errorListener = null;
            MediaBroadcast.stateListener = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing while detached from an activity, and only switches the speaker on when it is
     * off.
     */
    public void ensureSpeakerphoneOn() {
        if (getActivity() != null) {
            AudioManager audioMananager = (AudioManager) getActivity()
                    .getSystemService(Context.AUDIO_SERVICE);
            if (!audioMananager.isSpeakerphoneOn()) {
                audioMananager.setSpeakerphoneOn(true);
            }

        }
    }

    /**
     * 分发针对状态的播放：停止->播放；停止->恢复；
     */
    protected synchronized void playVoice() {
        Logger.debug("MusicPlayer", "[playVoice]+");
        ensureSpeakerphoneOn();
        // Without a manager nothing plays; unlike playMedia, this method does not create one.
        if (serviceManager == null) {
            Logger.warn("MusicPlayer", "serviceManager:null.");
            return;
        }
        // State -1 falls through into case 1: it sets the list, marks state 1 and then calls
        // play(). State 3 resumes. State 2 and unknown states do nothing, so a playing sound is
        // not restarted.
        switch (serviceManager.getPlayState()) {
            case -1:
                playMedia(buildMediaList());
                serviceManager.setPlayState(1);
            case 1:
                serviceManager.play();
                break;
            case 3:
                serviceManager.play();
                break;
            default:
                break;
        }
        Logger.debug("MusicPlayer", "[playVoice]-");
    }

    /**
     * 播放连接参数
     */
    protected abstract List<Media> buildMediaList();

    @Override
    public void onServiceConnectComplete() {
        if (serviceManager != null) {
            Logger.debug("MusicPlayer", "[OnServiceConnectComplete]+");
            // Repeats the start done in onStart now that the connection is up, then tells the
            // player is ready (onPlayerReady, which plays the voice by default).
            startPlayback();
            onPlayerReady();
            Logger.debug("MusicPlayer", "[OnServiceConnectComplete]-");
        }

    }

    /**
     * 设置播放列表，服务未创建时先创建服务
     */
    protected void playMedia(List<Media> medias) {
        // With no manager yet, connectMediaService creates one first, so the list is never set on a null
        // manager.
        if (serviceManager == null) {
            connectMediaService();
            serviceManager.setMediaList(medias);
        } else {
            serviceManager.setMediaList(medias);
        }
    }

    /**
     * 播放器就绪
     */
    protected void onPlayerReady() {
        playVoice();
    }

    /**
     * 播放器闲置
     */
    @Override
    public void onPlayerIdle() {

    }

    /**
     * 播放完成
     */
    @Override
    public void onPlayComplete() {
        Logger.info(getClass().getSimpleName(), "--->onComplete");
    }

    /**
     * 播放错误时的异常处理
     */
    @Override
    public void onPlayError() {
        Logger.debug(getClass().getSimpleName(), "--->onError");
    }

    /**
     * 可用状态
     */
    private boolean isServiceAvailable() {
        // Checks only that the manager exists, not that its connection has completed.
        if (serviceManager != null) {
            return true;
        }
        Logger.debug(getClass().getSimpleName(), "--->mCloudAudioManager is null");
        return false;
    }

    /**
     * 播放当前的音乐
     */
    protected void playCurrent() {
        Logger.info(getClass().getSimpleName(), "--->play");
        if (isServiceAvailable()) {
            // Replays the manager's current item from its own list.
            serviceManager.playItem(serviceManager.getCurrentItem());
        }
    }

    /**
     * 停止播放
     */
    protected void stopPlayback() {
        Logger.info(getClass().getSimpleName(), "--->stop");
        if (isServiceAvailable()) {
            serviceManager.stop();
        }
    }

    /**
     * 暂停播放
     */
    protected void pausePlayback() {
        Logger.info(getClass().getSimpleName(), "--->play");
        if (isServiceAvailable()) {
            serviceManager.pause();
        }
    }

    /**
     * 获取声音长度
     */
    protected int getDuration() {
        // Returns 0 without a manager, the same as an empty sound.
        if (!isServiceAvailable()) {
            return 0;
        }
        Logger.info(getClass().getSimpleName(), "--->getDuration:" + serviceManager.getDuration());
        return serviceManager.getDuration();
    }

    /**
     * 获取当前播放位置
     */
    protected int getCurrentPosition() {
        if (isServiceAvailable()) {
            Logger.verbose(getClass().getSimpleName(), "--->getCurPosition:" + serviceManager.getCurrentPosition());
            // A position past the duration reads as 0; for example, position 5000 with duration
            // 4000 gives 0.
            if (serviceManager.getCurrentPosition() <= serviceManager.getDuration()) {
                return serviceManager.getCurrentPosition();
            }
            return 0;
        }
        return 0;
    }

    /**
     * 到达指定位置
     */
    protected void seekTo(int msec) {
        if (isServiceAvailable()) {
            // Accepts 0 to duration inclusive; with duration 3000, seekTo(3500) or seekTo(-1) is
            // logged and ignored.
            if (msec < 0 || msec > serviceManager.getDuration()) {
                Logger.debug(getClass().getSimpleName(), "--->seekTo:" + msec + " error,duration:"
                        + serviceManager.getDuration());
                return;
            }
            Logger.verbose(getClass().getSimpleName(), "--->seekTo:" + msec);
            serviceManager.seekTo(msec);
        }
    }

    protected void setPlayState(int state) {
        if (isServiceAvailable()) {
            serviceManager.setPlayState(state);
        }
    }

    /**
     * 服务不可用时返回0
     */
    protected int getPlayState() {
        // The 0 returned without a manager differs from the states -1, 1, 2 and 3 that the manager
        // reports in this class.
        return !isServiceAvailable() ? 0 : serviceManager.getPlayState();
    }

    /**
     * Waits 550 ms on its own thread, then calls onPlayerReady on that thread; an interruption is
     * printed and the call still happens.
     */
    public class DelayThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(550);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            onPlayerReady();
        }
    }


}
