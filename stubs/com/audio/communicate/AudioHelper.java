package com.audio.communicate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/*
 * Stand-in for the audio-jack device SDK (not obtainable): logging and result delivery for the
 * workers built on AudioCommunicater.
 */
public class AudioHelper {

	public static void log(String tag, String text) {
		Log.d(tag, text);
	}

	public static void sendResult(String tag, Handler handler, int what, int arg1, int arg2, Object obj) {
		if (handler == null) {
			Log.w(tag, "no handler for " + what);
			return;
		}
		Message msg = handler.obtainMessage(what, arg1, arg2, obj);
		handler.sendMessage(msg);
	}
}
