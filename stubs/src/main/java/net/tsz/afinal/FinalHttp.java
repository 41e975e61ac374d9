/*
 * Stand-in for afinal FinalHttp: get() sends the params in the query, post() as a form-encoded
 * body, both in the configured charset, with HttpURLConnection (via StandInHttp); the reply text
 * goes to AjaxCallBack.onSuccess. The retry count is accepted but not used (no retries).
 */
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.nio.charset.Charset;

import standin.StandInHttp;

public class FinalHttp {

	private int timeout = 15 * 1000;
	private String charset = "utf-8";

	public FinalHttp() {
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void configRequestExecutionRetryCount(int count) {
	}

	public void configCharset(String charset) {
		this.charset = charset;
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send("GET", StandInHttp.withQuery(url, params == null ? null : params.params, charset), null, callBack);
	}

	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		byte[] form = params == null ? null : StandInHttp.form(params.params, charset).getBytes(Charset.forName(charset));
		send("POST", url, form, callBack);
	}

	private <T> void send(String method, String url, final byte[] form, final AjaxCallBack<T> callBack) {
		StandInHttp.onMain(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		StandInHttp.Body body = form == null ? null : new StandInHttp.Body() {
			@Override
			public byte[] bytes() {
				return form;
			}
		};
		StandInHttp.request(method, url, timeout, charset, "application/x-www-form-urlencoded; charset=" + charset,
				body, new StandInHttp.Callback() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(String text) {
						callBack.onSuccess((T) text);
					}

					@Override
					public void onFailure(Exception e, int status, String msg) {
						callBack.onFailure(e, status, msg);
					}
				});
	}
}
