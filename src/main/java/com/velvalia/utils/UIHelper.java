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
		// Cancelable: the card application (ShopItemAdapter) never dismisses it, so back must close it.
		dialog = ProgressDialog.show(context, null, "加载中...", true, true);
	}

	/** Safe to call when no dialog shows. */
	public static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
