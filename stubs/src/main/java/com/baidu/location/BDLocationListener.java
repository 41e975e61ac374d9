// Stand-in for the Baidu location SDK interface BDLocationListener: receives the fixes of a
// LocationClient. onReceivePoi is never called here.
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
