package com.velvalia.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog for requests in progress.
 */
public class UIHelper {

	private static ProgressDialog dialog;

	public static void showDialog(Context context) {
		dismissDialog();
		dialog = ProgressDialog.show(context, null, "加载中...", true, false);
	}

	/** Safe to call when no dialog shows. */
	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
