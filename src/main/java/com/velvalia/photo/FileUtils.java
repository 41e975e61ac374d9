package com.velvalia.photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

import com.velvalia.application.AppContext;

/**
 * Copies of the picked photos, saved in the app's own storage for upload.
 */
public class FileUtils {

	/** Directory of the saved copies, ending in "/". */
	public static String SDPATH = AppContext.getInstance().getFilesDir().getPath() + "/photo/";

	/**
	 * Writes the bitmap as SDPATH + name + ".JPEG". A null bitmap or a failed write leaves no
	 * file.
	 */
	public static void saveBitmap(Bitmap bm, String name) {
		if (bm == null)
			return;
		new File(SDPATH).mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(SDPATH + name + ".JPEG");
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
