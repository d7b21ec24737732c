/*
 * Checks that following service 101 yields a coupon that CouponsActivity shows. The test awaits
 * the follow request, launches the activity from the intent its start helper sends, waits for the
 * coupon list to fill, then lays the list out and checks the first row's title and the first tab's
 * title.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellarel.subscribe.launch.SubscribeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponsActivityTest {

    /** Following a studio gives its coupons; the unused tab lists them and counts them. */
    @Test
    public void listsTheCouponsAFollowedStudioGave() {
        Studio studio = new Studio();
        // The follow request must finish before the activity starts, so that the coupon exists
        // when the activity loads its list.
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CouponsActivity.startWithService(host, studio.account, 101);
        // The activity is built from the intent that startWithService sent, so it receives the
        // same extras.
        Intent intent = shadowOf(host).getNextStartedActivity();
        final CouponsActivity activity = Robolectric.buildActivity(CouponsActivity.class, intent).setup().get();

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // The list is checked repeatedly until its adapter reports at least one item.
        Studio.until(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_coupons);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_coupons);
        // Without a measure and layout pass the RecyclerView creates no row views, so
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("Free online consult", title.getText().toString());
        // Page 0 is the unused tab, and its title carries the count of coupons, one here.
        assertEquals("Unused(1)", pager.getAdapter().getPageTitle(0).toString());
    }
}
