package com.sellarel.cloud.share;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.setting.SettingActivity;
import com.sellarel.mcloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Share: the app shared from the account page by mail, chosen in the share dialog; the mail is sent. */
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
        until(() -> !withText(root, account.getString(R.string.share_email)).isEmpty());
        // the four ways of sharing the app
        for (int way : new int[]{R.string.share_wx, R.string.share_wx_friends, R.string.share_sms})
            assertEquals(1, withText(root, account.getString(way)).size());
        View mail = withText(root, account.getString(R.string.share_email)).get(0);
        while (!mail.hasOnClickListeners())
            mail = (View) mail.getParent();
        mail.performClick();

        ShareSendMailActivity write = next(account, ShareSendMailActivity.class);
        ((EditText) write.findViewById(R.id.edit_receiver)).setText("ben@example.com");
        write.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        until(() -> people.server.store().all("mail_outbox").size() == 1);
        JsonObject sent = people.server.store().all("mail_outbox").get(0);
        assertEquals("ben@example.com", sent.get("address").getAsString());
        assertTrue(sent.get("body").getAsString().contains("/app/recommend?nickname=Ann"));
    }
}
