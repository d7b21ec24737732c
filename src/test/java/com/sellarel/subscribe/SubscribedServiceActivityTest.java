package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sellarel.framework.data.bean.Account;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;

@RunWith(RobolectricTestRunner.class)
public class SubscribedServiceActivityTest {

    /**
     * The account travels under Account.TAG, as a launching screen would pass it; setup() takes
     * the activity through create, start and resume before it is returned, and later results still
     * arrive through the main looper.
     */
    private static SubscribedServiceActivity open(Studio studio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribedServiceActivity.class);
        intent.putExtra(Account.TAG, (Serializable) studio.account);
        return Robolectric.buildActivity(SubscribedServiceActivity.class, intent).setup().get();
    }

    /** The followed studios are listed (one still applying is not), and a row opens the studio. */
    @Test
    public void listsTheFollowedStudiosAndOpensOne() {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        // The second follow carries a message, and the test expects that studio to stay applying
        // and so be left out of the list.
        studio.await(SubscribeApi.addOrDeleteService(token, 102, false, "I am a patient of Dr. Chen"));

        final SubscribedServiceActivity activity = open(studio);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_followed_service);
        // The wait ends once the first load has put any row in the adapter; the exact count of one
        // is checked after that.
        Studio.until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand so that its rows exist as child views for
        // getChildAt to read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Kidney Care Studio",
                ((TextView) list.getChildAt(0).findViewById(R.id.service_name)).getText().toString());

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServiceMainActivity.class.getName(), started.getComponent().getClassName());
        // The studio screen gets the clicked studio as a serializable extra under ServiceGroup,
        // and its id must be the one followed without a message.
        assertEquals(101, ((SubscribeService) started.getSerializableExtra("ServiceGroup")).getServiceId());
    }

    /** With nothing followed the list closes and the studio search opens. */
    @Test
    public void withNoStudioItOpensTheSearch() {
        Studio studio = new Studio();
        final SubscribedServiceActivity activity = open(studio);
        // With nothing followed the activity finishes itself, and the wait ends once isFinishing
        // is true, before the started intent is read.
        Studio.until(activity::isFinishing);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchServiceActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
