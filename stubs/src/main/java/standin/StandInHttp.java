/*
 * Stand-in support shared by the xUtils 2.x (HttpUtils, BitmapUtils) and afinal (FinalHttp)
 * stand-ins: sends one request with java.net.HttpURLConnection on a background thread and
 * reports the outcome on the main thread.
 */
package standin;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInHttp {

	/** Request body, built on the background thread. */
	public interface Body {
		byte[] bytes() throws IOException;
	}

	public interface Callback {
		void onSuccess(String body);

		/** status is 0 when no HTTP status was received. */
		void onFailure(Exception e, int status, String msg);
	}

	/** Requests sent whose callback has not run yet (tests wait for none). */
	public static final AtomicInteger pending = new AtomicInteger();

	private StandInHttp() {
	}

	public static void inBackground(Runnable task) {
		new Thread(task).start();
	}

	public static void onMain(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}

	/** "k1=v1&k2=v2", names and values encoded in the charset; a null value is sent empty. */
	public static String form(Map<String, String> params, String charset) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0)
				sb.append('&');
			String value = e.getValue() == null ? "" : e.getValue();
			sb.append(URLEncoder.encode(e.getKey(), Charset.forName(charset))).append('=')
					.append(URLEncoder.encode(value, Charset.forName(charset)));
		}
		return sb.toString();
	}

	/** Appends the encoded params to the url's query string. */
	public static String withQuery(String url, Map<String, String> params, String charset) {
		if (params == null || params.isEmpty())
			return url;
		String sep = url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&");
		return url + sep + form(params, charset);
	}

	/**
	 * Sends the request off the main thread; the reply (decoded with charset) goes to
	 * callback.onSuccess when the status is below 300, else to onFailure, on the main thread.
	 * A run of slashes at the start of the url's path is collapsed to one.
	 */
	public static void request(final String method, String url, final int timeout,
			final String charset, final String contentType, final Body body, final Callback callback) {
		final String target = url.replaceFirst("^([A-Za-z]+://[^/?#]*)//+", "$1/");
		pending.incrementAndGet();
		inBackground(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setRequestMethod(method);
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					byte[] data = body == null ? null : body.bytes();
					if (data != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", contentType);
						conn.setFixedLengthStreamingMode(data.length);
						try (OutputStream out = conn.getOutputStream()) {
							out.write(data);
						}
					}
					final int status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					final String text;
					try {
						text = in == null ? "" : new String(in.readAllBytes(), Charset.forName(charset));
					} finally {
						conn.disconnect();
					}
					onMain(new Runnable() {
						@Override
						public void run() {
							pending.decrementAndGet();
							if (status < 300)
								callback.onSuccess(text);
							else
								callback.onFailure(new IOException("HTTP status " + status), status, text);
						}
					});
				} catch (final IOException e) {
					onMain(new Runnable() {
						@Override
						public void run() {
							pending.decrementAndGet();
							callback.onFailure(e, 0, e.toString());
						}
					});
				}
			}
		});
	}
}
