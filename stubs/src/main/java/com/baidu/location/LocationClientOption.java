// Stand-in for the Baidu location SDK class LocationClientOption: the scan span (ms between fixes;
// 0 or less means a single fix) is used by LocationClient; the GPS switch and the coordinate type
// are kept only, since fixes come from the device's last known location unconverted.
package com.baidu.location;

public class LocationClientOption {

	boolean mOpenGps;
	String mCoorType;
	int mScanSpan;

	public void setOpenGps(boolean openGps) {
		mOpenGps = openGps;
	}

	public void setCoorType(String coorType) {
		mCoorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		mScanSpan = scanSpan;
	}
}
