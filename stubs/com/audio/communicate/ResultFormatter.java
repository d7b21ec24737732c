package com.audio.communicate;

/*
 * Stand-in for the audio-jack device SDK (not obtainable): the text for a device status, given as
 * its low nibble (device state) and its high nibble (error, unshifted).
 */
public class ResultFormatter {

	public static String formatResult(short state, short error) {
		switch (error) {
		case 0:
			return state == 5 ? "ready" : "ok";
		case 0x10:
			return "strip used";
		case 0x20:
			return "strip removed";
		case 0x50:
			return "low battery";
		case 0x60:
			return "temperature out of range";
		case 0x70:
			return "sample too small";
		default:
			return "error " + (error >> 4);
		}
	}
}
