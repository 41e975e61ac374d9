// Stand-in for the Baidu map SDK class BitmapDescriptorFactory: decodes a drawable resource with
// BitmapFactory through the Context given to SDKInitializer.initialize.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		Context context = SDKInitializer.getContext();
		if (context == null) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
		}
		return new BitmapDescriptor(BitmapFactory.decodeResource(context.getResources(), resourceId));
	}
}
