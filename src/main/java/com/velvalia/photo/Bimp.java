package com.velvalia.photo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shared state of the multi-photo picker: drr holds the chosen paths, bmp the decoded pictures of
 * the first max paths, index-aligned with drr.
 */
public class Bimp {

	public static int max = 0;

	public static List<Bitmap> bmp = new ArrayList<Bitmap>();

	public static List<String> drr = new ArrayList<String>();

	/**
	 * Decodes the picture down-sampled so that neither side is much above 1000 pixels. An
	 * unreadable file gives null rather than an exception, so the caller's decode loop still
	 * advances.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return decodeSampled(path, 1000);
	}

	/**
	 * Decodes the file with the smallest power-of-two sample size that brings both sides to at
	 * most size pixels; null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampled(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / sample > size || options.outHeight / sample > size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void clear() {
		max = 0;
		bmp.clear();
		drr.clear();
	}
}
