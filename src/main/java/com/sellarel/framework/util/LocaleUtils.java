/*
 * Tells whether the default locale is Chinese or English by exact string comparison: isChinese
 * accepts only zh_CN and zh, isEnglish only en, en_US and en_GB, so zh_TW or en_AU return false.
 */
package com.sellarel.framework.util;

import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

	public static boolean isChinese() {
		if (!TextUtils.equals(Locale.getDefault().toString(), Locale.CHINA.toString())) {
			if (TextUtils.equals(Locale.getDefault().toString(), Locale.CHINESE.toString())) {
				return true;
			}
			return false;
		} else {
			return true;
		}
	}

	public static boolean isEnglish() {

		if (TextUtils.equals(Locale.getDefault().toString(), Locale.ENGLISH.toString())
				|| TextUtils.equals(Locale.getDefault().toString(), Locale.US.toString())
				|| TextUtils.equals(Locale.getDefault().toString(), Locale.UK.toString())) {
			return true;
		} else {
			return false;
		}
	}

}
