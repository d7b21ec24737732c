/*
 * The People rule seeds users and rows into a server store and signs one user in. Each test then
 * opens an activity, clicks its views, and reads back text views, toasts, the PayDialog's state
 * and the intent that the bills page started. The first test seeds a balance and one paid order of
 * type 3 and checks both on the bills page. It then walks through the dialog's amount checks until
 * a top-up goes on to payment. The second test checks a lone decimal point.
 */
package com.sellarel.cloud.recharge;

import static com.sellarel.cloud.contact.People.next;
import static com.sellarel.cloud.contact.People.until;
import static com.sellarel.cloud.contact.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sellarel.cloud.contact.People;
import com.sellarel.cloud.setting.SettingActivity;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.java.Order;
import com.sellarel.mcloud.paymethod.PaymentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharge: the balance and bills from the account page; a top-up amount is cut to two decimals,
 * refused under 1 yuan, and goes on to payment as a top-up order.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobTest {

    @Rule
    public final People people = new People();

    @Test
    public void balanceAndBillsShownAndATopUpGoesOnToPayment() {
        JsonObject ann = people.user("Ann");
        ann.addProperty("balance", 30);
        JsonObject paid = new JsonObject();
        paid.addProperty("account", ann.get("id").getAsLong());
        paid.addProperty("type", 3);
        paid.addProperty("price", 30);
        // The creation time is stored as a string of epoch seconds, one hour back.
        paid.addProperty("createtime", String.valueOf(System.currentTimeMillis() / 1000 - 3600));
        people.server.store().insert("orders", paid);
        people.signIn(ann);

        SettingActivity account = People.open(SettingActivity.class);
        account.findViewById(R.id.ll_account_balance).performClick();
        RechargeRecordActivity bills = next(account, RechargeRecordActivity.class);
        // A balance of 30 shows as "30.00" and the paid order as "+30.00", both with two decimals.
        until(() -> "30.00".equals(((TextView) bills.findViewById(R.id.tv_balance)).getText().toString()));
        until(() -> !withText(bills.findViewById(R.id.rv_recharge_list), "+30.00").isEmpty());

        bills.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        // The action bar button is expected to have opened a PayDialog; the cast fails if the
        // latest dialog is of another kind.
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        EditText money = (EditText) dialog.findViewById(R.id.et_money);
        money.setText("0.99");
        dialog.findViewById(R.id.positiveButton).performClick();
        // 0.99 is below the minimum, so a toast appears and the dialog stays open.
        assertEquals("起充金额最少为1元", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        money.setText("12.345");
        // Extra decimals are cut while the text is set: 12.345 reads back as 12.34, not the 12.35
        // that rounding would give.
        assertEquals("12.34", money.getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());

        // The payment screen is the next activity the bills page started; its "key:order" extra
        // carries the cut amount and the same type 3 as the seeded paid order.
        Intent payment = shadowOf(bills).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        Order order = (Order) payment.getSerializableExtra("key:order");
        assertEquals(12.34f, order.getPrice(), 0.001f);
        assertEquals(3, order.getType());
    }

    /** A top-up amount of only a decimal point is refused like an empty one, the dialog stays open. */
    @Test
    public void aLoneDecimalPointIsRefused() {
        people.signIn(people.user("Ann"));
        RechargeRecordActivity bills = People.open(RechargeRecordActivity.class);
        bills.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_right).performClick();
        PayDialog dialog = (PayDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_money)).setText(".");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }
}
