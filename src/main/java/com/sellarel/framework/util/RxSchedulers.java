package com.sellarel.framework.util;

/**
 * Transformer that applies the shared schedulers to a stream.
 * 
 */
public class RxSchedulers {

	public static <T> e.d_2.c_2<T, T> applySchedulers() {
		return new e.d_2.c_2<T, T>() {
			@Override
			public e.d_2<T> call(e.d_2<T> source) {
				return source.b(e.g.a_2.c()) //
						.c(e.g.a_2.c()) //
						.a(e.a.b.a_2.a());
			}
		};
	}
}
