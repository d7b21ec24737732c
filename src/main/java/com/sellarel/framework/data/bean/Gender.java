package com.sellarel.framework.data.bean;

/**
 * The gender words the server and the profile forms use.
 */
public final class Gender {

	private static final String MALE = "男";
	private static final String FEMALE = "女";

	private Gender() {
	}

	public static String getMaleLocale() {
		return MALE;
	}

	public static String getFemaleLocale() {
		return FEMALE;
	}
}
