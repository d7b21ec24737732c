package com.sellarel.framework.util;

import java.math.BigDecimal;
import java.util.Random;

/**
 *	数字相关的算法辅助类。
 */
public class MathUtils {

	public static int randomInRange(int start, int end) {
		if (start > end)
			return 0;
		else if (start == end)
			return start;
		else {
			int range = end - start;
			return start + new Random().nextInt(range);
		}
	}
	
	/**
	 * 保留位数运算
	 * @param d 源double
	 * @param digits 保留小数位
	 * @param roundingMode 舍入模式
	 * @return 返回double
	 */
	public static double roundDouble(double d,int digits,int roundingMode){
		BigDecimal bigDecimal = BigDecimal.valueOf(d);
		BigDecimal roundBigDecimal = bigDecimal.setScale(digits, roundingMode);
		return roundBigDecimal.doubleValue();
	}
}
