/*
 * Contract for running a request at a URL; failures surface as NetworkException.
 */
package com.sellarel.framework.net;

import com.sellarel.framework.error.NetworkException;

public interface HttpRequester<C, O> {
	public O execute(final String url, NetworkInfo2.Request request)
			throws NetworkException;

}
