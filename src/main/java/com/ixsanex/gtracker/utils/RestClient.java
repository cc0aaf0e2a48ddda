/*
 * Static helpers that send asynchronous GET and POST requests through one shared AsyncHttpClient;
 * results reach the caller only through the handler passed in.
 */
package com.ixsanex.gtracker.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class RestClient {

	private static final String BASE_URL = AppConfig.URL;

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// Plain concatenation, so relativeUrl must carry any separator the base needs, e.g. "?a=1"
		// gives AppConfig.URL followed directly by "?a=1".
		return BASE_URL + relativeUrl;
	}
}
