package com.sellarel.cloud.measure.bloodsugar;

import static org.junit.Assert.assertEquals;

import com.sellarel.cloud.measure.bloodsugar.state.BloodSugarStateHelper;

import org.junit.Test;

/**
 * Grading of a blood sugar reading by its value, meal state (0 dawn, 1 before breakfast, 2 after
 * breakfast ... 7 before sleep) and whether the person has diabetes: 1 very low ... 4 normal ...
 * 7 very high.
 */
public class BloodSugarStateHelperTest {

    private static int state(double value, int meal, boolean diabetes) {
        return BloodSugarStateHelper.getStateSuggestions(value, meal, diabetes).get("state");
    }

    @Test
    public void fastingAndBeforeMealReadingsUseTheFastingRangeAndAfterMealOnesTheirOwn() {
        // without diabetes: fasting normal up to 6.1, after a meal up to 7.7
        assertEquals(4, state(5.0, 0, false));
        assertEquals(4, state(6.1, 1, false));
        assertEquals(5, state(6.5, 1, false));
        assertEquals(5, state(6.5, 3, false));
        assertEquals(4, state(7.5, 2, false));
        assertEquals(5, state(7.8, 4, false));
        // with diabetes: fasting normal up to 7.0, after a meal up to 10
        assertEquals(4, state(6.8, 0, true));
        assertEquals(5, state(7.2, 1, true));
        assertEquals(4, state(9.5, 6, true));
    }

    @Test
    public void lowAndHighBandsDoNotDependOnTheMeal() {
        assertEquals(2, state(2.8, 1, false));
        assertEquals(3, state(3.5, 2, false));
        assertEquals(6, state(20.0, 1, false));
        assertEquals(7, state(33.3, 7, false));
        assertEquals(1, state(2.5, 1, true));
        assertEquals(2, state(3.9, 2, true));
        assertEquals(3, state(4.2, 7, true));
    }
}
