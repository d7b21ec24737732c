/*
 * Checks small helpers one input at a time: the list of voice clip names a number is read as, the
 * note length limit, birthday parsing in three layouts, file extensions, half-up rounding, and
 * whether the default locale counts as Chinese.
 */
package com.sellarel.cloud.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sellarel.cloud.base.label.TagLimitChecker;
import com.sellarel.framework.util.LocaleUtils;
import com.sellarel.framework.util.MathUtils;
import com.sellarel.mcloud.util.FileNameUtil;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Number reading for the voice clips, note limits, birthdays, file extensions, rounding, the phone's language. */
public class BaseUtilTest {

    /**
     * Collects the clip names that the reader appends for the number, in spoken order.
     */
    private static List<String> read(String number) {
        List<String> names = new ArrayList<String>();
        SugarImageIds.addNumber(names, number);
        return names;
    }

    @Test
    public void numbersAreReadTheChineseWay() {
        // Tens and hundreds take a unit clip. An inner zero is read once ("105" is one, hundred,
        // zero, five). A leading one before ten is dropped ("12" is ten, two). Digits after the
        // point are read one by one.
        assertEquals(Arrays.asList("voice_1", "voice_hundred", "voice_2", "voice_ten", "voice_5"), read("125"));
        assertEquals(Arrays.asList("voice_1", "voice_hundred", "voice_0", "voice_5"), read("105"));
        assertEquals(Arrays.asList("voice_ten", "voice_2"), read("12"));
        assertEquals(Arrays.asList("voice_6", "voice_point", "voice_5"), read("6.5"));
        assertEquals(Arrays.asList("voice_0"), read("0"));
        assertEquals(Arrays.asList("voice_3", "voice_ten", "voice_6", "voice_point", "voice_5"), read("36.5"));
    }

    @Test
    public void notesLongerThanTheLimitAreRefused() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < TagLimitChecker.MAX_LENGTH; i++) {
            text.append('字');
        }
        // A note of MAX_LENGTH characters still passes with two trailing spaces, so those spaces
        // are not counted, while one more letter makes it too long.
        assertEquals(TagLimitChecker.OK, TagLimitChecker.check(text.toString() + "  "));
        assertEquals(TagLimitChecker.TOO_LONG, TagLimitChecker.check(text.toString() + "x"));
        // A missing note counts as within the limit.
        assertEquals(TagLimitChecker.OK, TagLimitChecker.check(null));
    }

    @Test
    public void birthdaysReadInTheUsualForms() {
        for (String text : new String[]{"1985-03-07", "19850307", "1985/03/07"}) {
            Calendar c = CalendarUtils.toCalendar(text);
            assertEquals(1985, c.get(Calendar.YEAR));
            assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
            assertEquals(7, c.get(Calendar.DAY_OF_MONTH));
        }
        // Text that fits none of the layouts falls back to a calendar in the current year.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), CalendarUtils.toCalendar("unknown").get(Calendar.YEAR));
    }

    @Test
    public void extensionsOfNamesAndPaths() {
        assertEquals("jpg", FileNameUtil.getExtension("/sdcard/a.b/photo.jpg"));
        // The dot in the folder name "a.b" is not taken for an extension. A file name with no dot,
        // or a null path, gives an empty string.
        assertEquals("", FileNameUtil.getExtension("/sdcard/a.b/photo"));
        assertEquals("", FileNameUtil.getExtension(null));
    }

    @Test
    public void aValueIsRoundedAsItIsWritten() {
        // The double nearest 2.675 lies a little below it, so 2.68 comes out only if the rounding
        // works on the value as written in decimal.
        assertEquals(2.68, MathUtils.roundDouble(2.675, 2, BigDecimal.ROUND_HALF_UP), 0);
    }

    @Test
    public void onlyAChineseLocaleIsChinese() {
        Locale phone = Locale.getDefault();
        // The default locale is put back in finally, so later tests run under the phone's own
        // locale.
        try {
            Locale.setDefault(Locale.US);
            assertFalse(LocaleUtils.isChinese());
            Locale.setDefault(Locale.CHINA);
            assertTrue(LocaleUtils.isChinese());
        } finally {
            Locale.setDefault(phone);
        }
    }
}
