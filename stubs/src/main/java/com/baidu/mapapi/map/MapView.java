// Stand-in for the Baidu map SDK class MapView: no map tiles are drawn. It is a FrameLayout (usable
// as an XML tag) that shows each marker as a small clickable ImageView with the marker's bitmap,
// its bottom centre on the marker's point, and the info window's view the same way at the info
// window's point; both are placed through BaiduMap.getProjection() on every layout. A click on a
// marker view reaches BaiduMap's OnMarkerClickListener; a click on the info window view that its
// own click listener does not take calls the OnInfoWindowClickListener. onPause/onResume do
// nothing; onDestroy removes the markers and the info window.
package com.baidu.mapapi.map;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap mMap;
	/** The map point of each marker view and of the info window view. */
	private final Map<View, LatLng> mAnchors = new HashMap<View, LatLng>();
	private View mInfoWindowView;

	public MapView(Context context) {
		super(context);
		mMap = new BaiduMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMap = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		for (View view : mAnchors.keySet()) {
			removeView(view);
		}
		mAnchors.clear();
		mInfoWindowView = null;
	}

	void addMarker(final Marker marker) {
		ImageView view = new ImageView(getContext());
		if (marker.mIcon != null) {
			view.setImageBitmap(marker.mIcon.mBitmap);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMap.onMarkerClick(marker);
			}
		});
		addAnchoredView(view, marker.getPosition());
	}

	void showInfoWindow(final InfoWindow infoWindow) {
		if (mInfoWindowView != null) {
			removeView(mInfoWindowView);
			mAnchors.remove(mInfoWindowView);
		}
		// The view goes in a frame, so its own click listener stays and the frame takes the other clicks.
		if (infoWindow.mView.getParent() != null) {
			((ViewGroup) infoWindow.mView.getParent()).removeView(infoWindow.mView);
		}
		mInfoWindowView = new FrameLayout(getContext());
		((FrameLayout) mInfoWindowView).addView(infoWindow.mView);
		if (infoWindow.mListener != null) {
			mInfoWindowView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					infoWindow.mListener.onInfoWindowClick();
				}
			});
		}
		addAnchoredView(mInfoWindowView, infoWindow.mPosition);
	}

	private void addAnchoredView(View view, LatLng position) {
		mAnchors.put(view, position);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		Projection projection = mMap.getProjection();
		for (Map.Entry<View, LatLng> entry : mAnchors.entrySet()) {
			View child = entry.getKey();
			Point p = projection.toScreenLocation(entry.getValue());
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			child.layout(p.x - width / 2, p.y - height, p.x - width / 2 + width, p.y);
		}
	}
}
