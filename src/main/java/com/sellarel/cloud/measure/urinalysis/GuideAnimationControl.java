/*
 * Declares setReady, which the guide fragments implement so a caller can restart their step
 * animation.
 */
package com.sellarel.cloud.measure.urinalysis;

public interface GuideAnimationControl {
	public void setReady(boolean isFinish);
}
