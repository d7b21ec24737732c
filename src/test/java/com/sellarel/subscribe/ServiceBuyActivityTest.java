/*
 * Drives the service purchase screen of studio 101 through each form it can host. It checks which
 * fragment each module type brings up, the price shown, the checks that keep Buy from going to
 * payment, and the Order handed to PaymentActivity. Every test starts from open, which follows and
 * accepts the studio through SubscribeApi and then launches the matching module, so the screen
 * runs on the exact intent ServiceLauncher built. The helpers form, paid and text read the hosted
 * fragment, the order in the next started payment intent, and a TextView's text. One test edits
 * the backend store in place and restores it in a finally block.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.People;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.adapter.PayMethodAdapter;
import com.sellarel.subscribe.fragment.DirectPaymentFragment;
import com.sellarel.subscribe.fragment.FreeHintFragment;
import com.sellarel.subscribe.fragment.ServiceBuyFragment;
import com.sellarel.subscribe.fragment.TelephoneConsultFragment;
import com.sellarel.subscribe.fragment.VisitFragment;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class ServiceBuyActivityTest {

    /** Follows studio 101 and opens its module of the type from the module grid's launcher. */
    private static ServiceBuyActivity open(String type) {
        // The new Studio's account token is used for every SubscribeApi call below.
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        // The steps are awaited in order (follow, then accept, then fetch), so the fetched modules
        // reflect both. Without the acceptance, the launcher can open the agreement screen
        // instead, as agreeingToTheProtocolOpensTheModule shows.
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        studio.await(SubscribeApi.acceptService(token, 101, "Y"));
        // A bare activity is only the context the launcher starts from; the intents it records are
        // read afterwards.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (ServiceModule module : studio.await(new SubscribeApi().fetchModules(token, 101))) {
            if (type.equals(module.getType())) {
                // The module's index is set to 101, the studio's id, before it is launched.
                module.setIndex(101);
                ServiceLauncher.launchService(studio.account, host, module);
            }
        }
        // The intent the launcher started on host becomes ServiceBuyActivity's own intent, so the
        // screen gets exactly the extras the launcher built; getNextStartedActivity hands out
        // recorded intents in order, so the first launched one is used.
        return Robolectric.buildActivity(ServiceBuyActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * The purchase screen hosts its per-type form in the R.id.fragment container; tests check this
     * fragment's class to see which form the module type chose.
     */
    private static Fragment form(ServiceBuyActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Consumes the next started intent, so it must follow the click that should start payment; it
     * fails unless PaymentActivity was started, then returns the Order carried under key:order.
     */
    private static Order paid(Activity activity) {
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        return (Order) pay.getSerializableExtra("key:order");
    }

    /**
     * Reads the current text of the view with this id; that view must exist and be a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A package is bought for the duration picked from its options, at that option's price. */
    @Test
    public void buysAPackageForThePickedDuration() throws Exception {
        ServiceBuyActivity activity = open("package");
        Fragment fragment = form(activity);
        assertTrue(fragment instanceof ServiceBuyFragment);
        // Before any duration is picked, the total shows the package's default price of 99.00.
        assertEquals("99.00", text(activity, R.id.total_fee));

        // Tapping the duration field starts SelectWeekActivity with the options in key:item, whose
        // second entry is the three-month one.
        activity.findViewById(R.id.cbWeek).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectWeekActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("3 months", pick.getStringArrayExtra("key:item")[1]);
        // The picker's answer is handed to the fragment directly, under request code 255 with
        // key:week set to the chosen option, instead of running SelectWeekActivity; the total then
        // moves from 99.00 to 270.00.
        fragment.onActivityResult(255, Activity.RESULT_OK, new Intent().putExtra("key:week", "3 months"));
        assertEquals("270.00", text(activity, R.id.total_fee));

        // The Order sent to payment carries the option's 270 as its price, the Combo type, and
        // month 3 in its JSON data for the "3 months" choice.
        activity.findViewById(R.id.bt_buy).performClick();
        Order order = paid(activity);
        assertEquals(270f, order.getPrice(), 0.001);
        assertEquals(Order.OrderType.Combo.getOrigin(), order.getType());
        assertEquals(3, new JSONObject(order.getData()).getInt("month"));
    }

    /** A package with a custom-service tip has no duration chosen yet: buying opens the duration picker. */
    @Test
    public void buyingAPackageWithACustomServiceTipAsksForTheDuration() {
        JsonObject module = null;
        // The module entry is taken straight from the backend store, so the properties added below
        // are what the next fetch of studio 101's modules returns.
        for (JsonElement each : TestBackend.start().store().first("services", "serviceid", 101).getAsJsonArray("modules"))
            if ("package".equals(each.getAsJsonObject().get("type").getAsString()))
                module = each.getAsJsonObject();
        module.addProperty("tip_custom_service", "已抵扣1次");
        module.getAsJsonObject("ext").addProperty("tip_custom_service_inner", "会员卡已抵扣1次");
        try {
            // Opened only after the store is changed, so the fetched package already carries the
            // tip.
            ServiceBuyActivity activity = open("package");
            activity.findViewById(R.id.bt_buy).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(SelectWeekActivity.class.getName(), pick.getComponent().getClassName());
        } finally {
            module.remove("tip_custom_service");
            module.getAsJsonObject("ext").remove("tip_custom_service_inner");
        }
    }

    /** The home visit asks for the record number and the telephone consult for a valid phone. */
    @Test
    public void visitAndTelephoneFormsPayOnlyWhenFilledIn() {
        ServiceBuyActivity visit = open("visit");
        assertTrue(form(visit) instanceof VisitFragment);
        visit.findViewById(R.id.btn_buy).performClick();
        // getNextStartedActivity returns null when the click started nothing, which is how each
        // refused Buy is checked here.
        assertNull(shadowOf(visit).getNextStartedActivity());
        ((EditText) visit.findViewById(R.id.et_num)).setText("A-1024");
        // names are letters, digits or Chinese characters only: the account's "Li Ming" is refused
        visit.findViewById(R.id.btn_buy).performClick();
        assertNull(shadowOf(visit).getNextStartedActivity());
        ((EditText) visit.findViewById(R.id.et_man)).setText("LiMing");
        visit.findViewById(R.id.btn_buy).performClick();
        // The visit order is priced at 150, and its data includes the record number typed above.
        Order order = paid(visit);
        assertEquals(Order.OrderType.Visit.getOrigin(), order.getType());
        assertEquals(150f, order.getPrice(), 0.001);
        assertTrue(order.getData(), order.getData().contains("A-1024"));

        // A second opening gives a new Studio and account; a five-digit phone is refused, while an
        // eleven-digit one is accepted and lands in the order data at a price of 30.
        ServiceBuyActivity tel = open("tel_consult");
        assertTrue(form(tel) instanceof TelephoneConsultFragment);
        ((EditText) tel.findViewById(R.id.et_name)).setText("LiMing");
        ((EditText) tel.findViewById(R.id.et_description)).setText("Dizzy after dialysis");
        ((EditText) tel.findViewById(R.id.et_phone)).setText("12345");
        tel.findViewById(R.id.btn_buy).performClick();
        assertNull(shadowOf(tel).getNextStartedActivity());
        ((EditText) tel.findViewById(R.id.et_phone)).setText("13800138000");
        tel.findViewById(R.id.btn_buy).performClick();
        order = paid(tel);
        assertEquals(Order.OrderType.Tel.getOrigin(), order.getType());
        assertEquals(30f, order.getPrice(), 0.001);
        assertTrue(order.getData(), order.getData().contains("13800138000"));
    }

    /** A five-character Chinese name (ten GBK bytes, fifteen in UTF-8) is within the telephone consult's twelve. */
    @Test
    public void telephoneConsultTakesAFiveCharacterChineseName() {
        ServiceBuyActivity tel = open("tel_consult");
        ((EditText) tel.findViewById(R.id.et_name)).setText("欧阳明明华");
        ((EditText) tel.findViewById(R.id.et_description)).setText("Dizzy after dialysis");
        ((EditText) tel.findViewById(R.id.et_phone)).setText("13800138000");
        // The name passes the form's length check, so Buy goes straight to payment and the name is
        // kept unchanged in the order data.
        tel.findViewById(R.id.btn_buy).performClick();
        Order order = paid(tel);
        assertTrue(order.getData(), order.getData().contains("欧阳明明华"));
    }

    /** A picture picked from the album for a telephone consult is uploaded, joins the attachments and closes the upload dialog. */
    @Test
    public void aPictureForTheTelephoneConsultIsUploadedAndAttached() throws Exception {
        ServiceBuyActivity tel = open("tel_consult");
        // A real 8x8 JPEG is written to the screen's cache directory, so the upload has an actual
        // file behind the URI.
        File picture = new File(tel.getCacheDir(), "rash.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The album's answer is delivered straight to the form under request code 4 as a file URI,
        // and the upload dialog must already be showing.
        form(tel).onActivityResult(4, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        RecyclerView pictures = (RecyclerView) tel.findViewById(R.id.rv_attachment);
        // The dialog is checked again only once the attachment list holds the one picture, by
        // which point the upload has finished.
        Studio.until(() -> pictures.getAdapter().getItemCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A studio's own service is paid directly; a free one only shows what it gives. */
    @Test
    public void customServicesPayDirectlyAndFreeOnesOnlyShowTheirContent() throws Exception {
        // The monthly module hosts DirectPaymentFragment; its form takes a remark, and its order
        // carries custom_serviceid 7 at a price of 60.
        ServiceBuyActivity direct = open("monthly");
        assertTrue(form(direct) instanceof DirectPaymentFragment);
        ((EditText) direct.findViewById(R.id.et_remark)).setText("Records of March");
        direct.findViewById(R.id.btn_buy).performClick();
        Order order = paid(direct);
        assertEquals(60f, order.getPrice(), 0.001);
        assertEquals(7, new JSONObject(order.getData()).getInt("custom_serviceid"));

        // The recipe module hosts FreeHintFragment, whose layout has no bt_buy view at all, so
        // findViewById returns null.
        ServiceBuyActivity free = open("recipe");
        assertTrue(form(free) instanceof FreeHintFragment);
        assertTrue(text(free, R.id.tv_desc).contains("low-salt"));
        assertNull(free.findViewById(R.id.bt_buy));
    }

    /** Paying an order shows the cloud balance: a new account's 0.00 can't be picked, a balance
     *  that covers the price can. */
    @Test
    public void payingAnOrderShowsTheCloudBalance() {
        ServiceBuyActivity buy = open("monthly");
        buy.findViewById(R.id.btn_buy).performClick();
        Intent pay = shadowOf(buy).getNextStartedActivity();
        // The same payment intent is opened twice. After the first pass, the loop sets the
        // account's stored balance to 100, so the second PaymentActivity shows 100.00 yuan where
        // the first showed 0.00.
        for (String balance : new String[]{"0.00", "100.00"}) {
            PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, pay).setup().get();
            View page = payment.getWindow().getDecorView();
            assertEquals("Pay", text(payment, R.id.bt_recharge));
            Studio.until(() -> !People.withText(page, "Balance: " + balance + " yuan").isEmpty());
            // Tapping the balance method leaves the adapter's selectedIndex at -1 when the balance
            // can't be picked, and sets it to 0 when it can.
            People.tap(People.withText(page, "心云余额").get(0));
            PayMethodAdapter methods = (PayMethodAdapter) ((RecyclerView) payment.findViewById(R.id.rv_pay_way)).getAdapter();
            assertEquals(balance.equals("0.00") ? -1 : 0, methods.selectedIndex);
            Order order = (Order) pay.getSerializableExtra("key:order");
            // The account is found by the order's access token; the update on the second pass
            // changes nothing the loop reads afterwards.
            TestBackend.start().store().first("accounts", "access_token", order.getAccessToken()).addProperty("balance", 100);
        }
    }
}
