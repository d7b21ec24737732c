package com.audio.communicate;

/*
 * Stand-in for the audio-jack device SDK (not obtainable): one message decoded from the signal a
 * meter sends over the headset jack.
 */
public class AudioMessage {
	/** 1 = strip/probe removed, 2 = result, 3 = device id or stored result. */
	public int function;
	public short status;
	public int value;
	public short[] data = new short[0];
}
