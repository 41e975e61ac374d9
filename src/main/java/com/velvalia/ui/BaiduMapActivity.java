/*
 * Shows a Baidu MapView with the title bar hidden and passes the activity's resume, pause and
 * destroy calls on to it.
 */
package com.velvalia.ui;

import android.os.Bundle;
import android.view.Window;

import com.baidu.mapapi.map.MapView;

/**
 * A screen showing only a Baidu map.
 */
public class BaiduMapActivity extends BaseActivity {

	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_baidu_map);
		// Looked up once after setContentView; the lifecycle methods below expect it to be set.
		mapView = (MapView) findViewById(R.id.baiduMapView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
}
