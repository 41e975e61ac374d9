/*
 * Builds a title-less dialog whose only content is a horizontal row holding a spinner and a
 * loading text, all made in code with no layout resource.
 */
package com.velvalia.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog shown while a request runs: a spinner and a short text, built in code.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// The no-title feature has to be requested before setContentView below; requesting it
		// after content is set throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp in pixels, truncated by the int cast: at density 2.0 the padding is 32px.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中...");
		text.setPadding(pad, 0, 0, 0);
		text.setTextSize(16);
		layout.addView(text);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		dialog.setContentView(layout);
		return dialog;
	}
}
