package com.sellarel.framework.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor of dynamical host changing feature.
 * 
 */
public class HostInterceptor implements Interceptor {

	private volatile String host;
	private volatile String scheme;

	public void setUrl(String url) {
		if (!TextUtils.isEmpty(url)) {

			url = url.toLowerCase();

			if (url.toLowerCase().contains("http://")) {
				scheme = "http";
				url = url.substring("http://".length());
			}
			if (url.toLowerCase().contains("https://")) {
				scheme = "https";
				url = url.substring("https://".length());
			}

			host = url;
		}
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();

		// read the volatile host and scheme once so the check and the use see the same values
		String currentHost = host;
		String currentScheme = scheme;
		if (currentHost != null) {
			HttpUrl.Builder newUrl = request.url().newBuilder().host(currentHost);
			if (currentScheme != null) {
				newUrl.scheme(currentScheme);
			}
			request = request.newBuilder().url(newUrl.build()).build();
		}

		return chain.proceed(request);
	}

}
