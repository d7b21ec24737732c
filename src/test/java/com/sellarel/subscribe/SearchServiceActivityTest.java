/*
 * Opens SearchServiceActivity in the two ways the tests use, from the homepage search and in
 * browse mode 1, and checks its lists against the data held by the Studio server. Each start call
 * records its intent on a bare host, and open builds the real screen from that intent. The search
 * test also follows the result it finds and reads the follow row back from the store.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchServiceActivityTest {

    /**
     * Builds the screen for an intent that an earlier start call has already recorded, and runs
     * setup on it.
     */
    private static SearchServiceActivity open(Intent intent) {
        return Robolectric.buildActivity(SearchServiceActivity.class, intent).setup().get();
    }

    /** A keyword finds the studio; following it there follows it and opens the studio. */
    @Test
    public void findsAStudioByKeywordAndFollowsIt() {
        Studio studio = new Studio();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchServiceActivity.startFromHomepageSearch(host, studio.account, true);
        final SearchServiceActivity search = open(shadowOf(host).getNextStartedActivity());

        EditText box = (EditText) search.findViewById(R.id.cet_sfs_search);
        box.setText("kidney");
        // The search runs through the keyboard's search action, as it would from the on-screen
        // keyboard, not from the typing alone.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_list_service);
        // Waits for any row and then requires exactly one, so a second match fails the test
        // instead of passing it.
        Studio.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // Rows exist only after a layout pass, so the list is measured and laid out before the
        // first row is read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Kidney Care Studio",
                ((TextView) list.getChildAt(0).findViewById(R.id.service_name)).getText().toString());

        list.getChildAt(0).findViewById(R.id.follow).performClick();
        // peek leaves the intent in place, so the following get still returns it.
        Studio.until(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(ServiceMainActivity.class.getName(), started.getComponent().getClassName());
        // The follow is stored under the account's id with serviceid 101.
        JsonObject follow = studio.server.store().first("service_follows", "account", studio.account.getId());
        assertNotNull(follow);
        assertEquals(101, follow.get("serviceid").getAsInt());
    }

    /** Browsing shows the recommended studios in the banner and a chip per department. */
    @Test
    public void browsingShowsTheRecommendationsAndTheDepartments() {
        Studio studio = new Studio();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchServiceActivity.startWithMode(host, studio.account, 1);
        final SearchServiceActivity search = open(shadowOf(host).getNextStartedActivity());

        final RecyclerView departments = (RecyclerView) search.findViewById(R.id.department);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.rv_list_service);
        Studio.until(() -> departments.getAdapter().getItemCount() > 0 && list.getAdapter().getItemCount() > 0);
        // the recommendations tab first, then the four departments of the seed
        assertEquals(5, departments.getAdapter().getItemCount());
        // the first tab lists the recommended studios
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
