/*
 * Exercises a studio's notice feed. The fragment is added to a bare FragmentActivity with
 * commitNow so its view exists at once, and its list is found by walking the view tree. The test
 * then likes the newest notice and comments on it, checking both what the backend store recorded
 * and what the row shows, while Studio.until keeps the main looper running as each request
 * completes.
 */
package com.sellarel.subscribe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.subscribe.R;
import com.sellarel.subscribe.Studio;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoctorTalkFragmentTest {

    /** The studio's notices, newest first; a like and a comment reach the studio and show. */
    @Test
    public void likesAndCommentsANotice() {
        final Studio studio = new Studio();
        // The fragment needs the studio's detail, which is fetched here without following the
        // studio first.
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(studio.account.getAccessToken(), 101));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final DoctorTalkFragment talk = DoctorTalkFragment.newInstance(studio.account, service);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, talk).commitNow();

        // findList returns the first RecyclerView met in a depth-first walk of the fragment's
        // view.
        final RecyclerView list = findList(talk.getView());
        // the studio's four notices and the row that loads more
        Studio.until(() -> list.getAdapter().getItemCount() == 5);
        // The list is laid out by hand at 4000 pixels tall so its rows exist as children, and
        // getChildAt(0) is the top row, the newest notice.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        View newest = list.getChildAt(0);
        assertEquals("Registration for the kidney school opens.",
                ((TextView) newest.findViewById(R.id.tv_text)).getText().toString());

        // the like adds one to the notice's count (an earlier test's user may have liked it too)
        final String liked = String.valueOf(Integer.parseInt(
                ((TextView) newest.findViewById(R.id.tv_like)).getText().toString()) + 1);
        // The expected count is read from the row before the click and raised by one, e.g. a shown
        // 2 is expected to become "3", so the check holds whatever the store already had.
        newest.findViewById(R.id.ll_zan).performClick();
        // The test waits first for the store to hold a like by this account, then for the row to
        // show the new count; getChildAt(0) is read afresh on each poll.
        Studio.until(() -> !studio.server.store().find("notice_likes", "account", studio.account.getId()).isEmpty());
        Studio.until(() -> liked.equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_like)).getText().toString()));

        // The comment button opens a child dialog fragment tagged comment, and the test reaches it
        // by that tag.
        list.getChildAt(0).findViewById(R.id.ll_comment).performClick();
        Studio.until(() -> talk.getChildFragmentManager().findFragmentByTag("comment") != null);
        View dialog = ((CommentInputDialog) talk.getChildFragmentManager().findFragmentByTag("comment")).getView();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("When does it start?");
        dialog.findViewById(R.id.tv_commit).performClick();
        // The test takes the newest notice to have id 4, checking the first comment stored for it
        // against the typed text and the account's nickname.
        Studio.until(() -> !studio.server.store().find("notice_comments", "noticeid", 4).isEmpty());
        List<JsonObject> comments = studio.server.store().find("notice_comments", "noticeid", 4);
        assertEquals("When does it start?", comments.get(0).get("content").getAsString());
        assertEquals("Li Ming", comments.get(0).get("username").getAsString());
        // The row's inner list turns visible once the new comment is shown.
        Studio.until(() -> list.getChildAt(0).findViewById(R.id.rv_list).getVisibility() == View.VISIBLE);
    }

    /**
     * A depth-first search that returns null when the tree holds no RecyclerView.
     */
    private static RecyclerView findList(View root) {
        if (root instanceof RecyclerView)
            return (RecyclerView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
