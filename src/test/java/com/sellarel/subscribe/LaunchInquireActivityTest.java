package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchInquireActivityTest {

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
        studio.await(SubscribeApi.submitApplication(studio.account.getAccessToken(), 101, false, null));
        final LaunchInquireActivity activity = consult(studio);
        final TextView price = (TextView) activity.findViewById(R.id.tv_after_discount);
        Studio.until(() -> price.getText().length() > 0);
        assertEquals("0.0", price.getText().toString());
        assertEquals("You have 1 free consults left",
                ((TextView) activity.findViewById(R.id.buy_note)).getText().toString());
    }

    /** The question, at most 300 characters, goes with the order to payment at the studio's price. */
    @Test
    public void sendsTheQuestionToPayment() {
        Studio studio = new Studio();
        studio.await(SubscribeApi.submitApplication(studio.account.getAccessToken(), 101, false, null));
        for (JsonObject coupon : studio.server.store().find("coupons", "account", studio.account.getId()))
            coupon.addProperty("status", 1);
        final LaunchInquireActivity activity = consult(studio);
        final TextView price = (TextView) activity.findViewById(R.id.tv_after_discount);
        Studio.until(() -> price.getText().length() > 0);
        assertEquals("20.0", price.getText().toString());

        // a question holds at most 300 characters
        EditText question = (EditText) activity.findViewById(R.id.et_input);
        question.setText(new String(new char[350]).replace('\0', 'a'));
        assertEquals(300, question.getText().length());
        final TextView counter = (TextView) activity.findViewById(R.id.tv_consult_text);
        Studio.until(() -> "300/300".equals(counter.getText().toString()));
        question.setText("My feet are swollen after dialysis.");
        activity.findViewById(R.id.btn_send).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Order order = (Order) pay.getSerializableExtra("key:order");
        assertEquals(20f, order.getPrice(), 0.001);
        assertTrue(order.getData().contains("My feet are swollen after dialysis."));
    }
}
