/*
 * Exercises ServiceManager's playback with Robolectric's ShadowMediaPlayer. setUp registers two
 * fake sounds lasting 400 ms and 300 ms and points MediaBroadcast's static manager and listener
 * fields at this test, so "connected", "complete" and "error" are recorded into events in order.
 * Time moves only through run(), which idles the main looper, so every change the tests see comes
 * from work queued on the main thread. tearDown clears the statics and the shadow's registered
 * media so nothing leaks into the next test.
 */
package com.sellarel.media.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sellarel.media.bean.Media;
import com.sellarel.media.broad.MediaBroadcast;
import com.sellarel.media.broad.PlaybackCompleteListener;
import com.sellarel.media.broad.PlaybackErrorListener;
import com.sellarel.media.listener.MediaServiceListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceManagerTest {

    /**
     * Holds the callbacks in the order they arrived, and is compared as its toString() form.
     */
    private final List<String> events = new ArrayList<>();
    private ServiceManager manager;

    @Before
    public void setUp() {
        // MediaInfo(400, 0) gives the path a 400 ms duration and no preparation delay; a path with
        // no registered info fails to play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/one.mp3"), new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/two.mp3"), new ShadowMediaPlayer.MediaInfo(300, 0));
        manager = new ServiceManager(RuntimeEnvironment.getApplication());
        manager.setServiceConnectListener(new MediaServiceListener() {
            @Override
            public void onServiceConnectComplete() {
                events.add("connected");
            }
        });
        // The stale-manager test relies on this field: only the manager stored here reaches the
        // listeners below.
        MediaBroadcast.serviceManager = manager;
        MediaBroadcast.completeListener = new PlaybackCompleteListener() {
            @Override
            public void onPlayComplete() {
                events.add("complete");
            }
        };
        MediaBroadcast.errorListener = new PlaybackErrorListener() {
            @Override
            public void onPlayError() {
                events.add("error");
            }
        };
    }

    @After
    public void tearDown() {
        MediaBroadcast.serviceManager = null;
        MediaBroadcast.completeListener = null;
        MediaBroadcast.errorListener = null;
        // Drops the media registered in setUp so another test cannot play these paths.
        ShadowMediaPlayer.resetStaticState();
    }

    private static Media media(String path) {
        Media media = new Media();
        media.setPath(path);
        return media;
    }

    private static void run(long millis) {
        // idleFor moves the main looper's clock forward by millis and runs every task due in that
        // span; run(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void listPlaysToItsEndAndReportsCompletion() {
        // Before connect() the manager reports itself unavailable.
        assertEquals(ServiceManager.STATE_UNAVAILABLE, manager.getPlayState());
        manager.connect();
        // Nothing plays before the connection is up.
        manager.play(Arrays.asList(media("/sdcard/one.mp3")));
        assertEquals(ServiceManager.STATE_UNAVAILABLE, manager.getPlayState());
        // The connection callback runs only once the looper is idled.
        run(0);
        assertEquals("[connected]", events.toString());

        manager.setMediaList(Arrays.asList(media("/sdcard/one.mp3"), media("/sdcard/two.mp3")));
        manager.play();
        // 200 ms into the 400 ms first sound.
        run(200);
        assertEquals(ServiceManager.STATE_PLAYING, manager.getPlayState());
        // Pausing changes the state at once, without idling the looper.
        manager.pause();
        assertEquals(ServiceManager.STATE_PAUSED, manager.getPlayState());
        // A second passes while paused; the first sound still has 200 ms left.
        run(1000);
        manager.play();
        // The remaining 200 ms end the first sound, and the other 50 ms go into the 300 ms second
        // one, so the current item is 1.
        run(250);
        // The first sound has ended and the second one plays.
        assertEquals(1, manager.getCurrentItem());
        // Completion is reported only when the whole list ends, not after each sound.
        assertEquals("[connected]", events.toString());
        // 400 ms more covers the second sound's remaining 250 ms, so the list completes and the
        // manager goes idle.
        run(400);
        assertEquals("[connected, complete]", events.toString());
        assertEquals(ServiceManager.STATE_IDLE, manager.getPlayState());
    }

    @Test
    public void unplayableSoundReportsAnErrorAndOtherManagersAreIgnored() {
        manager.connect();
        run(0);
        // No media info is registered for this path, so the shadow player fails on it.
        manager.play(Arrays.asList(media("/sdcard/missing.mp3")));
        run(0);
        // The failure reaches the error listener and leaves the manager idle.
        assertEquals("[connected, error]", events.toString());
        assertEquals(ServiceManager.STATE_IDLE, manager.getPlayState());

        // A manager left from an earlier screen does not reach the current listeners.
        ServiceManager stale = new ServiceManager(RuntimeEnvironment.getApplication());
        stale.connect();
        run(0);
        // The 300 ms sound ends within the 500 ms below, but this manager is not the one in
        // MediaBroadcast, so no "complete" is added.
        stale.play(Arrays.asList(media("/sdcard/two.mp3")));
        run(500);
        assertEquals("[connected, error]", events.toString());
    }

    @Test
    public void aListReplacedWhileASoundPlaysGoesOnFromItsFirstSound() {
        manager.connect();
        run(0);
        manager.play(Arrays.asList(media("/sdcard/one.mp3")));
        // 100 ms into the 400 ms sound.
        run(100);
        manager.setMediaList(Arrays.asList(media("/sdcard/two.mp3"), media("/sdcard/one.mp3")));
        // The old sound ends 300 ms later and the new list's first sound then plays for 50 ms, so
        // the current item is 0 and the manager is still playing.
        run(350);
        // The old sound has ended and the new list's first sound plays.
        assertEquals(0, manager.getCurrentItem());
        assertEquals(ServiceManager.STATE_PLAYING, manager.getPlayState());
    }

    @Test
    public void aListOfASoundOnThePhoneSetAfterAListHasEndedTellsTheNewSoundsLength() throws Exception {
        // Real temporary files with their own paths, each registered with a duration like the
        // fixed paths above.
        File first = File.createTempFile("first", ".mp3");
        File second = File.createTempFile("second", ".mp3");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first.getPath()), new ShadowMediaPlayer.MediaInfo(400, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second.getPath()), new ShadowMediaPlayer.MediaInfo(300, 0));
        manager.connect();
        run(0);
        manager.play(Arrays.asList(media(first.getPath())));
        // 500 ms is longer than the 400 ms sound, so the list ends and reports completion.
        run(500);
        assertEquals("[connected, complete]", events.toString());

        manager.setMediaList(Arrays.asList(media(second.getPath())));
        // Setting a list after the end reports the new sound's 300 ms length and a position of 0
        // without play() being called.
        assertEquals(300, manager.getDuration());
        assertEquals(0, manager.getCurrentPosition());
        first.delete();
        second.delete();
    }
}
