/*
 * Shows a Baidu map whose my-location layer is fed by a LocationClient that asks for a new fix
 * every 1000 ms. onViewCreated finds the views, wires the listeners and starts location. onDestroy
 * undoes those steps, so it relies on onViewCreated having run first. The mode button, the marker
 * radio group and the location listener all share mCurrentMode and mCurrentMarker. Each change
 * re-sends a full MyLocationConfigeration, so mode and icon stay in step. A text view switches the
 * screen between the map layout and a list layout.
 */
package com.velvalia.search.fragement;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.velvalia.ui.R;

public class GoodsSearchBaiduMapFragment extends Fragment {
	LocationClient mLocClient;
	/**
	 * Created with the fragment; it is registered on the client before start() so that no fix is
	 * missed.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	MapView mMapView;
	BaiduMap mBaiduMap;
	// UI相关
	Button requestLocButton;
	RadioGroup.OnCheckedChangeListener radioButtonListener;
	BitmapDescriptor mCurrentMarker;

	/**
	 * Cleared on the first fix and never set back, so only that fix moves the map centre.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	/**
	 * Starts as NORMAL in onViewCreated and advances on each button click; the marker listener
	 * reuses it so that changing the icon keeps the mode.
	 */
	private com.baidu.mapapi.map.MyLocationConfigeration.LocationMode mCurrentMode;
	private TextView checklayotu;
	RelativeLayout mapLayout;
	LinearLayout listView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the container is not used to resolve the layout's root layout
		// parameters.
		return inflater.inflate(R.layout.activity_fragment, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requestLocButton = (Button) view.findViewById(R.id.button1);
		mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
		// The label names the current mode; each later click sets the label for the mode it
		// switches to.
		requestLocButton.setText("普通");
		checklayotu = (TextView) view.findViewById(R.id.checklayotu);
		mapLayout = (RelativeLayout) view.findViewById(R.id.mapLayout);
		listView = (LinearLayout) view.findViewById(R.id.listView);
		// Exactly one of the map and list layouts is visible after each click: a visible map is
		// hidden and the list shown, any other map state brings the map back.
		checklayotu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mapLayout.getVisibility() == View.VISIBLE) {
					mapLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					mapLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
			}
		});

		// Cycles NORMAL to FOLLOWING to COMPASS and back to NORMAL. Each case passes the current
		// marker, so a custom icon chosen earlier survives the mode change.
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (mCurrentMode) {
				case NORMAL:
					requestLocButton.setText("跟随");
					mCurrentMode = MyLocationConfigeration.LocationMode.FOLLOWING;
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfigeration(
									mCurrentMode, true, mCurrentMarker));
					break;
				case COMPASS:
					requestLocButton.setText("普通");
					mCurrentMode = MyLocationConfigeration.LocationMode.NORMAL;
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfigeration(
									mCurrentMode, true, mCurrentMarker));
					break;
				case FOLLOWING:
					requestLocButton.setText("罗盘");
					mCurrentMode = MyLocationConfigeration.LocationMode.COMPASS;
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfigeration(
									mCurrentMode, true, mCurrentMarker));
					break;
				default:
					break;
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup);
		// The default button sets a null marker, which leaves the icon to the SDK. The custom
		// button loads R.drawable.icon. Both keep mCurrentMode.
		radioButtonListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.defaulticon) {
					mCurrentMarker = null;
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfigeration(
									mCurrentMode, true, null));
				}
				if (checkedId == R.id.customicon) {
					mCurrentMarker = BitmapDescriptorFactory
							.fromResource(R.drawable.icon);
					mBaiduMap
							.setMyLocationConfigeration(new MyLocationConfigeration(
									mCurrentMode, true, mCurrentMarker));
				}
			}
		};
		group.setOnCheckedChangeListener(radioButtonListener);

		mMapView = (MapView) view.findViewById(R.id.bmapView);
		// The listeners above read mBaiduMap when they fire, not when they were created, so
		// assigning it here is early enough for them.
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(getActivity()
				.getApplicationContext());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// bd09ll is Baidu's latitude/longitude system, which matches the coordinates the map
		// expects.
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 1000 ms makes the client deliver fixes periodically, about once a second,
		// rather than once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

	}

	/**
	 * Location updates stop before the location layer is turned off and the map view is destroyed.
	 * All were started in onViewCreated.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the field makes any fix that arrives after destruction return early at the
		// listener's null guard.
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy comes from the fix radius. Direction is always 100 whatever the real
			// heading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			// Runs on every fix, so the location dot moves about once a second; only the camera
			// move below is limited to the first fix.
			mBaiduMap.setMyLocationData(locData);

			// Only the first fix centres the map, so it can be panned afterwards.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// newLatLng changes only the centre, so the current zoom is kept.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		/**
		 * POI results are ignored.
		 */
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}

}
