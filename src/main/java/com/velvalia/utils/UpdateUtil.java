package com.velvalia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Helpers for the version check.
 */
public class UpdateUtil {

	/** The reply from its first "{" on, dropping a BOM or other leading junk. */
	public static String JSONTokener(String reply) {
		int start = reply.indexOf('{');
		return start > 0 ? reply.substring(start) : reply;
	}

	/** The installed versionCode, 0 if it cannot be read. */
	public static int getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
