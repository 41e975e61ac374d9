package com.velvalia.utils;

import android.graphics.Bitmap;

import com.velvalia.application.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a picture to a file for upload.
 */
public class BitmapUtil {

	/** The bitmap as a JPEG in the app's cache directory; null on failure. */
	public static File saveBitmapFile(Bitmap bitmap) {
		File file = new File(AppContext.getInstance().getCacheDir(), "upload.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out) ? file : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
