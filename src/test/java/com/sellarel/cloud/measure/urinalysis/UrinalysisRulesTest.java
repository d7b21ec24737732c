package com.sellarel.cloud.measure.urinalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.measure.urinalysis.service.UrinalysisStateCalculator;
import com.sellarel.mcloud.data.bean.dbtable.Urinalysis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The analyser's eleven levels graded and shown in the order of the lists, trend and statistics. */
@RunWith(RobolectricTestRunner.class)
public class UrinalysisRulesTest {

    /** Levels in the analyser's order: LEU, NIT, UBG, PRO, PH, BLD, SG, KET, BIL, GLU, VC. */
    private static Urinalysis reading(int... levels) {
        int[][] states = UrinalysisStateCalculator.computeStates(levels);
        Urinalysis urinalysis = new Urinalysis();
        urinalysis.setValueJson(levels, states[0]);
        urinalysis.setAbnormal(states[1][0]);
        return urinalysis;
    }

    @Test
    public void aNormalStripIsHealthyAndShownInTheListOrder() {
        Urinalysis urinalysis = reading(0, 0, 0, 0, 1, 0, 3, 0, 0, 0, 0);
        assertTrue(urinalysis.isHealthState());
        List<Urinalysis.FactorItem> items = urinalysis.getShowItemList();
        assertEquals(11, items.size());
        StringBuilder names = new StringBuilder();
        for (Urinalysis.FactorItem item : items) {
            names.append(item.name).append(' ');
        }
        assertEquals("PRO GLU KET SG LEU BLD BIL UBG PH VC NIT ", names.toString());
        assertEquals("1.015", items.get(3).display);
        assertEquals("6.0", items.get(8).display);
        assertTrue(urinalysis.getShowAbnormalList().isEmpty());
    }

    @Test
    public void positiveItemsAndAGravityOutsideItsRangeAreAbnormalWhilePhNeverIs() {
        // protein ++, glucose +, specific gravity 1.030, pH 8.5
        Urinalysis urinalysis = reading(0, 0, 0, 3, 6, 0, 6, 0, 0, 2, 0);
        assertFalse(urinalysis.isHealthState());
        List<Urinalysis.FactorItem> abnormal = urinalysis.getShowAbnormalList();
        assertEquals(3, abnormal.size());
        assertEquals("PRO", abnormal.get(0).name);
        assertEquals("++", abnormal.get(0).display);
        assertEquals("GLU", abnormal.get(1).name);
        assertEquals("+", abnormal.get(1).display);
        assertEquals("SG", abnormal.get(2).name);
        assertEquals("1.030", abnormal.get(2).display);
        assertEquals("8.5", urinalysis.getShowItemList().get(8).display);
    }
}
