package com.sellarel.cloud.recharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The top-up amount: two decimals at most, and at least 1 yuan before it goes on to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayDialogTest {

    @Test
    public void amountIsCutToTwoDecimalsAndMustBeAtLeastOneYuan() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> amounts = new ArrayList<>();
        final PayDialog.Builder builder = new PayDialog.Builder(activity);
        builder.setPositiveButton("OK", (dialog, which) -> builder.setAmountCallback(amounts::add));
        PayDialog dialog = builder.create();
        dialog.show();
        EditText money = (EditText) dialog.findViewById(R.id.et_money);

        money.setText("12.345");
        assertEquals("12.34", money.getText().toString());

        money.setText("0.99");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(0, amounts.size());
        assertEquals("起充金额最少为1元", ShadowToast.getTextOfLatestToast());

        money.setText("");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(0, amounts.size());

        money.setText("1");
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals("[1]", amounts.toString());
    }
}
