package com.sellarel.mcloud.background.abHelper;

/**
 * A decoded answer: status 0 carries a result in detail (a String for the screens, or the raw
 * byte[] where the screen parses it), a status above 0 acknowledges the command, below 0 is an
 * error.
 */
public class Reply {
	public int command;
	public int status;
	public Object detail;
}
