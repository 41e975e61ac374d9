/*
 * Sends HTTP GET or POST requests through FinalHttp, parses the response text on a background task
 * and reports progress to one listener. Each start method builds a new FinalHttp client with a
 * 30-second timeout, sends the request with the shared ajaxCallBack, then calls onLoadStart. On
 * success the callback calls onLoadEnd and starts JSONPaserTask, which runs the subclass's
 * paserJson off the main thread and passes the result to onPaserEnd. On failure the callback calls
 * onLoadEnd and then onLoadError.
 */
package com.velvalia.net;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.HttpResponseException;

/**
 * 抽象类,用于网络访问及JSON解析,并且回调
 */
public abstract class AbstractWebManager<T> {

	protected static final String TAG = AbstractWebManager.class.getSimpleName();

	/**
	 * When null, every listener call in this class is skipped, but requests and parsing still run.
	 */
	protected OnWebLoadListener<T> onWebLoadListener;
	private Context context;

	/**
	 * Static, so one value is shared by all instances. startLoadPost(map) posts here, so it must
	 * be assigned before that call.
	 */
	public static String sUrl = "";

	public AbstractWebManager(Context context) {
		this.context = context;
	}

	public void setOnWebLoadListener(OnWebLoadListener<T> onWebLoadListener) {
		this.onWebLoadListener = onWebLoadListener;
	}

	public void startLoad(String url) {
		// A null map means no AjaxParams, so only the query already in url is sent.
		startBaseLoad(null, url);

	}

	public void startBaseLoad(Map<String, String> map, String url) {

		FinalHttp http = new FinalHttp();
		http.configTimeout(30 * 1000);
		// Zero retries means a failed request reaches onFailure after its first attempt.
		http.configRequestExecutionRetryCount(0);
		AjaxParams params = null;
		if (map != null) {
			params = new AjaxParams(map);
		}
		http.get(url, params, ajaxCallBack);
		if (onWebLoadListener != null)
			onWebLoadListener.onLoadStart();

	}

	public void startPonPayLoad(String url) {
		try {
			System.out.println("login " + url);
			// Encoding keeps the inner url's own '&' and '=' from splitting the outer query:
			// "a=1&b" becomes "a%3D1%26b".
			startLoad("http://www.shopapi.example/apps_android.php?url="
					+ URLEncoder.encode(url, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void startBaseLoad(Map<String, String> map, String url,
			String charset) {

		FinalHttp http = new FinalHttp();
		http.configTimeout(30 * 1000);
		http.configRequestExecutionRetryCount(0);
		// Setting the charset is the only difference from the two-argument overload.
		http.configCharset(charset);
		AjaxParams params = null;
		if (map != null) {
			params = new AjaxParams(map);
		}
		http.get(url, params, ajaxCallBack);
		if (onWebLoadListener != null)
			onWebLoadListener.onLoadStart();

	}

	public void startLoadPost(Map<String, String> map) {

		FinalHttp http = new FinalHttp();
		http.configTimeout(30 * 1000);
		http.configRequestExecutionRetryCount(0);
		AjaxParams params = null;
		if (map != null) {
			params = new AjaxParams(map);
		}
		// The target is the static sUrl, not a parameter.
		http.post(sUrl, params, ajaxCallBack);
		if (onWebLoadListener != null)
			onWebLoadListener.onLoadStart();

	}

	public void startLoadPost(Map<String, String> map, String url) {

		FinalHttp http = new FinalHttp();
		http.configTimeout(30 * 1000);
		http.configRequestExecutionRetryCount(0);
		AjaxParams params = new AjaxParams(map);

		http.post(url, params, ajaxCallBack);
		if (onWebLoadListener != null)
			onWebLoadListener.onLoadStart();

	}

	/**
	 * Joins entries as key:value pairs separated by commas and cuts the trailing comma, so {a=1,
	 * b=2} gives "a:1,b:2" in map iteration order. A null or empty map gives "".
	 */
	private String buildParams(Map<String, String> map) {
		String result = "";
		if (map != null && map.size() != 0) {
			StringBuffer stringBuffer = new StringBuffer();
			for (Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				stringBuffer.append(key + ":" + value);
				stringBuffer.append(",");
			}
			result = stringBuffer
					.substring(0, stringBuffer.length() - 1);

		}
		return result;
	}

	/**
	 * A new task is created for each call because an AsyncTask instance can be executed only once.
	 */
	protected void startJSONPaser(String json) {
		new JSONPaserTask().execute(json);

	}

	/**
	 * doInBackground runs on a worker thread and onPostExecute on the main thread, so paserJson
	 * stays off the UI thread and the listener is called on it.
	 */
	private class JSONPaserTask extends AsyncTask<String, Void, T> {

		@Override
		protected T doInBackground(String... params) {
			return paserJson(params[0]);
		}

		@Override
		protected void onPostExecute(T result) {
			if (onWebLoadListener != null)
				onWebLoadListener.onPaserEnd(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Runs on a background thread. Its return value, null included, goes to onPaserEnd.
	 */
	protected abstract T paserJson(String json);

	/**
	 * For a successful request the calls come in this order: onLoadStart, onLoadEnd, onPaserEnd.
	 * For a failure they are onLoadStart, onLoadEnd, onLoadError.
	 */
	public interface OnWebLoadListener<T> {
		public void onLoadStart();

		public void onLoadEnd();

		public void onLoadError(String message);

		public void onPaserEnd(T result);
	}

	/**
	 * One callback instance serves every request made by this manager, so overlapping requests
	 * report to the same listener.
	 */
	private AjaxCallBack<Object> ajaxCallBack = new AjaxCallBack<Object>() {

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg) {
			super.onFailure(t, errorNo, strMsg);

			// A failure with a null throwable produces no listener calls at all.
			if (t != null) {
				if (onWebLoadListener != null) {
					onWebLoadListener.onLoadEnd();
					onWebLoadListener.onLoadError(strMsg);
					if (t instanceof HttpResponseException) {

					} else {
						if (t instanceof ConnectException) {

						}
					}
				}

			}
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onSuccess(Object t) {
			super.onSuccess(t);
			if (onWebLoadListener != null)
				onWebLoadListener.onLoadEnd();
			// A null body still triggers onLoadEnd but never reaches onPaserEnd.
			if (t != null) {
				String json = t.toString();

				Log.e(TAG, AbstractWebManager.class.getSimpleName()+"---"+json);
				startJSONPaser(json);
			}
		}
	};

}
