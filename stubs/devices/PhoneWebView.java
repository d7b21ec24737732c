package devices;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/*
 * Stand-in for the phone's web engine's network behind android.webkit.WebView, as a Robolectric
 * shadow: a page the app loads by an http address is fetched as the engine fetches it (a GET with
 * the headers the app hands loadUrl), before loadUrl returns. Only the backend stand-in on this
 * machine (127.0.0.1, localhost) is reached; other addresses and javascript: are not fetched.
 *
 * Use: @Config(shadows = PhoneWebView.class).
 */
@Implements(WebView.class)
public class PhoneWebView extends ShadowWebView {

	@Implementation
	protected void loadUrl(String url, Map<String, String> headers) {
		super.loadUrl(url, headers);
		try {
			URL address = new URL(url);
			if (!address.getProtocol().equals("http")
					|| !(address.getHost().equals("127.0.0.1") || address.getHost().equals("localhost")))
				return;
			HttpURLConnection page = (HttpURLConnection) address.openConnection();
			if (headers != null)
				for (Map.Entry<String, String> header : headers.entrySet())
					page.setRequestProperty(header.getKey(), header.getValue());
			try (InputStream in = page.getInputStream()) {
				while (in.read(new byte[4096]) > 0) ;
			}
		} catch (IOException e) {
			// the page did not come in, as on a phone whose page fails to load
		}
	}
}
