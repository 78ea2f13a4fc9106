/*
 * Adds a canonical text form of the plain string parameters, for signing.
 */
package com.dk.frame.http;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request parameters (loopj's), plus the key-sorted query string used for pay signatures.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	/** "k=v&k=v" with the keys in ASCII order. */
	public String urlToAscString() {
		StringBuilder sb = new StringBuilder();
		// Only the string parameters take part and values are appended unencoded: b=2 and a=1 give
		// "a=1&b=2".
		for (Map.Entry<String, String> e : new TreeMap<String, String>(urlParams).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}
}
