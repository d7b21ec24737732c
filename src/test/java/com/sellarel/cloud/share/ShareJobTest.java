/*
 * These tests drive sharing through the People rule, which seeds users, friendships and server
 * rows, signs a user in and opens activities; until waits for views or server rows to show a
 * result. The two app-sharing tests open the share dialog from the account page and find an option
 * by its shown text. They click the nearest clickable ancestor of that text, then check the mail
 * sent or the SMS intent's text for the recommend link. The third test seeds a blood pressure
 * reading in the local database and in TemporaryData, then picks a friend in ShareActivity and
 * confirms the dialog. It reads the message back in the friend's chat, including the order of its
 * labels.
 */
package com.sellarel.cloud.share;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.base.controller.module.type.MeasureDevice2;
import com.sellarel.cloud.base.other.TemporaryData;
import com.sellarel.cloud.comp.cloudwebview.ActivityWebViewContainer;
import com.sellarel.cloud.contact.ContactActivity;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.setting.SettingActivity;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Share: the app shared from the account page by mail, chosen in the share dialog; the mail is sent.
 * A reading shared with an mCloud friend picked in the friend chooser, who sees it in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void appSharedByMailFromTheShareDialog() {
        JsonObject ann = people.user("Ann");
        people.signIn(ann);

        SettingActivity account = People.open(SettingActivity.class);
        account.findViewById(R.id.ll_shared).performClick();
        Dialog choices = ShadowDialog.getLatestDialog();
        View root = choices.getWindow().getDecorView();
        // The options are waited for by their text before any is looked up or counted.
        until(() -> !withText(root, account.getString(R.string.share_email)).isEmpty());
        // the four ways of sharing the app
        for (int way : new int[]{R.string.share_wx, R.string.share_wx_friends, R.string.share_sms})
            assertEquals(1, withText(root, account.getString(way)).size());
        View mail = withText(root, account.getString(R.string.share_email)).get(0);
        // The view holding the option's text may not carry the listener itself, so parents are
        // climbed until one does; this relies on such an ancestor existing.
        while (!mail.hasOnClickListeners())
            mail = (View) mail.getParent();
        mail.performClick();

        ShareSendMailActivity write = next(account, ShareSendMailActivity.class);
        ((EditText) write.findViewById(R.id.edit_receiver)).setText("ben@example.com");
        write.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        // Sending puts one row in the mail outbox, addressed to the typed receiver, with a body
        // that holds the recommend link and the sender's nickname.
        until(() -> people.server.store().all("mail_outbox").size() == 1);
        JsonObject sent = people.server.store().all("mail_outbox").get(0);
        assertEquals("ben@example.com", sent.get("address").getAsString());
        assertTrue(sent.get("body").getAsString().contains("/app/recommend?nickname=Ann"));
    }

    @Test
    public void appSharedByTextWithoutANicknameCarriesTheLink() {
        // The signed-in user has an empty nickname.
        people.signIn(people.user(""));

        SettingActivity account = People.open(SettingActivity.class);
        account.findViewById(R.id.ll_shared).performClick();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        until(() -> !withText(root, account.getString(R.string.share_sms)).isEmpty());
        View text = withText(root, account.getString(R.string.share_sms)).get(0);
        while (!text.hasOnClickListeners())
            text = (View) text.getParent();
        text.performClick();

        String message = shadowOf(account).getNextStartedActivity().getStringExtra("sms_body");
        // With no nickname, the parameter is left empty and the link still goes on to its app
        // parameter; the message is passed as the assertion's text so that a failure shows it.
        assertTrue(message, message.contains("/app/recommend?nickname=&app=health"));
    }

    @Test
    public void aReadingIsSharedWithAFriendPickedInTheChooser() throws Exception {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        people.friends(ann, ben);
        Account anns = people.signIn(ann);
        // the contacts as the app has them once loaded
        ContactActivity contacts = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.elv_contacts);
        // This waits until the contacts list holds the friend, so the app has loaded its contacts
        // before the chooser opens.
        until(() -> People.names(list.getExpandableListAdapter()).contains("Ben"));
        // what the reading's details hand the share (single reading, blood pressure)
        BloodPressure reading = new BloodPressure();
        reading.setHigh(128f);
        reading.setLow(82f);
        reading.setRate(70);
        reading.setMeasureTime(System.currentTimeMillis() / 1000);
        reading.setAbnormal(2);
        // Ann's synced reading (it has the server's record id)
        reading.setBelongAccount(anns);
        // The measure UID is built from milliseconds while setMeasureTime holds seconds, hence the
        // factor of 1000.
        reading.setMeasureUID(MeasureUtil.createMeasureUID(reading.getMeasureTime() * 1000));
        // A record id is set so that the reading stands as one already synced.
        reading.setRecordID(1);
        DatabaseManager.getInstance().<Dao<BloodPressure, Integer>, BloodPressure>getDao(BloodPressure.class).create(reading);
        // ShareActivity takes what to share from TemporaryData: the reading under its class name,
        // share type 0 and the blood pressure type code.
        TemporaryData.save(BloodPressure.class.getName(), reading);
        TemporaryData.save("share_type", 0);
        TemporaryData.save("measure_type", MeasureDevice2.BP.getTypeCode());

        ShareActivity chooser = People.open(ShareActivity.class);
        ExpandableListView friends = (ExpandableListView) chooser.findViewById(R.id.expandlv_contacts);
        until(() -> !withText(friends, "Ben").isEmpty());
        View row = withText(friends, "Ben").get(0);
        // performItemClick needs the list's own child, so the view holding the friend's name is
        // climbed until its parent is the list.
        while (row.getParent() != friends)
            row = (View) row.getParent();
        int position = friends.getPositionForView(row);
        friends.performItemClick(row, position, friends.getItemIdAtPosition(position));
        // The wait ends once the latest dialog shows "128/82", which is the high and low values
        // set above.
        until(() -> ShadowDialog.getLatestDialog() != null
                && !withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "128/82").isEmpty());
        AlertDialog share = (AlertDialog) ShadowDialog.getLatestDialog();
        // The measured time shown in the dialog is kept so it can be compared with the time shown
        // in the chat.
        String measured = ((TextView) share.findViewById(R.id.tv_measure_time)).getText().toString();
        share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming sends one chat message from the sender to the server store.
        until(() -> people.server.store().find("chat_messages", "from", ann.get("id").getAsString()).size() == 1);

        // Ben sees the reading, measured when it was, in his chat with Ann
        android.app.Activity chat = people.chatWith(ben, "Ann");
        View room = chat.getWindow().getDecorView();
        until(() -> !withText(room, "128/82").isEmpty());
        assertEquals(measured, ((TextView) room.findViewById(R.id.tv_measure_time)).getText().toString());
        // read from the top, each label comes just before its value and unit
        List<String> readDown = new ArrayList<>();
        // Starting at -1 lets the first line pass at any y of 0 or more; each later line must sit
        // strictly lower than the line before it.
        int above = -1;
        // The ids are in the expected reading order: the systolic/diastolic label, value and unit,
        // then the same three for the pulse.
        for (int id : new int[]{R.id.tv_unit_1, R.id.tv_value_1, R.id.tv_unit_en_1, R.id.tv_unit_2, R.id.tv_value_2, R.id.tv_unit_en_2}) {
            TextView line = (TextView) room.findViewById(id);
            int[] at = new int[2];
            line.getLocationInWindow(at);
            assertTrue(line.getText() + " is not below " + readDown, at[1] > above);
            above = at[1];
            readDown.add(line.getText().toString());
        }
        // Besides their order, the six texts are checked as shown: the label, then the value, then
        // the unit, for each measure.
        assertEquals(Arrays.asList("Systolic/Diastolic", "128/82", "mmHg", "Pulse", "70", "bpm"), readDown);
        // a finger on the card opens the reading's details
        People.tap(room.findViewById(R.id.ll_chatting_content));
        // Tapping the card is expected to start the web view container.
        next(chat, ActivityWebViewContainer.class);
    }
}
