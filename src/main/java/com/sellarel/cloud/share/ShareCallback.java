/*
 * Declares the single callback, onShareDone, that is notified once a share has finished.
 */
package com.sellarel.cloud.share;

/**
 * 分享结束的回调
 * 
 * 
 */
public interface ShareCallback {

	public void onShareDone();
}
