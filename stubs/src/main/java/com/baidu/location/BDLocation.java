// Stand-in for the Baidu location SDK class BDLocation: one fix made by LocationClient from the
// device's last known android.location.Location (latitude, longitude, and its accuracy in metres
// as the radius), passed on unconverted whatever coordinate type was asked for.
// getAdCode() is this stand-in's way to report the area code of the fix: the real SDK's reverse
// geocoding service is not available here, so it is the 6-digit GB/T 2260 code set in the system
// property "velvalia.areaCode" when the fix was made, or null if that is not set.
package com.baidu.location;

public class BDLocation {

	private final double mLatitude;
	private final double mLongitude;
	private final float mRadius;
	private final String mAdCode;

	BDLocation(double latitude, double longitude, float radius, String adCode) {
		mLatitude = latitude;
		mLongitude = longitude;
		mRadius = radius;
		mAdCode = adCode;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public float getRadius() {
		return mRadius;
	}

	public String getAdCode() {
		return mAdCode;
	}
}
