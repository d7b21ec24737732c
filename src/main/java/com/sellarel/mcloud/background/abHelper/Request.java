package com.sellarel.mcloud.background.abHelper;

/**
 * A command for a worker; an overlap request replaces any overlap request still waiting.
 */
public class Request {
	public int command;
	public byte[] content;
	public boolean overlap = false;

	public Request(int command, byte[] content) {
		this.command = command;
		this.content = content;
	}
}
