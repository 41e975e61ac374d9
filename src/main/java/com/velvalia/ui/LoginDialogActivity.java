package com.velvalia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Dialog-styled prompt shown when a publish button is pressed while nobody is logged in: leads to
 * LoginActivity or is dismissed.
 */
public class LoginDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_dialog);
		setTitle("提示");

		findViewById(R.id.loginDialogLoginBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginDialogActivity.this, LoginActivity.class));
				finish();
			}
		});
		findViewById(R.id.loginDialogCancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
