/*
 * Checks that RecommendationLoader keeps stored recommendations per account: each update replaces
 * the rows of the loader's account and leaves another account's rows alone. answer turns titles
 * into the JSON the server answers with and parses it through Recommendation.createRecommendation.
 * update hands the list to a loader and pumps the main looper until its completion callback has
 * run. The database is opened before each test and released after it.
 */
package com.sellarel.cloud.home.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.task.OnCompleteListener;
import com.sellarel.mcloud.data.bean.dbtable.Recommendation;
import com.sellarel.mcloud.database.DatabaseManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendationLoaderTest {

    @Before
    public void open() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        DatabaseManager.release();
    }

    private static List<Recommendation> answer(String... titles) throws Exception {
        StringBuilder json = new StringBuilder("{\"recommendations\":[");
        for (int i = 0; i < titles.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"typename\":\"Diet\",\"title\":\"").append(titles[i])
                    .append("\",\"url\":\"http://127.0.0.1/home/article/").append(i).append("\"}");
        }
        return Recommendation.createRecommendation(new JSONObject(json.append("]}").toString()));
    }

    /**
     * The loop idles the main looper between 20 ms sleeps so a callback posted there can run, for
     * at most 100 rounds (about 2 s) before the assertion fails.
     */
    private static void update(RecommendationLoader loader, List<Recommendation> list) throws Exception {
        final boolean[] done = {false};
        loader.updateRecommendations(list, new OnCompleteListener() {
            @Override
            public void onComplete(int code, Object data) {
                done[0] = true;
            }
        });
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
    }

    @Test
    public void aSyncReplacesTheAccountsStoredRecommendations() throws Exception {
        Account account = new Account();
        account.setId(3);
        // Both account rows exist in the database before either loader stores recommendations for
        // them.
        DatabaseManager.getInstance().<Dao<Account, Integer>, Account>getDao(Account.class).createOrUpdate(account);
        Account other = new Account();
        other.setId(4);
        DatabaseManager.getInstance().<Dao<Account, Integer>, Account>getDao(Account.class).createOrUpdate(other);

        RecommendationLoader mine = new RecommendationLoader();
        mine.setAccountAttached(account);
        RecommendationLoader theirs = new RecommendationLoader();
        theirs.setAccountAttached(other);

        // The other account's article is stored first, and it must survive both later updates of
        // mine.
        update(theirs, answer("Their article"));
        update(mine, answer("Choosing staple foods", "Salt and blood pressure"));
        assertEquals(2, mine.getRecommendations().size());

        // A second update with one title leaves one row, not three, so an update replaces rather
        // than appends.
        update(mine, answer("Measuring at home"));
        List<Recommendation> stored = mine.getRecommendations();
        assertEquals(1, stored.size());
        assertEquals("Measuring at home", stored.get(0).getTitle());
        assertEquals("Their article", theirs.getRecommendations().get(0).getTitle());
    }
}
