/*
 * Stand-in for xUtils 2.x HttpUtils: sends GET/POST with HttpURLConnection (via StandInHttp);
 * query-string parameters go in the url (UTF-8), files in a multipart/form-data body.
 * Retry count and cache expiry are accepted but not used (no retries, no cache).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import standin.StandInHttp;

public class HttpUtils {

	private static final String BOUNDARY = "----StandInFormBoundary7d1f3a";

	private int timeout = 15 * 1000;

	public HttpUtils() {
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestRetryCount(int count) {
	}

	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		StandInHttp.onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		String target = params == null ? url : StandInHttp.withQuery(url, params.queryStringParams, "UTF-8");
		StandInHttp.Body body = null;
		if (params != null && !params.fileParams.isEmpty()) {
			body = new StandInHttp.Body() {
				@Override
				public byte[] bytes() throws IOException {
					return multipart(params.fileParams);
				}
			};
		}
		StandInHttp.request(method.name(), target, timeout, "UTF-8",
				"multipart/form-data; boundary=" + BOUNDARY, body, new StandInHttp.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String text) {
						callBack.onSuccess(new ResponseInfo<T>((T) text));
					}

					@Override
					public void onFailure(Exception e, int status, String msg) {
						// For an HTTP error status, msg is the reply text and the HttpException
						// carries no status code. xUtils passes the exception's message and sets
						// the status as its exception code.
						callBack.onFailure(new HttpException(e), msg);
					}
				});
	}

	private static byte[] multipart(Map<String, File> files) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, File> e : files.entrySet()) {
			String head = "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(e.getValue().toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
		return out.toByteArray();
	}
}
