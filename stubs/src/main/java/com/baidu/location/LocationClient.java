// Stand-in for the Baidu location SDK class LocationClient: after start() it delivers fixes to its
// listeners on the main thread, once right after start (posted) and then once per scan span (if the scan span
// is above 0) until stop(). A fix is the device's last known location from Android's
// LocationManager, from the first of the providers gps, network, passive that has one; when none
// has, nothing is delivered that time. The area code of a fix (BDLocation.getAdCode()) is read
// from the system property "velvalia.areaCode", since the real SDK's reverse geocoding service is
// not available here.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	private final Context mContext;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted;

	private final Runnable mPoll = new Runnable() {
		@Override
		public void run() {
			deliverFix();
			if (mStarted && mOption.mScanSpan > 0) {
				mHandler.postDelayed(this, mOption.mScanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		mContext = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	/** Does nothing if already started. */
	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.post(mPoll);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mPoll);
	}

	private void deliverFix() {
		LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		for (String provider : PROVIDERS) {
			last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				break;
			}
		}
		if (last == null) {
			return;
		}
		BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude(), last.getAccuracy(),
				System.getProperty("velvalia.areaCode"));
		for (BDLocationListener listener : mListeners) {
			listener.onReceiveLocation(location);
		}
	}
}
