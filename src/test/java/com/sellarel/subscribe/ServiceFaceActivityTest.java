/*
 * Books a face-to-face visit with studio 101. The test follows and accepts the studio, picks the
 * first open slot in the schedule grid, and checks that Buy needs the agreement ticked. It then
 * pays the resulting order from the account balance through PaymentManager and reopens the screen
 * to find the visit in its history. open launches the face_consult module and builds
 * ServiceFaceActivity from the launcher's intent; it doesn't follow the studio itself, so the
 * caller must do that first.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.sellarel.widget.pulltorefresh.PullToRefreshRecyclerView;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;
import com.sellarel.mcloud.paymethod.PaymentManager;
import com.sellarel.subscribe.launch.ServiceLauncher;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.ServiceModule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceFaceActivityTest {

    /**
     * CELLS and LABELS are parallel arrays: index i holds the clickable cell and the label of the
     * same day column in a schedule row, seven columns in all.
     */
    private static final int[] CELLS = {R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5, R.id.ll_6, R.id.ll_7};
    private static final int[] LABELS = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7};

    /**
     * Takes the Studio rather than creating one, so both openings in the test use the same account
     * and see its orders.
     */
    private static ServiceFaceActivity open(Studio studio) {
        String token = studio.account.getAccessToken();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        for (ServiceModule module : studio.await(new SubscribeApi().fetchModules(token, 101))) {
            if ("face_consult".equals(module.getType())) {
                module.setIndex(101);
                ServiceLauncher.launchService(studio.account, host, module);
            }
        }
        return Robolectric.buildActivity(ServiceFaceActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** An open slot is booked once the agreement is ticked, paid, and then listed in the history. */
    @Test
    public void booksAnOpenSlotAndListsTheVisitInTheHistory() throws Exception {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        studio.await(SubscribeApi.acceptService(token, 101, "Y"));
        ServiceFaceActivity activity = open(studio);

        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rlv_time_select);
        View open = null;
        // Rows 1 to 3 and columns 1 to 6 are searched, skipping position 0 and column 0. A visible
        // label marks an open slot, and both loop conditions stop at the first one found, whose
        // cell is then clicked.
        for (int row = 1; row <= 3 && open == null; row++) {
            View slots = grid.getLayoutManager().findViewByPosition(row);
            for (int day = 1; day < 7 && open == null; day++) {
                if (slots.findViewById(LABELS[day]).getVisibility() == View.VISIBLE)
                    open = slots.findViewById(CELLS[day]);
            }
        }
        assertNotNull("the schedule has an open slot within a week", open);
        open.performClick();

        activity.findViewById(R.id.btn_buy).performClick();
        assertNull("not booked before the agreement is ticked", shadowOf(activity).getNextStartedActivity());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        activity.findViewById(R.id.btn_buy).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Order order = (Order) pay.getSerializableExtra("key:order");
        assertEquals(Order.OrderType.FaceService.getOrigin(), order.getType());
        assertEquals(50f, order.getPrice(), 0.001);
        // face_date must be a plain digit date of the form yyyy-mm-dd, with four-digit year and
        // two-digit month and day.
        String faceDate = new JSONObject(order.getData()).getString("face_date");
        assertTrue(faceDate, faceDate.matches("\\d{4}-\\d{2}-\\d{2}"));

        // paid from the account's balance, as the payment screen does
        studio.server.store().first("accounts", "id", (long) studio.account.getId()).addProperty("balance", 100);
        // A one-element array lets the anonymous listener write the outcome; -1 means the listener
        // hasn't been called yet, and 0 is the success flag expected.
        final int[] result = {-1};
        PaymentManager payment = new PaymentManager();
        // prepareCloud is called before pay; together they settle the order from the balance set
        // to 100, which covers its price of 50.
        payment.prepareCloud(order);
        payment.pay(activity, order, new OnCompleteListener() {
            @Override
            public void onComplete(int flag, Object obj) {
                result[0] = flag;
            }
        });
        Studio.until(() -> result[0] != -1);
        assertEquals(0, result[0]);

        // The second opening loads the history again, and one item there means the paid visit is
        // listed.
        ServiceFaceActivity again = open(studio);
        final RecyclerView history = ((PullToRefreshRecyclerView) again.findViewById(R.id.refresh_view)).getRefreshableView();
        Studio.until(() -> history.getAdapter().getItemCount() == 1);
    }
}
