/*
 * Carries an encoded byte array together with a separate length, codeLen.
 */
package com.sellarel.mcloud.background.abHelper;

public class HoffmanReply {
	public int codeLen;
	/**
	 * 编码内容
	 */
	public byte[] code;
}
