/*
 * Rewrites the start of a URL with a server taken from a system property, which is read on every
 * call so it can change at run time.
 */
package com.dk.frame.http;

/**
 * The one setting that points the app's server addresses elsewhere: when the system property
 * "life.server" is set (e.g. http://127.0.0.1:8123), the scheme and host of
 * https://api.lifeapp.example and http://203.0.113.n URLs are replaced by it; otherwise URLs pass
 * unchanged.
 */
public class HostSetting {

	public static String map(String url) {
		String server = System.getProperty("life.server");
		if (url == null || server == null || server.length() == 0) {
			return url;
		}
		// The trailing slash is dropped because the match stops before the URL's own slash, which
		// stays.
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		// A port after the matched host is replaced too; a URL whose host only starts with a
		// matched name doesn't match and is returned as is.
		return url.replaceFirst("^(https?://api\\.lifeapp\\.example|http://203\\.0\\.113\\.\\d{1,3})(:\\d+)?(?=/|\\?|$)", server);
	}
}
