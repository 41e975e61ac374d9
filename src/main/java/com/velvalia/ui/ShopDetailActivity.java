/*
 * Detail screen whose onCreate only runs the base activity's setup.
 */
package com.velvalia.ui;

import android.os.Bundle;

public class ShopDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
	}

}
