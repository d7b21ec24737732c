/*
 * Drives the service-account screens under Robolectric, from the signed-in user's side. Ann opens
 * the service grid and taps one service to reach its chat room. She sends a message, which the
 * test server stores, then opens the service's detail from the chat's action bar and unfollows it.
 * The People rule supplies the user, the sign-in, the server store and the waiting helpers. Each
 * server effect is awaited with until before it is checked, and the grid is finally reopened to
 * show the service gone.
 */
package com.sellarel.cloud.subscribe;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.comp.chatroom.ChatRoomActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Service accounts: a followed service is chatted with, its detail opened from the chat, and unfollowed. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAccountsJobTest {

    @Rule
    public final People people = new People();

    /**
     * Scans only the children the grid currently holds, so a service scrolled out of view gives
     * -1. A hit is turned into an adapter position: with first visible position 4 and a match at
     * child 2, the result is 6.
     */
    static int position(GridView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (!withText(grid.getChildAt(i), name).isEmpty())
                return grid.getFirstVisiblePosition() + i;
        return -1;
    }

    @Test
    public void followedServiceChattedWithThenUnfollowed() {
        JsonObject ann = people.user("Ann");
        people.signIn(ann);

        ServiceSubscribeActivity services = People.open(ServiceSubscribeActivity.class);
        GridView grid = (GridView) services.findViewById(R.id.gv_service_subscribe);
        until(() -> position(grid, "Community Health Centre") >= 0);
        int row = position(grid, "Community Health Centre");
        // performItemClick needs the child view, so the adapter position is turned back into a
        // child index by subtracting the first visible position.
        grid.performItemClick(grid.getChildAt(row - grid.getFirstVisiblePosition()), row, 0);
        ChatRoomActivity room = next(services, ChatRoomActivity.class);
        ((EditText) room.findViewById(R.id.edit_message)).setText("When is the clinic open?");
        room.findViewById(R.id.tv_send).performClick();
        // Waits until exactly one chat message addressed to "9001" is on the server, so the send
        // has gone through before the detail screen is opened.
        until(() -> people.server.store().find("chat_messages", "to", "9001").size() == 1);

        room.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        ViewSubscribeActivity detail = next(room, ViewSubscribeActivity.class);
        assertEquals("Community Health Centre",
                ((android.widget.TextView) detail.findViewById(R.id.tv_group_member_nick)).getText().toString());
        detail.findViewById(R.id.btn_cancel).performClick();
        until(detail::isFinishing);
        assertEquals(1, people.server.store().find("unsubscriptions", "account", ann.get("id").getAsString()).size());

        ServiceSubscribeActivity again = People.open(ServiceSubscribeActivity.class);
        GridView after = (GridView) again.findViewById(R.id.gv_service_subscribe);
        until(() -> position(after, "Heart Care Service") >= 0);
        // Checked only after another service has appeared, so a grid that has not loaded yet
        // cannot pass as the unfollowed service being gone.
        assertTrue(position(after, "Community Health Centre") < 0);
    }
}
