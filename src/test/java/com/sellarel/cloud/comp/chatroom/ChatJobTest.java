package com.sellarel.cloud.comp.chatroom;

import static com.sellarel.cloud.contact.People.names;
import static com.sellarel.cloud.contact.People.click;
import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.ActivityViewFriendDetail;
import com.sellarel.cloud.contact.ContactActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Chat: a friend's detail opens the chat, a text is sent, and the friend reads it in their chats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ChatJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void textSentFromAFriendsDetailReachesTheFriendsChats() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        people.friends(ann, ben);

        people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_contacts);
        until(() -> names(list.getExpandableListAdapter()).contains("Ben"));
        click(contacts, "Ben");
        ActivityViewFriendDetail detail = next(contacts, ActivityViewFriendDetail.class);
        detail.findViewById(R.id.btn_chat).performClick();
        ChatRoomActivity room = next(detail, ChatRoomActivity.class);
        ((EditText) room.findViewById(R.id.edit_message)).setText("Time for your pressure, Ben");
        room.findViewById(R.id.tv_send).performClick();
        until(() -> people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).size() == 1);
        until(() -> ((EditText) room.findViewById(R.id.edit_message)).getText().length() == 0);

        ChatRoomActivity bensRoom = people.chatWith(ben, "Ann");
        until(() -> !withText(bensRoom.getWindow().getDecorView(), "Time for your pressure, Ben").isEmpty());
        assertEquals(1, people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).size());
    }
}
