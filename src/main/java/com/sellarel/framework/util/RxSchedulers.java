/*
 * Builds a transformer for compose() that subscribes and unsubscribes on the io scheduler and
 * delivers emissions on the Android main thread, so subscribers can touch views.
 */
package com.sellarel.framework.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Transformer that applies the shared schedulers to a stream.
 * 
 */
public class RxSchedulers {

	public static <T> Observable.Transformer<T, T> applySchedulers() {
		return new Observable.Transformer<T, T>() {
			@Override
			public Observable<T> call(Observable<T> source) {
				return source.subscribeOn(Schedulers.io()) //
						.unsubscribeOn(Schedulers.io()) //
						.observeOn(AndroidSchedulers.mainThread());
			}
		};
	}
}
