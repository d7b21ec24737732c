package com.sellarel.cloud.home;

import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;

import android.view.View;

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
}
