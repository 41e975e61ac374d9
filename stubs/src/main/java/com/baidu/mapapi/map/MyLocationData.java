// Stand-in for the Baidu map SDK class MyLocationData: the fix shown by the location layer,
// built with MyLocationData.Builder. BaiduMap only keeps it.
package com.baidu.mapapi.map;

public class MyLocationData {

	final float accuracy;
	final float direction;
	final double latitude;
	final double longitude;

	private MyLocationData(Builder builder) {
		accuracy = builder.mAccuracy;
		direction = builder.mDirection;
		latitude = builder.mLatitude;
		longitude = builder.mLongitude;
	}

	public static class Builder {

		private float mAccuracy;
		private float mDirection;
		private double mLatitude;
		private double mLongitude;

		public Builder accuracy(float accuracy) {
			mAccuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			mDirection = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
