// Stand-in for the Baidu map SDK class SDKInitializer: keeps the application Context that
// BitmapDescriptorFactory.fromResource needs to decode drawables. The app's AppContext.onCreate
// calls initialize before any activity's field initialisers run.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	/** The Context given to initialize, or null before it is called. */
	public static Context getContext() {
		return sContext;
	}
}
