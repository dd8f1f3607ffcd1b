/*
 * Collects form fields and encodes them as key=value pairs joined by '&', with both sides
 * URL-encoded as UTF-8.
 */
package com.jalvotra.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request; toString gives them URL-encoded as a query.
 */
public class RequestParams {

	/**
	 * Insertion order is kept; putting a key again replaces its value but keeps its first
	 * position.
	 */
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
				// A null value still emits the key: put("a","1") then put("b",null) gives
				// "a=1&b=".
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
