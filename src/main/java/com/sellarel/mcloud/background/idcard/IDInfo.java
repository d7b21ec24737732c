package com.sellarel.mcloud.background.idcard;

/**
 * What an ID card read gives: number, name and the photo as a Base64 string (may be empty).
 */
public class IDInfo {
	public String id;
	public String name;
	public String headPortrait;
}
