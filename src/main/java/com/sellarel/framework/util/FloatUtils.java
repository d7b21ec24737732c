package com.sellarel.framework.util;

public class FloatUtils {

	/**
	 * 是否为空或者为负数
	 * @param value
	 * @return	true 为 空或者负数
	 */
	public static boolean isNullOrNegative(Float value){
		return ((value==null)||(value<0));
	}
}
