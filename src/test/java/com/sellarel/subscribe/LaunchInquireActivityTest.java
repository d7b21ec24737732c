/*
 * Drives the consult screen of studio 101 under Robolectric: the consult helper follows the module
 * launch path into LaunchInquireActivity, and each test then checks one outcome against the data
 * held by its own Studio instance. The coupons in the studio's store decide the price the screen
 * shows. A file picked from the gallery goes through the upload into the attachment list. The send
 * button hands an Order to PaymentActivity. Each test builds a fresh Studio, so store edits such
 * as coupon status changes stay within that test.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.adapter.AttachmentAdapter;
import com.sellarel.subscribe.model.ServiceModule;
import com.sellarel.subscribe.model.SubscribeInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LaunchInquireActivityTest {

    /**
     * Fetches the modules of studio 101 with the account's token, takes the first, sets its index
     * to 101 and launches it from a bare host activity. The intent that launchService records on
     * the host is then replayed to build LaunchInquireActivity, so the screen gets the extras a
     * real launch passes.
     */
    private static LaunchInquireActivity consult(Studio studio) {
        String token = studio.account.getAccessToken();
        ServiceModule module = studio.await(new SubscribeApi().fetchModules(token, 101)).get(0);
        module.setIndex(101);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceLauncher.launchService(studio.account, host, module);
        return Robolectric.buildActivity(LaunchInquireActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** With a coupon of the studio the consult is free and says how many are left. */
    @Test
    public void aCouponMakesTheConsultFree() {
        Studio studio = new Studio();
        // Follows studio 101 before the consult screen opens, as both tests in this file that
        // check a price do.
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        final LaunchInquireActivity activity = consult(studio);
        final TextView price = (TextView) activity.findViewById(R.id.tv_after_discount);
        // The price view is empty until the quote is filled in, so a non-empty text is the point
        // at which it can be compared; reading it right after setup could see an empty string.
        Studio.until(() -> price.getText().length() > 0);
        assertEquals("0.0", price.getText().toString());
        assertEquals("You have 1 free consults left",
                ((TextView) activity.findViewById(R.id.buy_note)).getText().toString());
    }

    /** A picture picked from the gallery is uploaded and shown among the consult's attachments. */
    @Test
    public void aPickedPictureBecomesAnAttachment() throws Exception {
        Studio studio = new Studio();
        // Storage is reported mounted and both storage permissions are granted before the screen
        // opens, the conditions under which the album pick is exercised here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rash.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 60x80 JPEG, so the upload gets decodable image bytes and not an empty
            // file.
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        final LaunchInquireActivity activity = consult(studio);
        activity.findViewById(R.id.ll_pic).performClick();
        // The album option lives in the popup window opened by the picture button, so it is
        // reached through the application's latest popup rather than through the activity's views.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_from_photo_album).performClick();
        Studio.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The gallery pick is answered by hand: the intent started for a result is taken and fed
        // back with RESULT_OK and the file's URI as its data.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        final AttachmentAdapter attachments = (AttachmentAdapter) ((RecyclerView) activity.findViewById(R.id.rv_attachment)).getAdapter();
        Studio.until(() -> attachments.getItemCount() == 1);
        SubscribeInfo sent = attachments.getAttachments().get(0);
        assertEquals(picture.getPath(), sent.getName());
        // The name keeps the local path, while the remark is a location ending in /files/ followed
        // by the content value, which shows that the attachment was uploaded and not only picked.
        assertTrue(sent.getRemark().endsWith("/files/" + sent.getContent()));
    }

    /** The question, at most 300 characters, goes with the order to payment at the studio's price. */
    @Test
    public void sendsTheQuestionToPayment() {
        Studio studio = new Studio();
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        // Setting status 1 on every coupon of the account is what makes this test expect 20.0
        // instead of the coupon test's 0.0.
        for (JsonObject coupon : studio.server.store().find("coupons", "account", studio.account.getId()))
            coupon.addProperty("status", 1);
        final LaunchInquireActivity activity = consult(studio);
        final TextView price = (TextView) activity.findViewById(R.id.tv_after_discount);
        Studio.until(() -> price.getText().length() > 0);
        assertEquals("20.0", price.getText().toString());

        // a question holds at most 300 characters
        EditText question = (EditText) activity.findViewById(R.id.et_input);
        // A zero-filled char array of 350 is turned into 350 'a' characters; the field keeps only
        // 300, so 50 are cut off.
        question.setText(new String(new char[350]).replace('\0', 'a'));
        assertEquals(300, question.getText().length());
        final TextView counter = (TextView) activity.findViewById(R.id.tv_consult_text);
        // The counter shows length over limit, here 300/300 after the cut.
        Studio.until(() -> "300/300".equals(counter.getText().toString()));
        question.setText("My feet are swollen after dialysis.");
        activity.findViewById(R.id.btn_send).performClick();
        // Send starts the payment screen within the click, so the next started activity is read
        // without waiting; the order travels under the key:order extra.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Order order = (Order) pay.getSerializableExtra("key:order");
        assertEquals(20f, order.getPrice(), 0.001);
        assertTrue(order.getData().contains("My feet are swollen after dialysis."));
    }
}
