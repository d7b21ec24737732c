/*
 * Checks the grades that NewRuleCache.matchRule gives blood pressure and oxygen readings, using
 * the rules that the freshly initialised database supplies, and which stored grades each kind's
 * isHealthState treats as healthy. Pressure takes the worse grade of its two values. Oxygen is cut
 * at 95 and 90, each bound staying in the better grade.
 */
package com.sellarel.mcloud.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.sellarel.mcloud.data.bean.dbtable.BloodOxygen;
import com.sellarel.mcloud.data.bean.dbtable.BloodPressure;
import com.sellarel.mcloud.data.bean.dbtable.BloodSugar;
import com.sellarel.mcloud.database.DatabaseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The state the rule store gives a blood pressure reading (1 low, 2 ideal, 3 normal, 4 normal high,
 * 5 mild, 6 moderate, 7 severe hypertension) and an oxygen saturation (1 normal, 2 lowered, 3
 * hypoxemia).
 */
@RunWith(RobolectricTestRunner.class)
public class PressureAndOxygenGradingTest {

    /**
     * A new cache for each test, built after the database is ready.
     */
    private NewRuleCache rules;

    @Before
    public void open() {
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        rules = new NewRuleCache();
    }

    @After
    public void close() {
        DatabaseManager.release();
    }

    /**
     * Grades a reading from its two values alone, with null passed for matchRule's other two
     * arguments.
     */
    private int pressure(float high, float low) {
        BloodPressure bp = new BloodPressure();
        bp.setHigh(high);
        bp.setLow(low);
        return rules.matchRule(bp, null, null).getState();
    }

    private int oxygen(int value) {
        BloodOxygen oxygen = new BloodOxygen();
        oxygen.setOxygen(value);
        return rules.matchRule(oxygen, null, null).getState();
    }

    @Test
    public void pressureIsGradedByTheWorseOfItsTwoValues() {
        // 118/76 is ideal, and 119.9/79.9 below shows that the bounds 120 and 80 themselves move a
        // reading up.
        assertEquals(2, pressure(118, 76));
        assertEquals(3, pressure(125, 82));
        assertEquals(4, pressure(135, 80));
        // Diastolic 86 alone lifts 120 to normal high.
        assertEquals(4, pressure(120, 86));
        assertEquals(5, pressure(150, 70));
        // The high systolic wins over the low diastolic, so 150/55 is mild, not low.
        assertEquals(5, pressure(150, 55));
        assertEquals(6, pressure(130, 104));
        assertEquals(7, pressure(185, 100));
        assertEquals(1, pressure(85, 70));
        // Diastolic 55 alone is enough to make 110/55 low.
        assertEquals(1, pressure(110, 55));
        assertEquals(2, pressure(119.9f, 79.9f));
    }

    @Test
    public void oxygenUnder95IsLoweredAndUnder90Hypoxemia() {
        assertEquals(1, oxygen(98));
        // 95 is still normal, and 90 below is still lowered.
        assertEquals(1, oxygen(95));
        assertEquals(2, oxygen(94));
        assertEquals(2, oxygen(90));
        assertEquals(3, oxygen(89));
    }

    /** Lists and trends mark a reading healthy only in its kind's normal grades. */
    @Test
    public void onlyTheNormalGradesOfEachKindAreHealthy() {
        BloodPressure bp = new BloodPressure();
        for (int state = 1; state <= 7; state++) {
            bp.setAbnormal(state);
            // Only grades 2, 3 and 4 count as healthy for pressure, so grade 1, low, does not.
            assertEquals("pressure state " + state, state >= 2 && state <= 4, bp.isHealthState());
        }
        BloodOxygen oxygen = new BloodOxygen();
        oxygen.setAbnormal(1);
        assertTrue(oxygen.isHealthState());
        oxygen.setAbnormal(2);
        assertFalse(oxygen.isHealthState());
        BloodSugar sugar = new BloodSugar();
        // For sugar, grade 4 is healthy and grade 5 is not.
        sugar.setAbnormal(4);
        assertTrue(sugar.isHealthState());
        sugar.setAbnormal(5);
        assertFalse(sugar.isHealthState());
    }
}
