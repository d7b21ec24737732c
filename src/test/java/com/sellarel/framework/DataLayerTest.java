/*
 * Checks several framework pieces against a fresh Robolectric database; account 7 is created
 * before each test and the DatabaseManager is released after it. DateUtils and DateFormatUtil must
 * format and parse in the default time zone, and the measure UID must carry a measurement's time.
 * BitmapUtils compression, PropertyCenter and UnreadMessageCenter event delivery, and the
 * CacheStore and CacheRx store are also covered. Labeling must parse from JSON and be stored and
 * queried through LabelingController, which writes a label only while it is marked changed.
 */
package com.sellarel.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.j256.ormlite.dao.Dao;
import com.sellarel.cloud.base.label.LabelingController;
import com.sellarel.cloud.base.other.PropertyCenter;
import com.sellarel.cloud.base.other.UnreadMessageCenter;
import com.sellarel.cloud.base.util.DateFormatUtil;
import com.sellarel.framework.data.bean.Account;
import com.sellarel.framework.util.BitmapUtils;
import com.sellarel.framework.util.DateUtils;
import com.sellarel.mcloud.cache.CacheRx;
import com.sellarel.mcloud.cache.CacheStore;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.Labeling;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/** Dates, the event centres, the JSON cache, labels from the database, and the write-on-change rule. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private Account account;

    @Before
    public void open() throws Exception {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        account = new Account();
        account.setId(7);
        DatabaseManager.getInstance().getDao(Account.class).createOrUpdate(account);
    }

    @After
    public void close() {
        DatabaseManager.release();
    }

    /**
     * Calendar months start at 0, so m - 1 is set; clear() first zeroes the milliseconds so
     * results are whole seconds in the default zone.
     */
    private static long seconds(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d, h, min, s);
        return c.getTimeInMillis() / 1000;
    }

    @Test
    public void datesFormatAndParseAsTheCallersExpect() {
        long t = seconds(2024, 3, 5, 14, 5, 9);
        // formatDateTime takes seconds, whereas format and formatYYYYMMDD take milliseconds, hence
        // t * 1000.
        assertEquals("2024-03-05 14:05", DateUtils.formatDateTime(t));
        assertEquals("2024-03-05", DateUtils.format(t * 1000, DateUtils.DATE_PATTERN));
        assertEquals("20240305", DateUtils.formatYYYYMMDD(t * 1000));
        assertEquals(t * 1000, DateUtils.parse("2024-03-05 14:05:09", DateUtils.FULL_PATTERN).getTime());
        // An unparsable string gives null, not an exception.
        assertNull(DateUtils.parse("not a date", DateUtils.DATE_PATTERN));
        assertEquals("03/05", DateFormatUtil.formatDate(t));
        // 65 s is 1 min 5 s and prints as "01:05"; 3665 s is 1 h 1 min 5 s, and the hour is not
        // zero-padded.
        assertEquals("01:05", DateUtils.formatDuration(65));
        assertEquals("1:01:05", DateUtils.formatDuration(3665));
        // the measure UID carries its time, which the measurement takes from it
        BloodPressure bp = new BloodPressure();
        bp.setMeasureUID(MeasureUtil.createMeasureUID(t * 1000));
        // The measurement's time comes back in seconds, read from the UID alone.
        assertEquals(Long.valueOf(t), bp.getMeasureTime());
        assertEquals("20240305140509", bp.getMeasureTimeHelp());
    }

    @Test
    public void monthRangesCoverTheWholeMonth() {
        // The month is given unpadded as "2024-2"; 2024 is a leap year, so February ends on the
        // 29th.
        assertEquals("2024-02-01", DateUtils.getMonthStart("2024-2"));
        assertEquals("2024-02-29", DateUtils.getMonthEnd("2024-2"));
        assertEquals(29, DateUtils.getDaysInMonth(2024, 2));
        assertEquals(28, DateUtils.getDaysInMonth(2023, 2));
        // The range runs in seconds from the first second of the month to its last, 23:59:59 on
        // the 31st.
        long[] range = DateFormatUtil.getMonthRange(2024, 12);
        assertEquals(seconds(2024, 12, 1, 0, 0, 0), range[0]);
        assertEquals(seconds(2024, 12, 31, 23, 59, 59), range[1]);
        assertEquals("02.01-02.29", DateFormatUtil.formatRange("2024-02-01", "2024-02-29"));
    }

    /** A picture still past the size at the lowest quality comes back at that quality, not empty. */
    @Test
    public void aPictureTooBigAtEveryQualityIsStillCompressed() {
        // Seeded random pixels make the image noisy enough to stay above the 30f limit at every
        // quality, and the fixed seed keeps the run repeatable.
        Bitmap photo = Bitmap.createBitmap(1200, 1200, Bitmap.Config.ARGB_8888);
        Random grain = new Random(7);
        for (int x = 0; x < 1200; x++)
            for (int y = 0; y < 1200; y++)
                photo.setPixel(x, y, 0xff000000 | grain.nextInt());
        // The result must not be empty even though no quality brings the image under the limit.
        byte[] sent = BitmapUtils.compressToSize(photo, true, 30f);
        assertTrue(sent.length > 0);
    }

    @Test
    public void theEventCentresDeliverToTheirListeners() {
        final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                events.add(event);
            }
        };
        // PropertyCenter is a shared instance, so the listener is removed in the finally block to
        // keep it out of later tests.
        PropertyCenter.getInstance().addPropertyChangeListener(listener);
        try {
            PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, 7);
            assertEquals(1, events.size());
            assertEquals("property_refresh_account", events.get(0).getPropertyName());
            assertEquals(7, events.get(0).getNewValue());

            // recyle empties the pending notifications, so nothing left over is sent and the event
            // count stays at 1.
            UnreadMessageCenter.recyle();
            UnreadMessageCenter.requestUnReadNotification();
            assertEquals("nothing waiting, nothing sent", 1, events.size());
            UnreadMessageCenter.addNotification("a notice");
            UnreadMessageCenter.requestUnReadNotification();
            assertEquals(UnreadMessageCenter.PROPERTY_REFRESH_NOTIFY, events.get(1).getPropertyName());
        } finally {
            PropertyCenter.getInstance().removePropertyChangeListener(listener);
            // Emptied again so the notice added here does not reach later tests.
            UnreadMessageCenter.recyle();
        }
        // With the listener removed, this event is not recorded and the count stays at 2.
        PropertyCenter.getInstance().firePropertyChange("property_refresh_account", null, 8);
        assertEquals(2, events.size());
    }

    @Test
    public void theJsonCacheSavesAndLoads() throws Exception {
        assertTrue(CacheStore.saveCache(7, "service_list", "[{\"id\":1}]".getBytes("UTF-8")));
        // Sync id 0 is refused and saveCache returns false.
        assertFalse("sync id 0 is never stored", CacheStore.saveCache(0, "service_list", new byte[]{1}));
        // toBlocking().single() waits for the one value the observable emits.
        assertEquals("[{\"id\":1}]", CacheRx.loadCacheString(7, "service_list").toBlocking().single());
        assertEquals(1, CacheStore.queryCache(7, "service_list").size());

        assertTrue(CacheRx.saveCacheWithValueString(7, "medication_search", "recent", "aspirin").toBlocking().single());
        assertEquals("aspirin", CacheRx.findCacheData(7, "medication_search", "recent").getString());

        assertTrue(CacheStore.deleteCache(7, "service_list"));
        // After the delete, the load emits null instead of failing.
        assertNull(CacheRx.loadCacheString(7, "service_list").toBlocking().single());
    }

    @Test
    public void labelsLoadFromTheDatabase() throws Exception {
        // The tag with an empty name is dropped, so three tags give two labels.
        List<Labeling> labels = Labeling.create(new JSONObject(
                "{\"tags\":[{\"id\":1,\"type\":\"bp\",\"name\":\"After exercise\"},{\"id\":2,\"type\":\"bs\",\"name\":\"Fasting\"},{\"id\":3,\"type\":\"bp\",\"name\":\"\"}]}"));
        assertEquals(2, labels.size());
        LabelingController controller = new LabelingController();
        controller.setAccountAttached(account);
        for (Labeling label : labels) {
            label.setBelongAccount(account);
            // A new label counts as changed, so each flush writes it.
            controller.flush(label);
        }
        List<Labeling> bp = controller.queryByLabelType("bp");
        assertEquals(1, bp.size());
        assertEquals("After exercise", bp.get(0).getText());
        // read returns both labels of the account, of either type.
        assertEquals(2, controller.read().size());
    }

    @Test
    public void onlyChangedObjectsAreWritten() throws Exception {
        LabelingController controller = new LabelingController();
        controller.setAccountAttached(account);
        Labeling label = new Labeling();
        label.setBelongAccount(account);
        label.setLabelType("bp");
        label.setText("first");
        assertTrue("a new object counts as changed", label.isInvalidate());
        controller.flush(label);
        // A flush clears the changed mark.
        assertFalse(label.isInvalidate());

        label.setText("second");
        controller.flush(label);
        Dao<Labeling, Integer> dao = DatabaseManager.getInstance().getDao(Labeling.class);
        // setText alone does not mark the label changed, so the stored text stays "first".
        assertEquals("not marked changed, not written", "first", dao.queryForId(label.getId()).getText());

        // invalidate marks the label changed, so the next flush writes "second".
        label.invalidate();
        controller.flush(label);
        assertEquals("second", dao.queryForId(label.getId()).getText());
        assertArrayEquals(new Object[]{"second"}, new Object[]{controller.read().get(0).getText()});
    }
}
