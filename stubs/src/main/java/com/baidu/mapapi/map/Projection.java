// Stand-in for the Baidu map SDK class Projection: a linear mapping between map points and
// MapView pixels. The map status centre sits at the middle of the view and one degree of
// latitude or longitude is SCALE pixels (about 11 m per pixel); y grows southwards. The two
// methods are inverses of each other up to rounding to whole pixels.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	static final double SCALE = 10000;

	private final LatLng mCenter;
	private final int mWidth;
	private final int mHeight;

	Projection(LatLng center, int width, int height) {
		mCenter = center;
		mWidth = width;
		mHeight = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		int x = (int) Math.round(mWidth / 2.0 + (latLng.longitude - mCenter.longitude) * SCALE);
		int y = (int) Math.round(mHeight / 2.0 - (latLng.latitude - mCenter.latitude) * SCALE);
		return new Point(x, y);
	}

	public LatLng fromScreenLocation(Point point) {
		double longitude = mCenter.longitude + (point.x - mWidth / 2.0) / SCALE;
		double latitude = mCenter.latitude - (point.y - mHeight / 2.0) / SCALE;
		return new LatLng(latitude, longitude);
	}
}
