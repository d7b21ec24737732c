/*
 * Checks the home fragment, which lists followed studios above a grid of a studio's modules. show
 * adds the fragment to a bare FragmentActivity with commitNow, and each test then waits on the
 * main looper until the loaded data shows. One test follows studio 101 first; the other leaves the
 * fresh user with nothing followed.
 */
package com.sellarel.subscribe.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sellarel.subscribe.R;
import com.sellarel.subscribe.SearchServiceActivity;
import com.sellarel.subscribe.Studio;
import com.sellarel.subscribe.launch.SubscribeApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceHomeFragmentTest {

    /**
     * commitNow attaches the fragment synchronously, so its views can be looked up on the host
     * right after.
     */
    private static FragmentActivity show(Studio studio) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ServiceHomeFragment.newInstance(studio.account)).commitNow();
        return host;
    }

    /** One followed studio: the list holds it and its modules fill the grid below. */
    @Test
    public void showsTheFollowedStudioAndItsModules() {
        Studio studio = new Studio();
        studio.await(SubscribeApi.addOrDeleteService(studio.account.getAccessToken(), 101, false, null));
        final FragmentActivity host = show(studio);

        final RecyclerView teams = (RecyclerView) host.findViewById(R.id.rl_team_list);
        final RecyclerView menu = (RecyclerView) host.findViewById(R.id.rl_team_menu);
        // The wait is on both adapters being set, and the counts are read only afterwards.
        Studio.until(() -> teams.getAdapter() != null && menu.getAdapter() != null);
        assertEquals(1, teams.getAdapter().getItemCount());
        // Ten module cells, the same number ServiceLauncherTest finds among studio 101's modules.
        assertEquals(10, menu.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.ll_empty).getVisibility());
    }

    /** Nothing followed: the empty state, whose button opens the studio search. */
    @Test
    public void withoutStudiosItOffersTheSearch() {
        Studio studio = new Studio();
        final FragmentActivity host = show(studio);
        // The empty panel turning visible shows that the load has finished, and its button should
        // then open the search.
        Studio.until(() -> host.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        host.findViewById(R.id.ll_find_doctor_empty).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchServiceActivity.class.getName(), started.getComponent().getClassName());
    }
}
