package com.sellarel.cloud.home;

import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.home.dao.RecommendationLoader;
import com.sellarel.mcloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home loads the recommendations and stores them; in English their list stays hidden. */
@RunWith(RobolectricTestRunner.class)
public class RecommendationsTest {

    @Test
    public void theHomeStoresTheRecommendationsOutByNow() {
        Patient patient = new Patient();
        MainTabsActivity home = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        final RecommendationLoader stored = new RecommendationLoader();
        stored.setAccountAttached(patient.account);
        // the seed's articles, grouped by their two types
        until(() -> stored.getRecommendations().size() == 2);
        assertEquals(View.GONE, home.findViewById(R.id.wrapperListView1).getVisibility());
    }

    /** A row the list recycles for the other type keeps one divider in its nested list. */
    @Test
    public void aRecycledRowKeepsOneDivider() {
        new Patient();
        MainTabsActivity home = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
        ListView list = home.findViewById(R.id.wrapperListView1);
        final ListAdapter rows = list.getAdapter();
        until(() -> rows.getCount() == 2);
        View row = rows.getView(0, null, list);
        assertEquals(row, rows.getView(1, row, list));
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rv_lirwl_reco_list)).getItemDecorationCount());
    }
}
