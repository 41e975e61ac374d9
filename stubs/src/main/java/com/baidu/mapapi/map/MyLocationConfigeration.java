// Stand-in for the Baidu map SDK 3.x class MyLocationConfigeration (the SDK's own spelling): how
// the location layer follows the fix and which icon it uses. BaiduMap only keeps it.
package com.baidu.mapapi.map;

public class MyLocationConfigeration {

	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}

	final LocationMode mLocationMode;
	final boolean mEnableDirection;
	final BitmapDescriptor mCustomMarker;

	public MyLocationConfigeration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		mLocationMode = mode;
		mEnableDirection = enableDirection;
		mCustomMarker = customMarker;
	}
}
