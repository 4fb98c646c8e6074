package org.tortera;

import java.io.IOException;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A java.net.CookieManager whose cookies live in android.webkit.CookieManager, the WebView's
 * store. Installed with CookieHandler.setDefault, it makes the HTTP requests of Volley and Picasso
 * carry the session cookie that the sign-in page got, and keeps the cookies that they receive.
 */
public class WebkitCookieManagerProxy extends java.net.CookieManager {
	private final android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();

	public WebkitCookieManagerProxy(CookiePolicy cookiePolicy) {
		// null gives the base class its own in-memory store. The overrides below never use it.
		super(null, cookiePolicy);
	}

	@Override
	public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
		String url = uri.toString();
		for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
			// Header names are matched without case. The status-line entry has a null key, and
			// equalsIgnoreCase(null) is false for it.
			if ("Set-Cookie".equalsIgnoreCase(header.getKey()) || "Set-Cookie2".equalsIgnoreCase(header.getKey())) {
				for (String cookie : header.getValue()) {
					// One call per header value, since setCookie takes one cookie.
					webkitCookieManager.setCookie(url, cookie);
				}
			}
		}
	}

	@Override
	public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
		String cookie = webkitCookieManager.getCookie(uri.toString());
		// getCookie gives null when nothing is stored for the URL. An empty map then adds no
		// Cookie header.
		if (AppStrFn.isNull(cookie)) {
			return Collections.emptyMap();
		}
		return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
	}
}
