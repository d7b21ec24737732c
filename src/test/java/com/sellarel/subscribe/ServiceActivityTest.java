/*
 * Starts ServiceActivity from a Bundle that carries the account under Account:current_account and
 * the type under typeKey, then checks what the screen lists and launches. The first test adds an
 * image URL and follows studio 101; the one listed studio then leads to LaunchInquireActivity with
 * that picture as an attachment, and on to payment. The second test recreates the screen and
 * checks that its list fragment and back arrow are neither duplicated nor lost.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.subscribe.launch.SubscribeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    /** A record's picture sent from the archive goes to a followed studio as a consult's attachment. */
    @Test
    public void sendsAnArchivedPictureToAFollowedStudio() {
        Studio studio = new Studio();
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        // As in the paid consult tests, every coupon of the account gets status 1 before the
        // screen opens.
        for (JsonObject coupon : studio.server.store().find("coupons", "account", studio.account.getId()))
            coupon.addProperty("status", 1);
        // The picture URL points at the Studio server, under /subscribe/art/.
        String picture = studio.server.url() + "/subscribe/art/lab-report.png";
        // as the archive's picture viewer hands it on
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", studio.account);
        bundle.putString("img_url", picture);
        bundle.putInt(ServiceActivity.typeKey, 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceActivity.start(host, bundle);
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        final RecyclerView studios = (RecyclerView) activity.findViewById(R.id.rv_list_service);
        // Exactly one studio is expected, the one followed above.
        Studio.until(() -> studios.getAdapter().getItemCount() == 1);
        studios.measure(0, 0);
        studios.layout(0, 0, 1000, 2000);
        // Rows exist only after the layout pass above; clicking the single row starts the consult
        // screen.
        studios.getChildAt(0).performClick();
        Intent consult = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchInquireActivity.class.getName(), consult.getComponent().getClassName());

        LaunchInquireActivity inquire = Robolectric.buildActivity(LaunchInquireActivity.class, consult).setup().get();
        // The attachment is present right after setup, carried by the launch intent rather than
        // picked on this screen.
        assertEquals(1, ((RecyclerView) inquire.findViewById(R.id.rv_attachment)).getAdapter().getItemCount());
        final TextView price = (TextView) inquire.findViewById(R.id.tv_after_discount);
        Studio.until(() -> price.getText().length() > 0);
        ((EditText) inquire.findViewById(R.id.et_input)).setText("Is this lab report normal?");
        inquire.findViewById(R.id.btn_send).performClick();
        Intent pay = shadowOf(inquire).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Order order = (Order) pay.getSerializableExtra("key:order");
        assertEquals(101, order.getServiceId());
        // The assert message prints the order data whenever the file name is missing from it.
        assertTrue(order.getData(), order.getData().contains("lab-report.png"));
    }

    /** Turned, the screen keeps one list of the studios and its back arrow. */
    @Test
    public void keepsOneListAndTheBackArrowWhenTurned() {
        Studio studio = new Studio();
        Bundle bundle = new Bundle();
        bundle.putSerializable("Account:current_account", studio.account);
        bundle.putInt(ServiceActivity.typeKey, 1);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceActivity.start(host, bundle);
        ActivityController<ServiceActivity> screen = Robolectric.buildActivity(ServiceActivity.class,
                shadowOf(host).getNextStartedActivity()).setup();
        // recreate destroys the activity and builds a new one from its saved state, the point at
        // which a second list fragment could be added.
        screen.recreate();
        Studio.until(() -> true);
        // The controller's get returns the recreated instance, not the one built by setup.
        ServiceActivity activity = screen.get();
        int lists = 0;
        // Counting ServiceListFragment among all fragments detects a second list added when the
        // state is restored.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment instanceof ServiceListFragment)
                lists++;
        assertEquals(1, lists);
        // The back arrow is read from the new instance, so it must still be visible after
        // recreation.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar_left).getVisibility());
    }
}
