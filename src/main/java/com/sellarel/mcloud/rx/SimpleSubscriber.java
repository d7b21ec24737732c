package com.sellarel.mcloud.rx;

import com.sellarel.framework.Logger;

import rx.Subscriber;

/**
 * A subscriber that only needs onNext: completion does nothing and an error is logged.
 */
public class SimpleSubscriber<T> extends Subscriber<T> {

	@Override
	public void onNext(T t) {
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		Logger.error(getClass().getSimpleName(), "stream failed: " + e, e);
	}
}
