// Stand-in for the Baidu map SDK class BaiduMap: the state of one MapView. It keeps the map
// centre (set by animateMapStatus, at once, without animation), the location layer's data and
// configuration (kept only, not drawn), the marker click listener and the info window. Markers
// and the info window are shown by the MapView as child views placed through getProjection().
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView mMapView;
	private LatLng mCenter = new LatLng(0, 0);
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private MyLocationConfigeration mMyLocationConfigeration;
	private InfoWindow mInfoWindow;
	private OnMarkerClickListener mOnMarkerClickListener;

	BaiduMap(MapView mapView) {
		mMapView = mapView;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMyLocationConfigeration(MyLocationConfigeration configeration) {
		mMyLocationConfigeration = configeration;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		mCenter = update.mTarget;
		mMapView.requestLayout();
	}

	/** Markers are the only overlays here, so the options are always MarkerOptions. */
	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker((MarkerOptions) options);
		mMapView.addMarker(marker);
		return marker;
	}

	public Projection getProjection() {
		return new Projection(mCenter, mMapView.getWidth(), mMapView.getHeight());
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mMapView.showInfoWindow(infoWindow);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	/** Called by the MapView when a marker's view is clicked. */
	void onMarkerClick(Marker marker) {
		if (mOnMarkerClickListener != null) {
			mOnMarkerClickListener.onMarkerClick(marker);
		}
	}
}
