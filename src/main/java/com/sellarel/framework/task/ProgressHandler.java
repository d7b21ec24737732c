package com.sellarel.framework.task;

/**
 * Implementations may ignore setProgress, as CustomDialogProgress does.
 */
public interface ProgressHandler {

	/**
	 * Show Progress
	 */
	void show();
	
	/**
	 * Set progess percent
	 */
	void setProgress(Integer value);
	
	/**
	 * Dismiss Progress
	 */
	void dismiss();
}
