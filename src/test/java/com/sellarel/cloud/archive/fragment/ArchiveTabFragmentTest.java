/*
 * Builds the archive hub under a new Patient and checks the pager's four tab titles and the
 * fragments behind the first two tabs. On the data tab it clicks the first module row, which
 * starts MeasureDataActivity. On the reports tab, the Lab reports entry starts CheckListActivity.
 */
package com.sellarel.cloud.archive.fragment;

import static com.sellarel.cloud.archive.Patient.click;
import static com.sellarel.cloud.archive.Patient.started;
import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.sellarel.cloud.archive.CheckListActivity;
import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.datacenter.DataCenterEntranceFragment;
import com.sellarel.cloud.datacenter.MeasureDataActivity;
import com.sellarel.cloud.home.FileContainerActivity;
import com.sellarel.cloud.home.HomeFragment;
import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The archive hub: feed, data, reports and medication tabs; the data tab opens a module's data. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTabFragmentTest {

    @Test
    public void showsTheFourTabsAndOpensTheirScreens() {
        // The Patient is built only for its side effects: a reset app and a signed-in account.
        new Patient();
        FileContainerActivity hub = Robolectric.buildActivity(FileContainerActivity.class).setup().get();
        final ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpager);
        PagerAdapter tabs = pager.getAdapter();
        assertEquals(4, tabs.getCount());
        assertEquals("动态", tabs.getPageTitle(0));
        assertEquals("数据", tabs.getPageTitle(1));
        assertEquals("报告单", tabs.getPageTitle(2));
        assertEquals("用药", tabs.getPageTitle(3));
        // Fragment 0 of the activity's manager is the archive tab, and its own child manager holds
        // the page fragments.
        ArchiveTabFragment archive = (ArchiveTabFragment) hub.getSupportFragmentManager().getFragments().get(0);
        assertTrue(archive.getChildFragmentManager().getFragments().get(0) instanceof HomeFragment);

        pager.setCurrentItem(1);
        final ListView modules = (ListView) hub.findViewById(R.id.lv_records);
        // The data tab's module list fills asynchronously; the test waits for more than 1 row and
        // then clicks row 0.
        until(() -> modules.getAdapter() != null && modules.getAdapter().getCount() > 1);
        assertTrue(archive.getChildFragmentManager().getFragments().get(1) instanceof DataCenterEntranceFragment);
        modules.performItemClick(modules.getChildAt(0), 0, 0);
        // started checks the intent only and leaves MeasureDataActivity unbuilt.
        started(hub, MeasureDataActivity.class);

        pager.setCurrentItem(2);
        // click waits for the text to appear, then climbs to the nearest parent that has a click
        // listener.
        click(hub, "Lab reports");
        started(hub, CheckListActivity.class);
    }
}
