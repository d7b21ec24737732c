/*
 * Wraps the native fetalheart library, which the static initializer loads when the class is first
 * used, and relays onFetalHeart to the callback set through setCallback, doing nothing while none
 * is set.
 */
package com.sellarel.mcloud.background.blefetalheart;

public class FetalHeartLib implements iFetalHeartCallback{
	
	private iFetalHeartCallback callback;
	
	void setCallback( iFetalHeartCallback callback ) {
		this.callback = callback;
	}

	public native boolean fhInit(int sampleRate);

	public native boolean fhSendData(double sampleRate);

	public native boolean fhProcess();

	public native void fhUninit();

	@Override
	public void onFetalHeart(double avgFetalHeart, int fetalHeart) {
		if ( callback != null)
			callback.onFetalHeart(avgFetalHeart, fetalHeart);
	}
	static {
		System.loadLibrary("fetalheart");
	}

}
