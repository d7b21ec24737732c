/*
 * Picks a pair of recognition limits from the account's age: classify() turns a birthday into
 * NEONATE, CHILD or ADULT, and getDefaultLimits() maps that group to its threshold pair. A missing
 * account or birthday falls back to the adult pair.
 */
package com.sellarel.cloud.measure.electrocardiogram.recognizer;

import android.util.Log;

import com.sellarel.framework.data.bean.Account;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 按年龄划分识别阈值
 */
public class AgeClassifier {

	/** 划分年龄最小粒度的阈值，年 */
	private static final int AGE_COARSE_GRANULARITY = 14;
	/** 划分年龄最大粒度的阈值，天 */
	private static final int AGE_NEONATE_DAYS = 27;

	/** 各年龄段的识别阈值 */
	private static final float[] THRESHOLD_ADULT = { 120, 50 };
	private static final float[] THRESHOLD_CHILD = { 160, 75 };
	private static final float[] THRESHOLD_NEONATES = { 200, 100 };

	public static enum AgeGroup {
		NEONATE, CHILD, ADULT;
	}

	public static float[] getDefaultLimits(Account mAccount) {
		if (mAccount == null || mAccount.getBirthday() == null) {
			// Every branch returns a clone, so callers can change the returned array without
			// altering the shared constants.
			return THRESHOLD_ADULT.clone();
		} else {
			Date birthday = mAccount.getBirthday();
			float[] limits = new float[2];
			Log.d("Recognizer", "判断后的类别：" + AgeClassifier.classify(birthday));
			switch (AgeClassifier.classify(birthday)) {
			case ADULT:
				limits = THRESHOLD_ADULT.clone();
				break;
			case CHILD:
				limits = THRESHOLD_CHILD.clone();
				break;
			case NEONATE:
				limits = THRESHOLD_NEONATES.clone();
				break;
			default:
				break;
			}
			return limits;
		}
	}

	/**
	 * 年龄分类方法：出生不超过 27 天为新生儿，十四岁以内为儿童，其余为成人。
	 * 
	 * @param birthday
	 *            生日
	 * @return 年龄段
	 */
	public static AgeGroup classify(Date birthday) {

		// The long division by 86,400,000 drops partial days before the float conversion, so 27.9
		// days counts as 27; up to 27 days is NEONATE, checked before the child test.
		float days = (System.currentTimeMillis() - birthday.getTime())
				/ (60 * 60 * 24 * 1000);

		Log.d("Recognizer", "年龄的天数：" + days);

		if (days <= AGE_NEONATE_DAYS) {
			return AgeGroup.NEONATE;
		}

		if (isChild(birthday)) {
			return AgeGroup.CHILD;
		}

		return AgeGroup.ADULT;
	}

	/**
	 * 判定是否为十四岁以内的儿童
	 */
	public static boolean isChild(Date birthday) {

		boolean isbaby = false;

		if (birthday != null) {//如果生日不为空
			// 划定年龄范围
			Calendar calendar = Calendar.getInstance();
			Date now = new Date(System.currentTimeMillis());
			calendar.setTime(now);
			// The cutoff is today minus 14 years; yyyy-MM-dd strings sort like the dates they
			// format, so compareTo is a day-level comparison and a birthday on or after the cutoff
			// counts as a child.
			calendar.add(Calendar.YEAR, -AGE_COARSE_GRANULARITY);

			//划分年龄范围比较
			if (formatDate(calendar.getTime())
					.compareTo(formatDate(birthday)) <= 0) {//如果十四年前的日期 <= 生日，返回true
				isbaby = true;
			}
		}
		return isbaby;
	}

	public static String formatDate(Date date) {
		// SimpleDateFormat instances must not be shared across threads, so a new one per call
		// keeps concurrent callers apart.
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
