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
	private volatile int port = -1;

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

			// the host ends where a port or path begins; a port given with it is kept
			HttpUrl parsed = HttpUrl.parse("http://" + url);
			port = parsed != null && parsed.port() != HttpUrl.defaultPort("http") ? parsed.port() : -1;
			host = parsed != null ? parsed.host() : url;
		}
	}

	@Override
	public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();

		// read the volatile host, scheme and port once so the check and the use see the same values
		String currentHost = host;
		String currentScheme = scheme;
		int currentPort = port;
		if (currentHost != null) {
			HttpUrl.Builder newUrl = request.url().newBuilder().host(currentHost);
			if (currentScheme != null) {
				newUrl.scheme(currentScheme);
			}
			if (currentPort != -1) {
				newUrl.port(currentPort);
			}
			request = request.newBuilder().url(newUrl.build()).build();
		}

		return chain.proceed(request);
	}

}
