/*
 * Each test signs in a seeded user through the People rule and moves from the account page through
 * the settings activities by clicking views. It then waits with until for the server store, the
 * visible text and the app's session to agree. The nickname test edits the name in an AlertDialog
 * and checks the store, the page and the current account, then logs out through the manage and
 * privacy pages. The tied information test saves three fields in turn, with one editor activity
 * per field.
 */
package com.sellarel.cloud.setting;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.tap;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.content.DialogInterface;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellarel.AppSession;
import com.sellarel.cloud.base.account.AccountProxy;
import com.sellarel.cloud.contact.People;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings: the nickname changed on the personal info page reaches the server, and the user logs out;
 * the tied information typed on its page reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Rule
    public final People people = new People();

    /**
     * Depth-first search for the first EditText at or under the view, going through children in
     * index order, which returns null if none is found. It lets the nickname dialog's field be
     * reached without knowing its id.
     */
    static EditText field(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void nicknameChangedIsSavedAndTheUserLogsOut() {
        JsonObject ann = people.user("Ann");
        people.signIn(ann);

        SettingActivity account = People.open(SettingActivity.class);
        account.findViewById(R.id.im_personal_icon).performClick();
        SettingPersonalInfoActivity info = next(account, SettingPersonalInfoActivity.class);
        info.findViewById(R.id.ll_setting_nickname).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = field(dialog.getWindow().getDecorView());
        name.setText("Annie");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The nickname is read from the server store's accounts row for this user's id, so the
        // wait ends only once the save has reached the server.
        until(() -> "Annie".equals(people.server.store().first("accounts", "id", ann.get("id").getAsString())
                .get("nickname").getAsString()));
        until(() -> !withText(info.getWindow().getDecorView(), "Annie").isEmpty());
        // Besides the server and the page, the app's current account also holds the new nickname.
        assertEquals("Annie", AccountProxy.getInstance().getCurrentAccount().getNickname());

        account.findViewById(R.id.ll_setting).performClick();
        SettingManageActivity manage = next(account, SettingManageActivity.class);
        manage.findViewById(R.id.tv_securit_privacy).performClick();
        SettingPrivacyActivity privacy = next(manage, SettingPrivacyActivity.class);
        privacy.findViewById(R.id.btn_setting_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logging out clears the session's account, and the login account is checked to be cleared
        // as well.
        until(() -> AppSession.getInstance().getAccount() == null);
        assertNull(AppSession.getInstance().getLoginAccount());
    }

    @Test
    public void tiedInformationReachesTheServer() {
        JsonObject ann = people.user("Ann");
        people.signIn(ann);
        SettingActivity account = People.open(SettingActivity.class);
        account.findViewById(R.id.im_personal_icon).performClick();
        SettingPersonalInfoActivity info = next(account, SettingPersonalInfoActivity.class);
        tap(info.findViewById(R.id.ll_setting_tied));
        SettingInfoTiedActivity tied = next(info, SettingInfoTiedActivity.class);
        // Each row pairs a server field name with the value typed; ids lists the rows to tap in
        // the same order, so index i links a row id to its field.
        String[][] rows = {{"realname", "Zhang Wei"}, {"email2", "ann.two@example.org"}, {"phone2", "13900000002"}};
        int[] ids = {R.id.setting_tied_info_username, R.id.setting_tied_info_email, R.id.setting_tied_info_mobile};
        for (int i = 0; i < ids.length; i++) {
            tap(tied.findViewById(ids[i])); // a finger on the row, as the user reaches its editor
            // Each tap starts a new editor from the tied page; the previous editor has finished by
            // then because of the wait at the end of the loop.
            SettingUpdateInfoTiedActivity edit = next(tied, SettingUpdateInfoTiedActivity.class);
            ((EditText) edit.findViewById(R.id.et_tied_value)).setText(rows[i][1]);
            edit.findViewById(R.id.btn_tied_save).performClick();
            // The row is copied into an effectively final local because the lambda below cannot
            // capture the changing loop index.
            String[] row = rows[i];
            until(() -> {
                JsonObject saved = people.server.store().first("accounts", "id", ann.get("id").getAsString());
                // has is checked first, so a field not yet saved reads as false; get would return
                // null and getAsString would then fail.
                return saved.has(row[0]) && row[1].equals(saved.get(row[0]).getAsString());
            });
            // the editor closes once the server's answer is in; a finger reaches the next row then
            until(edit::isFinishing);
        }
    }
}
