/*
 * Walks chat flows through real screens against the server store. A friendship is made there, one
 * user signs in, opens contacts, reaches a chat room and sends. Success is read from the stored
 * chat messages and from the texts the other side's screens show. One test covers a chat whose
 * contact link was removed on the server, and another a second chat delivered to the room already
 * on top.
 */
package com.sellarel.cloud.comp.chatroom;

import static com.sellarel.cloud.contact.People.names;
import static com.sellarel.cloud.contact.People.click;
import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ContactActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.contact.data.ContactPersonDao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Chat: a friend's detail opens the chat, a text is sent, and the friend reads it in their chats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatJobTest {

    /**
     * Rule that makes the users and friendships, signs in, and gives the server store read below.
     */
    @Rule
    public final People people = new People();

    @Test
    public void textSentFromAFriendsDetailReachesTheFriendsChats() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        // The friendship is made in the store before anyone signs in, so the contacts list loads
        // it.
        people.friends(ann, ben);

        people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_contacts);
        // Ben is clicked only once the list's adapter names him, since the contacts load after the
        // screen opens.
        until(() -> names(list.getExpandableListAdapter()).contains("Ben"));
        click(contacts, "Ben");
        ActivityViewFriendDetail detail = next(contacts, ActivityViewFriendDetail.class);
        // The chat button on the detail screen starts the chat room for that friend.
        detail.findViewById(R.id.btn_chat).performClick();
        ChatRoomActivity room = next(detail, ChatRoomActivity.class);
        ((EditText) room.findViewById(R.id.edit_message)).setText("Time for your pressure, Ben");
        // Sending stores the message on the server and empties the input; both are awaited because
        // they complete after the click.
        room.findViewById(R.id.tv_send).performClick();
        until(() -> people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).size() == 1);
        until(() -> ((EditText) room.findViewById(R.id.edit_message)).getText().length() == 0);

        // Ben's side of the chat is opened through the rule, as a separate user reading the same
        // store.
        ChatRoomActivity bensRoom = people.chatWith(ben, "Ann");
        until(() -> !withText(bensRoom.getWindow().getDecorView(), "Time for your pressure, Ben").isEmpty());
        // Ben reading the chat adds nothing, so Ann's message count is still one.
        assertEquals(1, people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).size());
    }

    /** A chat with someone who is no longer a contact opens from the chats and says so; nothing can be sent. */
    @Test
    public void chatWithSomeoneNoLongerAContactSaysSo() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        people.friends(ann, ben);
        // An unread text of type 0 from Ann to Ben, stored directly, so Ben has a chat session to
        // open.
        JsonObject text = new JsonObject();
        text.addProperty("from", ann.get("id").getAsString());
        text.addProperty("to", ben.get("id").getAsString());
        text.addProperty("type", 0);
        text.addProperty("content", "See you at the clinic");
        text.addProperty("time", System.currentTimeMillis());
        text.addProperty("read", false);
        people.server.store().insert("chat_messages", text);
        // Ben removed Ann from his contacts on another phone
        people.server.store().delete("contacts", "owner", ben.get("id").getAsString());

        // Ben signs in with the message still stored but without Ann among his contacts.
        people.signIn(ben);
        ContactActivity contacts = People.open(ContactActivity.class);
        contacts.findViewById(R.id.tv_contact_chats).performClick();
        MessageSessionActivity sessions = next(contacts, MessageSessionActivity.class);
        ListView rows = (ListView) sessions.findViewById(R.id.lv_sessions);
        // The session list holds the single chat with Ann.
        until(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ChatRoomActivity room = next(sessions, ChatRoomActivity.class);
        // Opening a chat whose person is not a contact shows the sorry toast, and the send view
        // gets no click listener.
        assertEquals(room.getString(R.string.sorry_friend), ShadowToast.getTextOfLatestToast());
        assertFalse(room.findViewById(R.id.tv_send).hasOnClickListeners());

        // the Enter key sends nothing either
        EditText input = (EditText) room.findViewById(R.id.edit_message);
        // The Enter key press and release go to the input as a pair.
        input.setText("Are you there?");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        until(() -> true);
        assertEquals(room.getString(R.string.sorry_friend), ShadowToast.getTextOfLatestToast());
        // The typed text remains and the latest toast is still the sorry one, so the Enter key
        // neither sent nor cleared anything.
        assertEquals("Are you there?", input.getText().toString());
    }

    /**
     * A chat with another friend launched while a chat is on top (as a tapped message notice
     * does) comes to that screen: it shows the new chat, and a text sent there goes to that friend.
     */
    @Test
    public void aSecondChatLaunchedOnTopShowsThatChatAndSendsToIt() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        JsonObject cal = people.user("Cal");
        people.friends(ann, ben);
        people.friends(ann, cal);
        // The signed-in account is kept to look up Cal's contact record for the second launch.
        Account account = people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_contacts);
        // Waiting for Cal, the second friend, makes sure both friends have loaded before Ben is
        // clicked.
        until(() -> names(list.getExpandableListAdapter()).contains("Cal"));
        click(contacts, "Ben");
        ActivityViewFriendDetail detail = next(contacts, ActivityViewFriendDetail.class);
        detail.findViewById(R.id.btn_chat).performClick();
        // The room is built from the detail's started intent with a controller kept here, so a new
        // intent can be delivered to the same instance later.
        ActivityController<ChatRoomActivity> room = Robolectric.buildActivity(ChatRoomActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        try {
            until(() -> !withText(room.get().getWindow().getDecorView(), "Ben").isEmpty());

            // Launching from the room stands for the message notice; the intent it starts must
            // carry the single-top flag.
            ChatRoomActivity.launch(room.get(), ContactPersonDao.findByAccountAndContactId(account, cal.get("id").getAsLong()));
            Intent second = shadowOf(room.get()).getNextStartedActivity();
            // The flag is masked out because the intent may carry other flags too.
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, second.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Delivering the intent to the existing room, as single-top does, makes that room
            // switch to Cal.
            room.newIntent(second);
            until(() -> !withText(room.get().getWindow().getDecorView(), "Cal").isEmpty());
            ((EditText) room.get().findViewById(R.id.edit_message)).setText("Your results are in, Cal");
            room.get().findViewById(R.id.tv_send).performClick();
            until(() -> people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).size() == 1);
            // The only message Ann sent goes to Cal, not Ben, so sending follows the chat now
            // shown.
            assertEquals(cal.get("id").getAsString(),
                    people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).get(0).get("to").getAsString());
        } finally {
            // The room was built here rather than through next, so it is taken down here whatever
            // the outcome.
            room.pause().stop().destroy();
        }
    }
}
