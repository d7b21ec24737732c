/*
 * Exercises the message screens of studio 101 end to end: tests follow the studio, open
 * AllMessageActivity, pick a row by its text and build MessageDetailActivity from the intent that
 * row starts. Assertions check both the screens and the JSON rows in the Studio server's store.
 * The screens read and write those rows, so a test can edit a stored row to steer the next screen.
 * The helpers find, list and chat walk the view tree or the store and return null when nothing
 * matches, so a missing view or message surfaces as a NullPointerException in the test.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.PaymentManager;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.widget.SendMenuBar2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import devices.PhoneMicrophone;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MessageThreadTest {

    /**
     * Follows studio 101 (welcome chat, joined notice, follow-up questionnaire), opens all messages
     * and from there the welcome chat.
     */
    private static MessageDetailActivity openWelcome(Studio studio) {
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        return open(studio, 3, "Welcome!");
    }

    /** Opens all messages, waits for the count given, and opens the one whose text starts so. */
    private static MessageDetailActivity open(Studio studio, final int count, String text) {
        // AllMessageActivity.start records its intent on a bare host, and that intent is replayed
        // to build the real screen with the account's extras.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AllMessageActivity.start(host, studio.account);
        final AllMessageActivity all = Robolectric.buildActivity(AllMessageActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // Takes the first RecyclerView met in a depth-first walk of the content view; a list
        // placed earlier in the layout would be picked instead.
        final RecyclerView messages = list(all.findViewById(android.R.id.content));
        // The adapter is null or holds fewer rows until loading is done, hence both checks; the
        // exact count also catches a surplus message.
        Studio.until(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() == count);
        // Child rows exist only after a layout pass, so the list is measured and laid out into
        // 1000x2000 before its rows are read.
        messages.measure(0, 0);
        messages.layout(0, 0, 1000, 2000);
        View chat = null;
        // Scans every child row; when several start with the text the last one wins, and with none
        // chat stays null and the click below throws.
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView type = (TextView) messages.getChildAt(i).findViewById(R.id.tv_msg_content);
            if (type.getText().toString().startsWith(text))
                chat = messages.getChildAt(i);
        }
        chat.performClick();
        // The click only records the started intent, so the detail screen is built from it by
        // hand; the class check catches a row that opens some other screen.
        Intent opened = shadowOf(all).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), opened.getComponent().getClassName());

        return Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
    }

    /** All messages lists the studio's messages; one opens with its replies, and a reply is sent. */
    @Test
    public void opensAMessageAndReplies() {
        final Studio studio = new Studio();
        final MessageDetailActivity detail = openWelcome(studio);
        final RecyclerView thread = list(detail.findViewById(R.id.fragment_message_detail));
        // the message itself and the doctor's replies: text, ECG and like, each in its own row
        Studio.until(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 4);
        // Rows 1 to 3 must have these fixed view type codes of the adapter, in this order;
        // reordering the stored replies or changing the codes fails these asserts.
        assertEquals(153, thread.getAdapter().getItemViewType(1));
        assertEquals(290, thread.getAdapter().getItemViewType(2));
        assertEquals(289, thread.getAdapter().getItemViewType(3));

        ((EditText) detail.findViewById(R.id.et_send)).setText("My dialysis went well today.");
        detail.findViewById(R.id.tv_send).performClick();
        // The sent reply adds a fifth row on screen and lands at index 3 of the stored reply
        // array, after the three replies already there, under the account user's name.
        Studio.until(() -> thread.getAdapter().getItemCount() == 5);
        JsonObject stored = chat(studio);
        JsonArray replies = stored.getAsJsonArray("reply");
        assertEquals("My dialysis went well today.", replies.get(3).getAsJsonObject().get("content").getAsString());
        assertEquals("Li Ming", replies.get(3).getAsJsonObject().get("username").getAsString());
    }

    /** A message numbered 34 opens as the message itself, not as a status row. */
    @Test
    public void aMessageNumbered34OpensAsItself() {
        Studio studio = new Studio();
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        // Both id and messageid of the stored chat are set to 34 before the list loads; chat looks
        // the same row up again for each call.
        chat(studio).addProperty("id", 34);
        chat(studio).addProperty("messageid", 34);
        MessageDetailActivity detail = open(studio, 3, "Welcome!");
        final RecyclerView thread = list(detail.findViewById(R.id.fragment_message_detail));
        Studio.until(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 4);
        // Row 0 is expected to have view type 16, the type the message itself is shown with,
        // rather than that of a status row.
        assertEquals(16, thread.getAdapter().getItemViewType(0));
    }

    /** A voice reply, recorded for as long as the user talks, is uploaded, sent in the thread and shown there. */
    @Test
    @Config(shadows = PhoneMicrophone.class)
    public void sendsAVoiceReply() throws Exception {
        // Recording needs mounted storage and RECORD_AUDIO granted before the screen opens; the
        // Config installs PhoneMicrophone as a shadow for this test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        final Studio studio = new Studio();
        final MessageDetailActivity detail = openWelcome(studio);
        final RecyclerView thread = list(detail.findViewById(R.id.fragment_message_detail));
        Studio.until(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 4);
        detail.findViewById(R.id.iv_add_voice).performClick();
        Studio.until(() -> ShadowDialog.getLatestDialog() != null);
        Thread.sleep(1500); // the user talks
        // Commit comes after at least 1500 ms of real time, which is why the stored voice length
        // is asserted to be 1500 or more.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commit).performClick();
        Studio.until(() -> thread.getAdapter().getItemCount() == 5);
        // The thread is laid out so that the new voice row is created and bound, which runs its
        // view code even though the assert reads the store.
        thread.measure(0, 0);
        thread.layout(0, 0, 1000, 2000);
        JsonObject reply = chat(studio).getAsJsonArray("reply").get(3).getAsJsonObject();
        assertTrue(reply.getAsJsonArray("voice").get(0).getAsJsonObject().get("length").getAsLong() >= 1500);
    }

    /** The answer is rated from the thread, and flowers given to it are paid and shown in it. */
    @Test
    public void ratesTheAnswerAndGivesFlowers() {
        final Studio studio = new Studio();
        MessageDetailActivity detail = openWelcome(studio);
        // Kept as a live reference: the asserts below read comment and reply from this same object
        // after the screens have written to the store.
        JsonObject stored = chat(studio);

        detail.findViewById(R.id.ll_samd_comment).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
        final CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, rate).setup().get();
        comment.findViewById(R.id.submit_button).performClick();
        // Submit with an empty text leaves the rating screen open; only after text is entered does
        // it finish with RESULT_OK.
        assertFalse("an empty rating is not sent", comment.isFinishing());
        ((EditText) comment.findViewById(R.id.comment_input)).setText("Clear and quick, thank you.");
        comment.findViewById(R.id.submit_button).performClick();
        // isFinishing turns true once the rating has been sent, so it serves as the wait
        // condition.
        Studio.until(comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        assertEquals("Clear and quick, thank you.", stored.get("comment").getAsString());

        detail.findViewById(R.id.ll_samd_flower).performClick();
        Intent give = shadowOf(detail).getNextStartedActivity();
        assertEquals(PresentFlowerActivity.class.getName(), give.getComponent().getClassName());
        PresentFlowerActivity flowers = Robolectric.buildActivity(PresentFlowerActivity.class, give).setup().get();
        ((EditText) flowers.findViewById(R.id.et_pfa_flower_count)).setText("201");
        flowers.findViewById(R.id.tv_pfa_send).performClick();
        assertNull("more than 200 flowers are refused", shadowOf(flowers).getNextStartedActivity());
        ((EditText) flowers.findViewById(R.id.et_pfa_flower_count)).setText("5");
        flowers.findViewById(R.id.tv_pfa_send).performClick();
        Intent pay = shadowOf(flowers).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Order order = (Order) pay.getSerializableExtra("key:order");
        assertEquals(5f, order.getPrice(), 0.001);

        // paid from the account's balance, as the payment screen does
        studio.server.store().first("accounts", "id", (long) studio.account.getId()).addProperty("balance", 20);
        // A one-element array lets the anonymous listener hand back its flag; -1 means not called
        // yet, and 0 is the flag this test expects for a payment.
        final int[] paid = {-1};
        new PaymentManager().pay(flowers, order, new OnCompleteListener() {
            @Override
            public void onComplete(int flag, Object obj) {
                paid[0] = flag;
            }
        });
        Studio.until(() -> paid[0] != -1);
        assertEquals(0, paid[0]);
        // openWelcome follows the studio again and rebuilds both screens, so the thread is loaded
        // afresh and now includes the flower reply.
        MessageDetailActivity again = openWelcome(studio);
        final RecyclerView thread = list(again.findViewById(R.id.fragment_message_detail));
        // the message, the doctor's three replies and the flowers
        Studio.until(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 5);
        JsonArray replies = stored.getAsJsonArray("reply");
        // The flower reply is the last element of the stored reply array and carries reply_type
        // gift_flower.
        assertEquals("gift_flower", replies.get(replies.size() - 1).getAsJsonObject().get("reply_type").getAsString());
    }

    /** A picture picked for a reply shows in the viewer from its tile, and deleted there it leaves the reply bar. */
    @Test
    public void aPickedPictureIsShownAndDeletedFromItsTile() throws Exception {
        MessageDetailActivity detail = openWelcome(new Studio());
        // An 8x8 JPEG in the cache is enough for the pick; its pixels are never checked.
        File picture = new File(detail.getCacheDir(), "xray.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The bar is located by its class in the decor view, the first SendMenuBar2 met in a
        // depth-first walk.
        final SendMenuBar2 bar = find(detail.getWindow().getDecorView(), SendMenuBar2.class);
        RecyclerView tiles = (RecyclerView) bar.findViewById(R.id.rlv_imgs);
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 200);
        tiles.getChildAt(0).performClick(); // Photo: the picture tiles
        // The picker's answer goes straight to onActivityResult with code 5 and the file URI
        // instead of through a started activity; the bar should then count one selected picture.
        detail.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Studio.until(() -> bar.getSelectedCount() == 1);
        // Laid out again because the selection changed the tiles; the first tile is now the
        // picture, and its click opens the viewer.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 200);
        tiles.getChildAt(0).performClick();

        Intent shown = shadowOf(detail).getNextStartedActivity();
        String url = shown.getStringExtra("url");
        // The viewer receives an http URL, so the picked file has been uploaded by then, and the
        // same URL heads img_url_list.
        assertTrue(url, url.startsWith("http://"));
        assertEquals(url, shown.getStringArrayListExtra("img_url_list").get(0));
        PictureActivity viewer = Robolectric.buildActivity(PictureActivity.class, shown).setup().get();
        viewer.findViewById(R.id.iv_del).performClick();
        // The viewer's result is passed back by hand with code 6; the delete removes the picture,
        // so the count drops from 1 to 0.
        detail.onActivityResult(6, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertEquals(0, bar.getSelectedCount());
    }

    /** A reply's PDF attachment is downloaded and handed to a PDF viewer. */
    @Test
    public void downloadsTheAttachedPdfAndOpensIt() throws Exception {
        // Storage is reported mounted so that the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final MessageDetailActivity detail = openWelcome(new Studio());
        final RecyclerView thread = list(detail.findViewById(R.id.fragment_message_detail));
        Studio.until(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 4);
        thread.measure(0, 0);
        thread.layout(0, 0, 1000, 2000);
        View attachment = null;
        // The attachment is the row whose text_layout is visible; rows without that view or with
        // it hidden are skipped, and the last match wins.
        for (int i = 0; i < thread.getChildCount(); i++) {
            View row = thread.getChildAt(i).findViewById(R.id.text_layout);
            if (row != null && row.getVisibility() == View.VISIBLE)
                attachment = row;
        }
        attachment.performClick();
        final Intent[] viewer = new Intent[1];
        // getNextStartedActivity consumes the intent it returns, so the array slot keeps it from
        // inside the lambda; the same call both waits and captures.
        Studio.until(() -> (viewer[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
        assertEquals("application/pdf", viewer[0].getType());
        File pdf = new File(viewer[0].getData().getPath());
        assertEquals("diet-plan.pdf", pdf.getName());
        // The first five bytes must be the %PDF- header read as ISO-8859-1, which shows that real
        // file content was saved, not only a file with the right name.
        byte[] head = new byte[5];
        try (FileInputStream in = new FileInputStream(pdf)) {
            assertEquals(5, in.read(head));
        }
        assertEquals("%PDF-", new String(head, "ISO-8859-1"));
    }

    /** A paid consult takes replies until the studio's answer time is over; then it is closed. */
    @Test
    public void aConsultIsClosedOnceItsAnswerTimeIsOver() {
        final Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        for (JsonObject coupon : studio.server.store().find("coupons", "account", studio.account.getId()))
            coupon.addProperty("status", 1);
        // Follows the same launch path as the consult helper of LaunchInquireActivityTest, with
        // the coupons already used up.
        ServiceModule consult = studio.await(new SubscribeApi().fetchModules(token, 101)).get(0);
        consult.setIndex(101);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLauncher.launchService(studio.account, host, consult);
        LaunchInquireActivity ask = Robolectric.buildActivity(LaunchInquireActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final TextView price = (TextView) ask.findViewById(R.id.tv_after_discount);
        Studio.until(() -> price.getText().length() > 0);
        ((EditText) ask.findViewById(R.id.et_input)).setText("Is my potassium too high?");
        ask.findViewById(R.id.btn_send).performClick();
        Order order = (Order) shadowOf(ask).getNextStartedActivity().getSerializableExtra("key:order");
        // Balance 50 is set on the account row in the store, above the consult's price, before
        // paying.
        studio.server.store().first("accounts", "id", (long) studio.account.getId()).addProperty("balance", 50);
        final int[] paid = {-1};
        new PaymentManager().pay(ask, order, new OnCompleteListener() {
            @Override
            public void onComplete(int flag, Object obj) {
                paid[0] = flag;
            }
        });
        // Unlike the flower test, this waits for flag 0 itself, so any other flag keeps the wait
        // going.
        Studio.until(() -> paid[0] == 0);

        // The paid question adds a fourth message, so the list is awaited at 4 and the row is
        // picked by the question's text.
        MessageDetailActivity detail = open(studio, 4, "Is my potassium too high?");
        assertEquals(View.VISIBLE, find(detail.getWindow().getDecorView(), SendMenuBar2.class).getVisibility());
        JsonObject stored = null;
        // The paid consult's row is the stored message with msgtype 8; if there are several, the
        // last one is kept.
        for (JsonObject message : studio.server.store().find("service_messages", "account", (long) studio.account.getId()))
            if (message.get("msgtype").getAsInt() == 8)
                stored = message;
        // closetime is in seconds, so the clock is divided by 1000; the remainder must lie in the
        // hour before 48 hours, more than 169200 s and at most 172800 s.
        long left = stored.get("closetime").getAsLong() - System.currentTimeMillis() / 1000;
        assertTrue("answered within 48 hours", left > 47 * 3600 && left <= 48 * 3600);

        // the answer time passes
        stored.addProperty("closetime", System.currentTimeMillis() / 1000 - 1);
        ((EditText) detail.findViewById(R.id.et_send)).setText("Thank you!");
        // Sending after closetime is answered with a toast instead of a new row.
        detail.findViewById(R.id.tv_send).performClick();
        Studio.until(() -> "the conversation is closed".equals(ShadowToast.getTextOfLatestToast()));
        MessageDetailActivity again = open(studio, 4, "Is my potassium too high?");
        // Reopened, the closed consult hides the reply bar entirely (GONE), not just disables it.
        assertEquals(View.GONE, find(again.getWindow().getDecorView(), SendMenuBar2.class).getVisibility());
    }

    /**
     * Depth-first search, root included, for the first view of the given class; the generic return
     * lets callers use the view without a cast.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root))
            return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The user's chat message from the studio, as the backend stand-in holds it. */
    private static JsonObject chat(Studio studio) {
        // Returns the first stored message of the account with msgtype 6, or null; callers
        // dereference the result at once.
        for (JsonObject message : studio.server.store().find("service_messages", "account", (long) studio.account.getId()))
            if (message.get("msgtype").getAsInt() == 6)
                return message;
        return null;
    }

    /**
     * Same depth-first walk as find, limited to RecyclerView; the root is checked first, so with
     * nested lists the outer one is returned.
     */
    static RecyclerView list(View root) {
        if (root instanceof RecyclerView)
            return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
