/*
 * Stand-in for xUtils 2.x BitmapUtils: display() shows the loading image, decodes an http(s) URL
 * or a local file path off the main thread, then sets the bitmap (or the failed image) on the
 * main thread, unless the view was given another uri meanwhile. No cache.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import standin.StandInHttp;

public class BitmapUtils {

	/** Last uri asked for each view; touched on the main thread only. */
	private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
	}

	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
	}

	public void display(final ImageView view, final String uri) {
		PENDING.put(view, uri);
		if (loadingImage != 0)
			view.setImageResource(loadingImage);
		final int failedImage = loadFailedImage;
		final Bitmap.Config config = bitmapConfig;
		StandInHttp.inBackground(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri, config);
				StandInHttp.onMain(new Runnable() {
					@Override
					public void run() {
						if (!PENDING.containsKey(view) || !Objects.equals(PENDING.get(view), uri))
							return;
						PENDING.remove(view);
						if (bitmap != null)
							view.setImageBitmap(bitmap);
						else if (failedImage != 0)
							view.setImageResource(failedImage);
					}
				});
			}
		});
	}

	private static Bitmap load(String uri, Bitmap.Config config) {
		if (uri == null || uri.isEmpty())
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = config;
		if (!uri.startsWith("http://") && !uri.startsWith("https://"))
			return BitmapFactory.decodeFile(uri, options);
		try (InputStream in = new URL(uri).openStream()) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
