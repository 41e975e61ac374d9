/*
 * Displays the update-notes layout with the title bar hidden; the back button only finishes the
 * screen.
 */
package com.velvalia.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Shows the update notes of this version.
 */
public class UpdateContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before setContentView, since window features must be set before content is
		// added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_content);

		findViewById(R.id.updateContentBackBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
