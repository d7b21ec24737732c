package com.sellarel.mcloud.background.idcard;

/**
 * What an ID card read gives: number, name, the photo as a Base64 string (may be empty), sex
 * ("Male" or "Female") and address (both may be empty).
 */
public class IDInfo {
	public String id;
	public String name;
	public String headPortrait;
	public String sex;
	public String addr;
}
