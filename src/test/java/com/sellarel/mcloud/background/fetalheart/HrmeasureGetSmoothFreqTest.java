package com.sellarel.mcloud.background.fetalheart;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HrmeasureGetSmoothFreqTest {

    /** Beats alike and evenly spaced repeat every two beats as well as every one: the rate is the one beat's. */
    @Test
    public void evenBeatsAreReadAtTheirRateNotAHalf() {
        int rate = 44100;
        short[] window = new short[rate * 4];
        for (int i = 0; i < window.length; i++) {
            double t = (double) i / rate;
            boolean inBeat = (t * 100 / 60.0) % 1.0 * 60.0 / 100 < 0.08;
            window[i] = (short) (inBeat ? 12000 * Math.sin(2 * Math.PI * 300 * t) : 0);
        }
        assertEquals(100, HrmeasureGetSmoothFreq.getInstance().getFreq(window), 2);
    }
}
