package com.sellarel.cloud.contact;

import static com.sellarel.cloud.contact.People.click;
import static com.sellarel.cloud.contact.People.names;
import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.setting.SettingUpdateInfoTiedActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Calendar;

import devices.Devices;


/**
 * Contacts: find a friend by phone, invite them, they accept, and each lists the other; a friend's
 * remark is set from their settings; a friend's page shows their age; a person the user creates
 * has their profile edited and saved; a person is created from their ID card, read by a tap on the
 * scan, and a contact added from their profile's dialog is theirs: listed there on reopening, the
 * person listed once under their own name; a person's contact with a phone that is not valid is
 * refused, and one of their two contacts is deleted by a long press on its row; a friend searched
 * by phone with no birthday reads age 0.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobTest {

    /**
     * A fresh rule per test resets the database and drops pending requests on construction, and
     * after() destroys every screen it opened and logs out, so no state crosses tests.
     */
    @Rule
    public final People people = new People();

    @Test
    public void friendFoundByPhoneAcceptsTheInvitationAndBothListEachOther() {
        // Each user gets its own 137-prefixed phone taken from the clock, which is what the phone
        // search below looks up.
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");

        people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        click(contacts, contacts.getString(R.string.contact_list_add));
        ActivityAddFriend add = next(contacts, ActivityAddFriend.class);
        ((TextView) add.findViewById(R.id.cet_search_phone)).setText(ben.get("phone").getAsString());
        add.findViewById(R.id.iv_search).performClick();
        // peekNextStartedActivity leaves the intent in place, so next() can still consume it on
        // the following line.
        until(() -> org.robolectric.Shadows.shadowOf(add).peekNextStartedActivity() != null);
        ActivityApplyFriendDetail apply = next(add, ActivityApplyFriendDetail.class);
        until(() -> "Ben".equals(((TextView) apply.findViewById(R.id.tv_group_member_nick)).getText().toString()));
        // Ben was created with no birthday, so the age field reads "0".
        assertEquals("0", ((TextView) apply.findViewById(R.id.tv_group_member_age)).getText().toString());
        apply.findViewById(R.id.add_friend).performClick();
        // The invitation only shows up as a notice row for Ben; waiting for it keeps the sign-in
        // switch from cutting off the request.
        until(() -> !people.server.store().find("notices", "account", ben.get("id").getAsString()).isEmpty());

        people.signIn(ben);
        NotifyActivity notices = People.open(NotifyActivity.class);
        until(() -> !withText(notices.getWindow().getDecorView(), notices.getString(R.string.friend_request)).isEmpty());
        click(notices, notices.getString(R.string.notify_accept));
        // No contacts row existed before, since friends() was not called; the row owned by Ann
        // appears only once Ben accepts.
        until(() -> people.server.store().find("contacts", "owner", ann.get("id").getAsString()).size() == 1);
        ContactActivity bens = People.open(ContactActivity.class);
        ExpandableListView bensList = (ExpandableListView) bens.findViewById(R.id.elv_contacts);
        until(() -> names(bensList.getExpandableListAdapter()).contains("Ann"));

        people.signIn(ann);
        ContactActivity again = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) again.findViewById(R.id.elv_contacts);
        until(() -> names(list.getExpandableListAdapter()).contains("Ben"));
        // Exactly one row owned by Ben proves that accepting created Ben's side once, not once per
        // screen load.
        assertEquals(1, people.server.store().find("contacts", "owner", ben.get("id").getAsString()).size());
        // Ann's list holds Ben and nobody else, so the invitation did not add a second entry.
        assertEquals(1, names(list.getExpandableListAdapter()).size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPersonIsCreatedFromTheirScannedIdCardAndKeepsAContactAddedOnTheirProfile() {
        people.signIn(people.user("Ann"));
        Devices.install(RuntimeEnvironment.getApplication());
        ContactActivity contacts = People.open(ContactActivity.class);
        click(contacts, contacts.getString(R.string.contact_list_add));
        ActivityAddFriend add = next(contacts, ActivityAddFriend.class);
        People.tap(add.findViewById(R.id.ll_face_create_account));
        ActivityCreateFriend create = next(add, ActivityCreateFriend.class);
        // tap() throws for a view with no visible area, so the scan button must be shown before it
        // can be touched.
        until(() -> create.findViewById(R.id.scan_id_card).getVisibility() == View.VISIBLE);
        // The queued reading's second field is "Li Hua", the name awaited next; the other fields
        // are passed as they stand.
        Devices.setNextText("CVR-100B", 2, "110101199003071233|Li Hua||Male|");
        People.tap(create.findViewById(R.id.scan_id_card));
        until(() -> "Li Hua".equals(((TextView) create.findViewById(R.id.ce_name)).getText().toString()));
        create.findViewById(R.id.btn_next).performClick();
        until(() -> shadowOf(create).peekNextStartedActivity() != null);
        ActivityPerfectFriendProfile profile = next(create, ActivityPerfectFriendProfile.class);
        // the person's contacts are in (the screen adds a new one to that list)
        until(() -> ReflectionHelpers.getField(profile, "contacts") != null);
        People.tap(profile.findViewById(R.id.btn_add_contact));
        // getLatestDialog is the add-contact dialog the tap just opened; it must still be showing
        // for the inputs to count.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((TextView) dialog.findViewById(R.id.et_name)).setText("Li Ming");
        ((TextView) dialog.findViewById(R.id.et_phone)).setText("13711112222");
        People.tap(dialog.findViewById(R.id.tv_complete));
        // Completing with a valid name and phone closes the dialog; the invalid-phone test relies
        // on the opposite.
        assertFalse(dialog.isShowing());
        until(() -> ((ListView) profile.findViewById(R.id.lv_add_contact)).getCount() == 1);
        ContactActivity again = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) again.findViewById(R.id.elv_contacts);
        // The list is exactly ["Li Hua"]: the person is listed once, and the contact added on her
        // profile is not listed as a person of her own.
        until(() -> names(list.getExpandableListAdapter()).equals(Arrays.asList("Li Hua")));
        ActivityViewFriendDetailSetting settings = settingsOf(again, "Li Hua");
        People.tap(settings.findViewById(R.id.ll_complete_prifile));
        ActivityPerfectFriendProfile reopened = next(settings, ActivityPerfectFriendProfile.class);
        // After reopening, the profile reads its contacts back, so Li Ming showing there proves
        // the contact was stored with the person, not only in the first screen's memory.
        until(() -> !withText(reopened.findViewById(R.id.lv_add_contact), "Li Ming").isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPersonsContactIsDeletedByALongPressOnItsRow() {
        ActivityPerfectFriendProfile profile = createdPerson("Grandpa Wu");
        ListView rows = (ListView) profile.findViewById(R.id.lv_add_contact);
        // Two contacts fill the limit that the empty-list text and the hidden add button below
        // reflect.
        String[][] added = {{"Wu Lan", "13722223333"}, {"Wu Tao", "13744445555"}};
        for (String[] contact : added) {
            People.tap(profile.findViewById(R.id.btn_add_contact));
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.et_name)).setText(contact[0]);
            ((TextView) dialog.findViewById(R.id.et_phone)).setText(contact[1]);
            People.tap(dialog.findViewById(R.id.tv_complete));
            // Each row must appear before the next tap, or the second dialog could open against a
            // list the first save has not yet updated.
            until(() -> !withText(rows, contact[0]).isEmpty());
        }
        assertEquals("Two contacts at most. Long-press a contact to delete it.",
                ((TextView) profile.findViewById(R.id.tv_empty_contact)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_add_contact).getVisibility());
        // withText returns the TextView; the long press is sent to its parent, the row's view, and
        // performLongClick returning true shows a listener handled it.
        View row = withText(rows, "Wu Lan").get(0);
        assertTrue(((View) row.getParent()).performLongClick());
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming deletes; the row disappearing and the add button returning show the limit
        // freed one slot.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> withText(rows, "Wu Lan").isEmpty());
        until(() -> profile.findViewById(R.id.btn_add_contact).getVisibility() == View.VISIBLE);
        // Contacts are stored with their name in remark, so these lookups show that only Wu Lan's
        // row was removed on the server.
        assertTrue(people.server.store().find("contacts", "remark", "Wu Lan").isEmpty());
        assertEquals(1, people.server.store().find("contacts", "remark", "Wu Tao").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFriendsRemarkIsSetFromTheirSettings() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        people.friends(ann, ben);
        people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        ActivityViewFriendDetailSetting settings = settingsOf(contacts, "Ben");
        // The remark row opens the remark editor as the next started activity.
        People.tap(settings.findViewById(R.id.ll_remark_tag));
        ActivityModifyFriendRemark remark = next(settings, ActivityModifyFriendRemark.class);
        ((TextView) remark.findViewById(R.id.et_remark)).setText("Uncle Ben");
        // The action bar's right button saves the typed remark.
        remark.findViewById(R.id.actionbar_right).performClick();
        JsonObject row = people.server.store().find("contacts", "owner", ann.get("id").getAsString()).get(0);
        // The save goes out in the background; the wait passes once Ann's row for Ben carries
        // exactly "Uncle Ben".
        until(() -> row.has("remark") && "Uncle Ben".equals(row.get("remark").getAsString()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFriendsRemarkWithAQuoteIsRefusedSayingWhy() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        people.friends(ann, ben);
        people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        ActivityViewFriendDetailSetting settings = settingsOf(contacts, "Ben");
        People.tap(settings.findViewById(R.id.ll_remark_tag));
        ActivityModifyFriendRemark remark = next(settings, ActivityModifyFriendRemark.class);
        ((TextView) remark.findViewById(R.id.et_remark)).setText("Uncle \"Ben\"");
        remark.findViewById(R.id.actionbar_right).performClick();
        // A remark containing double quotes is not saved; a dialog is shown instead, and it must
        // carry the app's text for that refusal code.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(withText(dialog.getWindow().getDecorView(), remark.getString(R.string.LOG_CODE_10076)).isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aFriendShowsTheAgeOfTheirBirthday() {
        JsonObject ann = people.user("Ann");
        JsonObject ben = people.user("Ben");
        // The birthday is set before friends() links the users, so Ann's view of Ben includes it.
        ben.addProperty("birthday", "1990-01-01");
        people.friends(ann, ben);
        people.signIn(ann);
        ContactActivity contacts = People.open(ContactActivity.class);
        click(contacts, "Ben");
        ActivityViewFriendDetail detail = next(contacts, ActivityViewFriendDetail.class);
        // With a 1 January birthday, the current year minus 1990 is the exact age on any day of
        // the year, so the expected text holds whenever the test runs.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1990) + " years",
                ((TextView) detail.findViewById(R.id.tv_group_member_age)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCreatedPersonsEditedProfileIsSaved() {
        ActivityPerfectFriendProfile profile = createdPerson("Grandma Li");
        // Tapping the weight row opens a picker dialog; its positive button accepts the preset
        // value, which the test expects to be 60.
        People.tap(profile.findViewById(R.id.relay_weight));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        People.tap(profile.findViewById(R.id.actionbar_right));
        // Saving finishes the profile screen, so the row is read only after the save has gone out.
        until(profile::isFinishing);
        // A created person's row is found by the name typed for them, stored as remark.
        JsonObject row = people.server.store().find("contacts", "remark", "Grandma Li").get(0);
        assertEquals("60", row.get("weight").getAsString());
        ContactActivity again = People.open(ContactActivity.class);
        ExpandableListView list = (ExpandableListView) again.findViewById(R.id.elv_contacts);
        // the list shows the saved weight once its load is in
        until(() -> names(list.getExpandableListAdapter()).contains("Grandma Li")
                && "60".equals(((ContactPerson) list.getExpandableListAdapter().getChild(0, 0)).getWeight()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aPersonsContactWithAnInvalidPhoneIsRefusedAsSuch() {
        // Each createdPerson call signs in a new Ann, so the store holds only this test's rows.
        ActivityPerfectFriendProfile profile = createdPerson("Grandpa Wu");
        People.tap(profile.findViewById(R.id.btn_add_contact));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("Wu Lei");
        ((TextView) dialog.findViewById(R.id.et_phone)).setText("13512");
        // "13512" is too short to be a phone, so completing must fail.
        People.tap(dialog.findViewById(R.id.tv_complete));
        // The refusal comes as a toast with this exact text.
        assertEquals("The phone number is not valid", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(people.server.store().find("contacts", "remark", "Wu Lei").isEmpty());
    }

    /** An ID card entered for a created person shows on their profile as theirs, not the user's own. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void anIdCardEnteredForAPersonShowsAsTheirs() {
        ActivityPerfectFriendProfile profile = createdPerson("Grandpa Wu");
        // Gives the signed-in account a different ID number, so the profile showing the account's
        // number instead of the entered one would be visible.
        AccountProxy.getInstance().getCurrentAccount().setIDCard("320102198506151238");
        People.tap(profile.findViewById(R.id.relay_id_card));
        SettingUpdateInfoTiedActivity idCard = next(profile, SettingUpdateInfoTiedActivity.class);
        ((TextView) idCard.findViewById(R.id.et_tied_value)).setText("110101199003071233");
        idCard.findViewById(R.id.btn_tied_save).performClick();
        // Saving finishes the entry screen at once, with no wait needed.
        assertTrue(idCard.isFinishing());
        // The 18-digit number shows as its first four and last four digits around ten asterisks:
        // 1101, then **********, then 1233, rather than Ann's 3201...1238.
        assertEquals("1101**********1233", ((TextView) profile.findViewById(R.id.tv_id_card)).getText().toString());
    }

    /** A person the user Ann creates under a typed name, on the profile that opens after Next. */
    private ActivityPerfectFriendProfile createdPerson(String name) {
        people.signIn(people.user("Ann"));
        ContactActivity contacts = People.open(ContactActivity.class);
        click(contacts, contacts.getString(R.string.contact_list_add));
        ActivityAddFriend add = next(contacts, ActivityAddFriend.class);
        // The face/create-account entry on the add screen opens the create-person screen.
        People.tap(add.findViewById(R.id.ll_face_create_account));
        ActivityCreateFriend create = next(add, ActivityCreateFriend.class);
        ((TextView) create.findViewById(R.id.ce_name)).setText(name);
        // Next with only a name typed starts the profile screen.
        People.tap(create.findViewById(R.id.btn_next));
        until(() -> shadowOf(create).peekNextStartedActivity() != null);
        ActivityPerfectFriendProfile profile = next(create, ActivityPerfectFriendProfile.class);
        // the person's own fetch holds the screen under its progress dialog, and replaces the edits, until it is in
        until(() -> ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        // and its contacts are in (the screen adds a new one to that list)
        until(() -> ReflectionHelpers.getField(profile, "contacts") != null);
        // Returned only once no dialog is showing and the contacts list is set, so callers can
        // edit and add contacts right away.
        return profile;
    }

    /** A contact's settings as the user reaches them: the contact in the list, then More on their page. */
    private static ActivityViewFriendDetailSetting settingsOf(ContactActivity contacts, String name) {
        // click() waits for the name to show, then clicks the nearest clickable view holding it.
        click(contacts, name);
        ActivityViewFriendDetail detail = next(contacts, ActivityViewFriendDetail.class);
        // More on the detail page starts the contact's settings screen, which next() builds from
        // that intent.
        detail.findViewById(R.id.actionbar_right_more).performClick();
        return next(detail, ActivityViewFriendDetailSetting.class);
    }
}
