/*
 * Fills a fresh database with account 7, one contact person and blood-pressure measurements, then
 * reads them through UseLogController. The feed holds only the attached account's records, newest
 * first, with a header entry ahead of each day, twenty records a page. An observer counts the
 * controller's notifications across refresh and loadMore. The database is initialised before each
 * test and released after it.
 */
package com.sellarel.cloud.uselog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.j256.ormlite.dao.Dao;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.data.bean.UseLog;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class UseLogControllerTest {

    /**
     * DAY is one day in seconds, and NEWEST is the epoch-seconds time every measurement is placed
     * from.
     */
    private static final long DAY = 86400L;
    private static final long NEWEST = 1700000000L;

    private Account account;
    private ContactPerson person;

    @Before
    public void open() throws Exception {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        account = account(7);
        person = new ContactPerson();
        person.setContactPersonID(7);
        DatabaseManager.getInstance().<Dao<ContactPerson, Integer>, ContactPerson>getDao(ContactPerson.class).create(person);
    }

    @After
    public void close() {
        DatabaseManager.release();
    }

    private static Account account(int id) throws Exception {
        Account account = new Account();
        account.setId(id);
        DatabaseManager.getInstance().<Dao<Account, Integer>, Account>getDao(Account.class).createOrUpdate(account);
        return account;
    }

    /**
     * The measurement's time is carried only by its measure UID, which is built from milliseconds,
     * hence seconds times 1000.
     */
    private BloodPressure measure(Account owner, long seconds, float high) throws Exception {
        BloodPressure bp = new BloodPressure();
        bp.setBelongAccount(owner);
        bp.setBelongContactPerson(person);
        bp.setHigh(high);
        bp.setLow(80f);
        bp.setMeasureUID(MeasureUtil.createMeasureUID(seconds * 1000L));
        DatabaseManager.getInstance().<Dao<BloodPressure, Integer>, BloodPressure>getDao(BloodPressure.class).create(bp);
        return bp;
    }

    /**
     * Drops header entries so counts and indices refer to measurements alone.
     */
    private static List<UseLog> records(AccountAttached feed) {
        List<UseLog> records = new ArrayList<UseLog>();
        for (UseLog log : feed.snapshot()) {
            if (log.getType() != UseLog.TYPE_HEADER) {
                records.add(log);
            }
        }
        return records;
    }

    @Test
    public void listsTheAccountsMeasurementsNewestFirstWithADayHeaderAPageAtATime() throws Exception {
        // 25 days with one measurement each, and a second one on the newest day
        for (int i = 0; i < 25; i++) {
            // Day i lies i days before NEWEST with a systolic value of 100 + i: the newest day has
            // 100 and the oldest, i = 24, has 124.
            measure(account, NEWEST - i * DAY, 100 + i);
        }
        // One minute after NEWEST with 150, so it is the newest record of all and shares the
        // newest day.
        measure(account, NEWEST + 60, 150);
        // another account's measurement stays out of this feed
        measure(account(8), NEWEST + 120, 170);

        UseLogController controller = new UseLogController();
        controller.attachAccount(account);
        final int[] changes = {0};
        controller.addObserver(new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                changes[0]++;
            }
        });

        controller.refresh();
        AccountAttached feed = controller.getCache();
        List<UseLog> page = records(feed);
        // The first page's 20 records are 150 and 100 from the newest day plus the 18 next days,
        // 101 through 118.
        assertEquals(20, page.size());
        assertEquals(UseLog.TYPE_HEADER, feed.get(0).getType());
        assertEquals(150f, ((BloodPressure) page.get(0).getEntity()).getHigh(), 0f);
        assertEquals(100f, ((BloodPressure) page.get(1).getEntity()).getHigh(), 0f);
        // the two measurements of the newest day share one header, every older day has its own
        assertEquals(UseLog.TYPE_RECORD_BP, feed.get(1).getType());
        assertEquals(UseLog.TYPE_RECORD_BP, feed.get(2).getType());
        assertEquals(UseLog.TYPE_HEADER, feed.get(3).getType());
        // 20 records plus 19 headers: one header for the newest day's two records and one for each
        // of the 18 older days.
        assertEquals(20 + 19, feed.size());
        for (int i = 1; i < page.size(); i++) {
            assertTrue(page.get(i - 1).getTime() >= page.get(i).getTime());
        }

        controller.loadMore();
        // loadMore brings in the 6 remaining records of account 7, making 26 in all; account 8's
        // record never appears.
        assertEquals(26, records(feed).size());
        // Index 25 is the oldest day, i = 24, whose value is 100 + 24.
        assertEquals(124f, ((BloodPressure) records(feed).get(25).getEntity()).getHigh(), 0f);
        // The observer is expected to have fired twice, once across refresh and once across
        // loadMore.
        assertEquals(2, changes[0]);

        // a measurement taken off the log leaves the feed on the next refresh
        BloodPressure newest = (BloodPressure) page.get(0).getEntity();
        // The selection is built from account id 7, the measurement id and the record type, and
        // exactly one log entry is expected to match.
        assertEquals(1, feed.delete(AccountAttached.buildSelection(7, newest.getId(), UseLog.TYPE_RECORD_BP)));
        controller.refresh();
        // With the 150 entry gone, the newest remaining record is the 100 from day 0.
        assertEquals(100f, ((BloodPressure) records(feed).get(0).getEntity()).getHigh(), 0f);
    }
}
