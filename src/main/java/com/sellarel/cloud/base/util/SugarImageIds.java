package com.sellarel.cloud.base.util;

import android.content.Context;

import com.sellarel.AppSession;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The voice clips that read a result aloud, as raw resource ids in playing order. A number is
 * read the Chinese way, digit by digit with "ten"/"hundred" (125 is 1 hundred 2 ten 5, 6.5 is
 * 6 point 5), framed by the clips that name the value and its unit.
 *
 * <p>Clips are looked up by name in res/raw: voice_0 ... voice_9, voice_ten, voice_hundred,
 * voice_point; voice_sugar, voice_unit_mmol; voice_bp_high, voice_bp_low, voice_unit_mmhg,
 * voice_unit_kpa; voice_oxygen, voice_percent, voice_rate, voice_unit_bpm; voice_temperature,
 * voice_unit_celsius. A clip that is not there is left out, so with none present every list is
 * empty and nothing is read.
 */
public final class SugarImageIds {

    private SugarImageIds() {
    }

    /** A blood sugar in mmol/L. */
    public static List<Integer> getImageIds(float sugar) {
        List<String> names = new ArrayList<String>();
        names.add("voice_sugar");
        addNumber(names, format(sugar, 1));
        names.add("voice_unit_mmol");
        return toIds(names);
    }

    /** An oxygen saturation in percent and a pulse rate. */
    public static List<Integer> getImageIds(int oxygen, int rate) {
        List<String> names = new ArrayList<String>();
        names.add("voice_oxygen");
        names.add("voice_percent");
        addNumber(names, String.valueOf(oxygen));
        names.add("voice_rate");
        addNumber(names, String.valueOf(rate));
        names.add("voice_unit_bpm");
        return toIds(names);
    }

    /** A blood pressure, high and low, in kPa (one decimal) or mmHg (whole numbers). */
    public static List<Integer> getImageIds(float high, float low, boolean kpa) {
        List<String> names = new ArrayList<String>();
        String unit = kpa ? "voice_unit_kpa" : "voice_unit_mmhg";
        names.add("voice_bp_high");
        addNumber(names, format(high, kpa ? 1 : 0));
        names.add(unit);
        names.add("voice_bp_low");
        addNumber(names, format(low, kpa ? 1 : 0));
        names.add(unit);
        return toIds(names);
    }

    /** A temperature as shown (e.g. "36.5"); a text that is not a number reads as nothing. */
    public static List<Integer> getImageIds(String temperature) {
        List<String> names = new ArrayList<String>();
        String value = temperature == null ? "" : temperature.trim();
        if (!value.matches("\\d+(\\.\\d+)?")) {
            return new ArrayList<Integer>();
        }
        names.add("voice_temperature");
        addNumber(names, value);
        names.add("voice_unit_celsius");
        return toIds(names);
    }

    private static String format(float value, int decimals) {
        return new BigDecimal(Float.toString(value)).setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** The clip names of a non-negative number written in decimal (at most 999 before the point). */
    static void addNumber(List<String> names, String number) {
        String[] parts = number.split("\\.");
        String whole = parts[0].replaceFirst("^0+(?=\\d)", "");
        int n = Integer.parseInt(whole);
        if (n >= 1000) {
            for (char c : whole.toCharArray()) {
                names.add("voice_" + c);
            }
        } else {
            int hundreds = n / 100;
            int tens = n / 10 % 10;
            int ones = n % 10;
            if (hundreds > 0) {
                names.add("voice_" + hundreds);
                names.add("voice_hundred");
            }
            if (tens > 0) {
                if (hundreds > 0 || tens > 1) {
                    names.add("voice_" + tens);
                }
                names.add("voice_ten");
            } else if (hundreds > 0 && ones > 0) {
                names.add("voice_0");
            }
            if (ones > 0 || n == 0) {
                names.add("voice_" + ones);
            }
        }
        if (parts.length > 1 && parts[1].length() > 0) {
            names.add("voice_point");
            for (char c : parts[1].toCharArray()) {
                names.add("voice_" + c);
            }
        }
    }

    private static List<Integer> toIds(List<String> names) {
        List<Integer> ids = new ArrayList<Integer>();
        Context context = AppSession.getInstance().getContext();
        for (String name : names) {
            int id = context.getResources().getIdentifier(name.toLowerCase(Locale.US), "raw", context.getPackageName());
            if (id != 0) {
                ids.add(id);
            }
        }
        return ids;
    }
}
