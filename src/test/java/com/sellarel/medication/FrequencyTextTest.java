/*
 * Builds one row of the current medication list from a JSON medicine and reads the texts the
 * adapter binds into it. row() assembles the "setting" array from [week, time, num] triples, turns
 * the JSON into a MedicineItem through MedicineItem.convertJsonArray, and binds it as the
 * adapter's only item at position 0. The tests compare the frequency, amount-left and not-started
 * views across several frequency codes and dose sets.
 */
package com.sellarel.medication;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sellarel.mcloud.data.bean.dbtable.MedicineItem;
import com.sellarel.medication.adapter.CurrentMedicationRecyclerViewAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/**
 * How the medicine box tells a medicine's plan: by its frequency code, with one dose when all
 * doses are the same and each dose (and weekday) when not; and whether it has started.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyTextTest {

    /** The current list's row of a medicine (freq, doses as [week, time, num] triples). */
    @SuppressWarnings("unchecked")
    private static View row(int freq, String start, int[]... doses) throws Exception {
        // Builds the setting array text from the doses in the order given.
        StringBuilder setting = new StringBuilder("[");
        for (int[] dose : doses) {
            // A comma goes before every entry except the first; the builder's length is 1 while it
            // holds only the opening bracket.
            setting.append(setting.length() > 1 ? "," : "").append("{\"week\":").append(dose[0])
                    .append(",\"time\":").append(dose[1]).append(",\"num\":").append(dose[2]).append('}');
        }
        // Every field except freq, start and setting is fixed, so the amount-left text is always
        // built from 12.5 tablets.
        String json = "[{\"syncid\": 1, \"id\": 7, \"name\": \"Metformin tablets\", \"unit\": \"tablet\","
                + " \"freq\": " + freq + ", \"left\": 12.5, \"start\": \"" + start + "\", \"stop\": \"0000-00-00\","
                + " \"setting\": " + setting.append(']') + "}]";
        // The array holds one medicine, so the converted list's first item is it.
        MedicineItem item = MedicineItem.convertJsonArray(new JSONArray(json)).get(0);
        // The raw Adapter type lets createViewHolder and bindViewHolder be called without naming
        // the adapter's holder type.
        @SuppressWarnings("rawtypes")
        RecyclerView.Adapter adapter = new CurrentMedicationRecyclerViewAdapter(RuntimeEnvironment.getApplication());
        ((CurrentMedicationRecyclerViewAdapter) adapter).setMedicines(new ArrayList<>(Collections.singletonList(item)));
        // The FrameLayout only serves as the parent for inflating the row; the view type is 0.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // Binding fills the row's texts and visibilities from the medicine at position 0.
        adapter.bindViewHolder(holder, 0);
        return holder.itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void thePlanIsToldByFrequencyAndDoses() throws Exception {
        // Two daily doses of the same amount are told as one amount "each".
        assertEquals("2 time(s) a day, 1 tablet each",
                text(row(2, "2024-01-01", new int[]{-1, 800, 1}, new int[]{-1, 1800, 1}), R.id.tv_frequency));
        // Different amounts switch to the listing form, with each dose in the order of the setting
        // array.
        assertEquals("Twice a day: 1 tablet, then 2 tablet",
                text(row(2, "2024-01-01", new int[]{-1, 800, 1}, new int[]{-1, 1800, 2}), R.id.tv_frequency));
        assertEquals("3 times a day: 1 tablet, 2 tablet, 1 tablet",
                text(row(3, "2024-01-01", new int[]{-1, 800, 1}, new int[]{-1, 1200, 2}, new int[]{-1, 1800, 1}), R.id.tv_frequency));
        // Frequency code 14 with weekdays 1 and 4 names Monday and Thursday before each dose.
        assertEquals("Twice a week: Mon 1 tablet, Thu 2 tablet",
                text(row(14, "2024-01-01", new int[]{1, 800, 1}, new int[]{4, 800, 2}), R.id.tv_frequency));
        assertEquals("Once every 3 weeks, 1 tablet each",
                text(row(17, "2024-01-01", new int[]{1, 800, 1}), R.id.tv_frequency));
        // Frequency code 5 with a single dose is told as once every two days, with its amount
        // "each".
        assertEquals("1 time(s) every 2 days, 1 tablet each",
                text(row(5, "2024-01-01", new int[]{-1, 800, 1}), R.id.tv_frequency));
    }

    @Test
    public void theAmountLeftAndAMedicineNotStartedYet() throws Exception {
        // A start date in the past hides the not-started label.
        View taken = row(1, "2024-01-01", new int[]{-1, 800, 1});
        assertEquals("Left: 12.5 tablet", text(taken, R.id.tv_rest));
        assertEquals(View.GONE, taken.findViewById(R.id.tv_not_be_took).getVisibility());
        // A start date far in the future shows the not-started label.
        View later = row(1, "2999-01-01", new int[]{-1, 800, 1});
        assertEquals(View.VISIBLE, later.findViewById(R.id.tv_not_be_took).getVisibility());
    }
}
