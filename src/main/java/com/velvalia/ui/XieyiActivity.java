/*
 * Shows a single web page full-screen: it builds the page address from a configurable host plus a
 * fixed path and loads it into a WebView.
 */
package com.velvalia.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class XieyiActivity  extends Activity {
	WebView wv;
	/**
	 * The path is appended directly, so a host set through the velvalia.portalHost property must
	 * end with a slash.
	 */
	private String url = System.getProperty("velvalia.portalHost", "http://www.app-portal.example/") + "about/xieyi_app.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xieyi_content);
		
		
		wv = (WebView)findViewById(R.id.xieyiWebview);
		wv.loadUrl(url);
		WebSettings webSettings = wv.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	}
	
}
