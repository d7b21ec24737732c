/*
 * Tests the studio main screen and the menu screen for studio 101, which openStudio follows before
 * starting ServiceMainActivity. One test walks from the notices tab into a notice's detail, likes
 * it, and shares its linked article, checking each action in the backend store. Another checks
 * message row widths and scrolling, and the last checks that the menu's fragment loads its
 * messages again after being replaced and popped from the back stack. list and messagesShown find
 * the RecyclerViews these checks read.
 */
package com.sellarel.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sellarel.subscribe.fragment.DoctorTalkFragment;
import com.sellarel.subscribe.launch.SubscribeApi;
import com.sellarel.subscribe.model.SubscribeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServiceMainActivityTest {

    /** The page of studio 101, which the account follows, as the studio list opens it. */
    private static ServiceMainActivity openStudio(Studio studio) {
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 101));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceMainActivity.start(host, studio.account, service);
        return Robolectric.buildActivity(ServiceMainActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The studio's page opens on its messages; a doctor's notice opens, is liked, and its link shared. */
    @Test
    public void opensANoticeLikesItAndSharesItsLink() {
        final Studio studio = new Studio();
        ServiceMainActivity main = openStudio(studio);

        ViewPager pager = (ViewPager) main.findViewById(R.id.pevp_fsm_pager);
        // The pager opens on item 1; the notices are on item 2.
        assertEquals("the studio has sent messages", 1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        Studio.until(() -> true);
        // DoctorTalkFragment is a child of the fragment in R.id.fragment, so it is searched for
        // among that fragment's child fragments; if several matched, the last one would win.
        DoctorTalkFragment talk = null;
        for (Fragment page : main.getSupportFragmentManager().findFragmentById(R.id.fragment)
                .getChildFragmentManager().getFragments())
            if (page instanceof DoctorTalkFragment)
                talk = (DoctorTalkFragment) page;
        // The first RecyclerView in the fragment's view tree is taken as the notice list, which
        // must load five notices.
        final RecyclerView notices = list(talk.getView());
        Studio.until(() -> notices.getAdapter() != null && notices.getAdapter().getItemCount() == 5);
        // The list is measured and laid out by hand so its rows exist as children; without this,
        // getChildAt(0) would have no row to click.
        notices.measure(0, 0);
        notices.layout(0, 0, 1000, 4000);
        notices.getChildAt(0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ServiceDoctorTalkDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The detail screen loads the notice's text, and liking it must add a notice_likes record
        // under the account's id, passed as a long for the store lookup.
        final ServiceDoctorTalkDetailActivity detail = Robolectric.buildActivity(ServiceDoctorTalkDetailActivity.class, opened).setup().get();
        Studio.until(() -> "Registration for the kidney school opens.".equals(
                ((TextView) detail.findViewById(R.id.tv_text)).getText().toString()));
        detail.findViewById(R.id.ll_zan).performClick();
        Studio.until(() -> !studio.server.store().find("notice_likes", "account", (long) studio.account.getId()).isEmpty());

        // The article link opens WebViewActivity with key:need_share set, and its action bar's
        // right item shares the page, recording notice 4 in shares.
        detail.findViewById(R.id.ll_article).performClick();
        Intent link = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getBooleanExtra("key:need_share", false));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        page.findViewById(R.id.actionbar_right).performClick();
        Studio.until(() -> !studio.server.store().find("shares", "account", (long) studio.account.getId()).isEmpty());
        assertEquals(4, studio.server.store().find("shares", "account", (long) studio.account.getId())
                .get(0).get("noticeid").getAsInt());
        // The share also ends with a dialog showing.
        Studio.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    /** The messages tab shows each message row across the page, and scrolls to the last one. */
    @Test
    public void messageRowsAreAsWideAsThePageAndAllReachable() {
        ServiceMainActivity main = openStudio(new Studio());
        // Waits for more than one loaded row and more than one laid-out child, so the width check
        // covers several rows.
        final RecyclerView messages = (RecyclerView) main.findViewById(R.id.frv_fmm_msg);
        Studio.until(() -> messages.getAdapter() != null && messages.getAdapter().getItemCount() > 1
                && messages.getChildCount() > 1);
        // Each laid-out row must be exactly as wide as the list.
        for (int i = 0; i < messages.getChildCount(); i++)
            assertEquals(messages.getWidth(), messages.getChildAt(i).getWidth());
        // the rows below the tab's bottom are reached by scrolling it
        assertTrue(((ScrollView) messages.getParent()).canScrollVertically(1));
    }

    /** The studio's menu page shows its messages again when it comes back from the back stack. */
    @Test
    public void menuPageShowsItsMessagesAgainOnReturnFromTheBackStack() {
        Studio studio = new Studio();
        String token = studio.account.getAccessToken();
        studio.await(SubscribeApi.addOrDeleteService(token, 101, false, null));
        SubscribeService service = studio.await(SubscribeApi.fetchSubscriptionDetail(token, 101));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ServiceMenuActivity.start(host, studio.account, service);
        ServiceMenuActivity menu = Robolectric.buildActivity(ServiceMenuActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // page keeps the same fragment instance across the back-stack round trip; it is shown
        // again after the pop.
        final Fragment page = menu.getSupportFragmentManager().findFragmentById(R.id.fragment);
        Studio.until(() -> messagesShown(page));

        // An empty Fragment replaces the page on the back stack. executePendingTransactions runs
        // the commit at once, so popBackStackImmediate has an entry to pop, which brings page back
        // with a new view.
        menu.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new Fragment())
                .addToBackStack(null).commit();
        menu.getSupportFragmentManager().executePendingTransactions();
        menu.getSupportFragmentManager().popBackStackImmediate();
        Studio.until(() -> messagesShown(page));
    }

    /**
     * Reads page.getView() on every call, so after the pop it checks the recreated view; an
     * adapter that isn't set yet counts as no messages.
     */
    private static boolean messagesShown(Fragment page) {
        RecyclerView messages = (RecyclerView) page.getView().findViewById(R.id.rv_message);
        return messages.getAdapter() != null && messages.getAdapter().getItemCount() > 0;
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, including the root
     * itself; it returns null when the tree has none.
     */
    private static RecyclerView list(View root) {
        if (root instanceof RecyclerView)
            return (RecyclerView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
