/*
 * Drives a PullToRefreshRecyclerView in a Robolectric activity with synthetic finger drags, and
 * checks which refresh callbacks run and which states the view reports. setUp builds a three-row
 * list, sizes the view to 480×800 and records each refresh callback in calls as "down" or "up".
 * drag sends one down event, ten evenly spaced moves with a layout pass after each, and one up
 * event. Each test sets a Mode first, and the assertions show the mode deciding which drag
 * directions may start a refresh.
 */
package com.sellarel.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    private PullToRefreshRecyclerView refreshView;
    /**
     * Refresh callbacks in the order they ran, compared through toString, e.g. "[down, up]". JUnit
     * builds a fresh test object for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so setContentView below has
        // a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        refreshView = new PullToRefreshRecyclerView(activity);
        RecyclerView list = refreshView.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        activity.setContentView(refreshView);
        // Measures and lays out by hand, so the view has bounds before any touch arrives.
        layout(refreshView);
        // OnRefreshListener2 reports the two directions through separate methods, which is what
        // lets calls tell them apart.
        refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> view) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> view) {
                calls.add("up");
            }
        });
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Drags a finger from one height to another in steps and lifts it. */
    private void drag(float fromY, float toY) {
        long time = SystemClock.uptimeMillis();
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Linear steps: drag(100, 500) gives 140, 180, … up to 500, 40 pixels apart, while
            // drag(700, 300) moves up 40 pixels per step.
            float y = fromY + (toY - fromY) * i / 10;
            refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 200, y, 0));
            // Lays the view out again after each move, as no frame runs between these direct
            // dispatch calls.
            layout(refreshView);
        }
        refreshView.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);

        // The finger moves 400 pixels down from near the top, a pull from the start, which must
        // call onPullDownToRefresh exactly once.
        drag(100, 500);
        assertEquals("[down]", calls.toString());
        assertTrue(refreshView.isRefreshing());
        // A pull while refreshing is not taken.
        drag(100, 500);
        assertEquals(1, calls.size());

        // Ends the refresh, so the view returns to RESET and can take the next pull.
        refreshView.onRefreshComplete();
        assertEquals(PullToRefreshBase.State.RESET, refreshView.getState());

        // A 400-pixel upward drag is a pull from the end, which BOTH also allows.
        drag(700, 300);
        assertEquals("[down, up]", calls.toString());
    }

    @Test
    public void shortPullOrDisallowedDirectionDoesNotRefresh() {
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // A 40-pixel downward drag, which the assertions expect to end without a refresh.
        drag(100, 140);
        drag(700, 300);
        assertTrue(calls.isEmpty());
        assertFalse(refreshView.isRefreshing());
        assertEquals(PullToRefreshBase.State.RESET, refreshView.getState());
    }

    @Test
    public void pullEventsReportStateAndDirection() {
        final List<String> events = new ArrayList<>();
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<RecyclerView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<RecyclerView> view, PullToRefreshBase.State state,
                                    PullToRefreshBase.Mode direction) {
                events.add(state + "/" + direction);
            }
        });
        // One pull from the end reports each state it passes through, in order, with the direction
        // it came from.
        drag(700, 300);
        assertEquals("[PULL_TO_REFRESH/PULL_FROM_END, RELEASE_TO_REFRESH/PULL_FROM_END, REFRESHING/PULL_FROM_END]",
                events.toString());
        refreshView.onRefreshComplete();
        // Completing reports RESET with the same direction as the pull that started it.
        assertEquals("RESET/PULL_FROM_END", events.get(events.size() - 1));

        // A refresh started from code shows the loading row but calls no refresh listener.
        events.clear();
        refreshView.setRefreshing(true, true);
        assertTrue(refreshView.isRefreshing());
        assertEquals("[MANUAL_REFRESHING/MANUAL_REFRESH_ONLY]", events.toString());
        // calls still holds only the entry from the drag above.
        assertEquals("[up]", calls.toString());
    }
}
