/*
 * Checks how the blood sugar statistics page counts readings in its window of recent days. A
 * helper stores readings straight into the database for the test patient, with grade 4 as the
 * normal grade and grade 6 as the other one. The page fragment is then hosted in a bare activity
 * with a 7-day offset. The test reads the total, the abnormal count and the normal legend entry
 * off the page's views.
 */
package com.sellarel.cloud.datacenter.statistics;

import static com.sellarel.cloud.archive.Patient.until;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.sellarel.cloud.archive.Patient;
import com.sellarel.cloud.measure.bloodsugar.BloodSugarStatisticsItem;
import com.sellarel.mcloud.R;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.database.DatabaseManager;
import com.sellarel.mcloud.util.MeasureUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A measure's statistics page counts the last days' readings by grade, in a legend and a pie. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPieTest {

    /**
     * Stores one reading, secondsAgo before now, whose abnormal field is the given grade; grade 4
     * gets a 5.2 value, any other grade 9.8.
     */
    private static void reading(Patient patient, long secondsAgo, int grade) throws Exception {
        BloodSugar sugar = new BloodSugar();
        sugar.setBelongAccount(patient.account);
        // Measure time is kept in seconds, while the UID is made from the same instant in
        // milliseconds.
        long at = System.currentTimeMillis() / 1000 - secondsAgo;
        sugar.setMeasureTime(at);
        sugar.setMeasureUID(MeasureUtil.createMeasureUID(at * 1000));
        sugar.setSugar(grade == 4 ? 5.2f : 9.8f);
        sugar.setMeasureState(1);
        sugar.setAbnormal(grade);
        sugar.setActionFlag(1000);
        sugar.setStateFlag(2);
        sugar.setTestCreateData(false);
        DatabaseManager.getInstance().getDao(BloodSugar.class).create(sugar);
    }

    @Test
    public void countsTheLastSevenDaysByGrade() throws Exception {
        Patient patient = new Patient();
        // The readings are 1 hour, 2 days, 3 days and 20 days old; with a 7-day window the first
        // three count and the 20-day one drops out.
        reading(patient, 3600, 4);
        reading(patient, 2 * 86400, 4);
        reading(patient, 3 * 86400, 6);
        reading(patient, 20 * 86400, 6);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BloodSugarStatisticsItem page = new BloodSugarStatisticsItem();
        Bundle days = new Bundle();
        // bundle_offset 7 sets the page's window of days.
        days.putInt("bundle_offset", 7);
        page.setArguments(days);
        // commitNow attaches the fragment synchronously, so only its view creation and data load
        // remain to wait for.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        until(() -> page.getView() != null);

        // Three in-window readings show as a zero-padded "03".
        assertEquals("03", ((TextView) page.getView().findViewById(R.id.tv_statistical_total)).getText().toString());
        // The only in-window reading not of grade 4 is the 3-day-old one, so "01".
        assertEquals("01", ((TextView) page.getView().findViewById(R.id.tv_statistical_abnormal)).getText().toString());
        ListView legend = (ListView) page.getView().findViewById(R.id.lv_legend);
        LegendItem normal = null;
        for (int i = 0; i < legend.getAdapter().getCount(); i++) {
            LegendItem item = (LegendItem) legend.getAdapter().getItem(i);
            // Type 4 matches the grade given to the normal readings.
            if (item.getType() == 4)
                normal = item;
        }
        // The two in-window grade-4 readings (1 hour and 2 days old) make the normal slice 2;
        // normal stays null, and this line fails, if the legend has no type-4 entry.
        assertEquals(2, normal.getValue());
    }
}
