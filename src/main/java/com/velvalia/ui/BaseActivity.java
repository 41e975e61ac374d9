package com.velvalia.ui;

import android.app.Activity;
import android.os.Bundle;

import com.velvalia.application.AppContext;

/**
 * Common base of the app's screens. It keeps each screen on AppContext's activity stack while it
 * lives, so AppContext.AppExit() ends it too. It sets no content view: subclasses request window
 * features after super.onCreate.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppContext.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppContext.getInstance().finishActivity(this);
		super.onDestroy();
	}
}
