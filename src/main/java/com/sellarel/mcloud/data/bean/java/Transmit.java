package com.sellarel.mcloud.data.bean.java;

import java.io.Serializable;

/**
 * A message of a device passed in a broadcast: its kind (what), an argument and the bytes.
 */
public class Transmit implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int what;
	private final int arg1;
	private final byte[] msg;

	public Transmit(int what, int arg1, byte[] msg) {
		this.what = what;
		this.arg1 = arg1;
		this.msg = msg;
	}

	public int getWhat() {
		return what;
	}

	public int getArg1() {
		return arg1;
	}

	public byte[] getMsg() {
		return msg;
	}
}
