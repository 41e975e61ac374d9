/*
 * Shows nearby members on a map and in a list that the user can switch between. onCreate wires the
 * marker-click popup and starts a location client that reports a fix every 60 seconds. The
 * listener records each fix and, on the first one only, centres the map and requests the member
 * list for that latitude and longitude. A non-empty reply fills memberListData, the list adapter
 * and one marker per member, while an empty reply or a failure installs an empty adapter and shows
 * the refresh panel. The refresh button repeats the same request from the latest recorded fix.
 */
package com.velvalia.ui;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.MemberAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Member;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.NetworkDetector;
import com.velvalia.utils.ToastUtils;
import com.velvalia.views.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class NearPersonActivity extends Activity{

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Receives fixes once registered in onCreate; as an inner class it writes mylocation, ll and
	 * isFirstLoc directly.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	private MyLocationConfigeration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	MapView mMapView;
	BaiduMap mBaiduMap;
	private ListView nearGoodsListview;
	private FrameLayout listFrameLayout;
	private TextView showListTv;
	private TextView emptyTv;
	private TextView refreshTv;
	private LinearLayout refreshLayout;

	private CustomProgressDialog customProgressDialog;
	/**
	 * Popup content for the marker info window, inflated once in initView and reused for every
	 * marker tap, so its two text views are overwritten each time.
	 */
	LinearLayout layout;
	LayoutInflater inflater;
	TextView markerTitleTv;
	TextView markerBodView;
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	/**
	 * Only the first fix assigns this, so adapters built by later refreshes still measure from the
	 * first position.
	 */
	private LatLng ll;
	private NetImpl netImpl;
	private MemberAdapter memberAdapter;
	/**
	 * Members from the last load in reply order; each marker stores its index here, so markers and
	 * this list must come from the same load.
	 */
	private List<Member> memberListData;
	/**
	 * Appended to AppContext.hostUrl with query parameters, e.g.
	 * ...?method=getNearPerson&latitude=30.5&longitude=114.3.
	 */
	private String urlStr="/MemberAction.do?method=getNearPerson";
	/**
	 * Updated on every fix, unlike ll; the refresh button queries with this value.
	 */
	private BDLocation mylocation;

	// UI相关
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_geo);

	/**
	 * Cleared on the first fix so centring and the initial request happen once per activity
	 * instance.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.near_person_layout);
		netImpl = NetImpl.getInstance();
		inflater = LayoutInflater.from(this);

		// Must run before the map lines below, since it assigns mMapView.
		initView();

		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 为marker设置监听
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(
							Marker marker) {
						// 获得marker中的数据
						LatLng ll = marker
								.getPosition();
						// Converts the marker position to screen pixels so the popup anchor can be
						// shifted in pixels rather than degrees.
						Point p = mBaiduMap
								.getProjection()
								.toScreenLocation(
										ll);
						// Screen y grows downward, so subtracting 47 lifts the anchor above the
						// marker icon before it is converted back to a LatLng.
						p.y -= 47;
						LatLng llInfo = mBaiduMap
								.getProjection()
								.fromScreenLocation(
										p);

						// Index stored by addMarkers; 0 is used if the key is missing.
						int position = marker.getExtraInfo().getInt("position", 0);
						markerTitleTv.setText(memberListData.get(position).getUname()+"");
						markerBodView.setText(memberListData.get(position).getPhone()+"");
						// A window tapped closed shows again.
						layout.setVisibility(View.VISIBLE);

						// A no-op listener; the popup view's own click listener handles taps on
						// it.
						InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
							public void onInfoWindowClick() {

							}

						};
						mInfoWindow = new InfoWindow(
								layout, llInfo,
								listener);
						mBaiduMap
								.showInfoWindow(mInfoWindow);
						// Returning true marks the click as handled.
						return true;
					}
				});

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A new fix every 60000 ms (60 s); later fixes update the location dot and mylocation but
		// trigger no reload.
		option.setScanSpan(60000);
		mLocClient.setLocOption(option);
		// Started last, after the listener and options are set, so every fix uses these options.
		mLocClient.start();
	}

	private void initView() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		nearGoodsListview = (ListView) findViewById(R.id.nearGoodsListview);
		showListTv = (TextView) findViewById(R.id.showListTv);
		listFrameLayout = (FrameLayout) findViewById(R.id.listFrameLayout);
		emptyTv = (TextView) findViewById(R.id.emptyTv);
		refreshTv = (TextView) findViewById(R.id.refreshTv);
		refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
		
		// 为ListView设置空白view
		nearGoodsListview.setEmptyView(refreshLayout);
		
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without a fix there is no position to query, and without a network nothing is
				// requested, so the tap does nothing.
				if(mylocation!=null){
					if (NetworkDetector.detect(NearPersonActivity.this))
						netImpl.requestUrl(AppContext.hostUrl + urlStr
								+ "&latitude=" + mylocation.getLatitude()
								+ "&longitude=" + mylocation.getLongitude(),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {

										// The dialog exists here because onStart, which creates
										// it, runs before onSuccess or onFailure.
										customProgressDialog.cancel();
										memberListData = JsonParser
												.parserNearPersonList(arg0.result);
										if (!memberListData.isEmpty()) {

											System.out
													.println("**** refresh not null"
															+ memberListData
																	.size());
											memberAdapter = new MemberAdapter(
													NearPersonActivity.this,
													memberListData,
													ll.longitude, ll.latitude);
											nearGoodsListview
													.setAdapter(memberAdapter);
											addMarkers();

										} else {

											System.out
													.println("**** onload error oncreate");
											// An empty adapter makes the ListView show its empty
											// view, the refresh panel.
											memberListData = new ArrayList<Member>();
											memberAdapter = new MemberAdapter(
													NearPersonActivity.this,
													memberListData,
													ll.longitude, ll.latitude);
											nearGoodsListview
													.setAdapter(memberAdapter);
											refreshLayout
													.setVisibility(View.VISIBLE);

											ToastUtils.show(
													NearPersonActivity.this,
													"没有数据, 请重试");
										}
									}

									@Override
									public void onStart() {
										customProgressDialog = CustomProgressDialog
												.createDialog(NearPersonActivity.this);
										customProgressDialog
												.setCanceledOnTouchOutside(false);
										customProgressDialog.show();
										// Hidden while loading so the retry button cannot be
										// tapped mid-request; INVISIBLE keeps its space in the
										// layout.
										refreshLayout
												.setVisibility(View.INVISIBLE);
										super.onStart();
									}

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {

										ToastUtils.show(
												NearPersonActivity.this,
												R.string.requestError);

										customProgressDialog.cancel();

										memberListData = new ArrayList<Member>();
										memberAdapter = new MemberAdapter(
												NearPersonActivity.this,
												memberListData, ll.longitude,
												ll.latitude);
										nearGoodsListview
												.setAdapter(memberAdapter);
										refreshLayout
												.setVisibility(View.VISIBLE);

									}

								});
				}

			}
		});

		// Inflated without a parent and narrowed to R.id.mapLayout, giving a detached view that
		// can be handed to InfoWindow.
		layout = (LinearLayout) inflater.inflate(
				R.layout.map_near_member_layout, null).findViewById(
				R.id.mapLayout);
		markerTitleTv = (TextView) layout.findViewById(R.id.markTitleTv);
		markerBodView = (TextView) layout.findViewById(R.id.markBodyTv);
		// Each tap flips the popup between VISIBLE and GONE.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (layout.getVisibility() == View.VISIBLE) {
					layout.setVisibility(View.GONE);
				} else {
					layout.setVisibility(View.VISIBLE);
				}
			}
		});

		// 列表和地图之间的切换
		showListTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 判断列表的显示和隐藏
				if (listFrameLayout.getVisibility() == View.GONE) {
					// Exactly one of list and map is visible, and the label names the view the
					// next tap will show.
					listFrameLayout.setVisibility(View.VISIBLE);
					mMapView.setVisibility(View.GONE);
					showListTv.setText("显示地图");
				} else {

					listFrameLayout.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					showListTv.setText("显示列表");
				}
			}
		});
	}

	@Override
	protected void onPause() {
		// MapView needs the activity's pause and resume passed to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// Once this is null, onReceiveLocation drops any fix that arrives late.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/** Marks each loaded member on the map (the first load and a retry). */
	private void addMarkers() {
		// i becomes the marker's position key, so marker i maps to memberListData.get(i).
		for (int i = 0; i < memberListData
				.size(); i++) {
			// LatLng takes latitude first, then longitude.
			LatLng lltemp = new LatLng(
					memberListData.get(i)
							.getLatitude(),
					memberListData.get(i)
							.getLongitude());

			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooTemp = new MarkerOptions()
					.position(lltemp)
					.icon(bdA).zIndex(9);

			// 在地图上添加Marker，并显示
			Marker myMarker = (Marker) mBaiduMap
					.addOverlay(ooTemp);
			// 给marker设置额外的信息
			Bundle positionBundler = new Bundle();
			positionBundler
					.putInt("position", i);
			myMarker.setExtraInfo(positionBundler);
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			mylocation=location;

			
			// Feeds the my-location layer enabled in onCreate; the direction is fixed at 100
			// degrees rather than taken from the fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);

			// Centering the map, loading the list and adding markers happen only on the first fix (the
			// refresh button adds the markers after an empty or failed load).
			if (isFirstLoc) {
				isFirstLoc = false;
				
				// 加载所有的列表坐标
				ll = new LatLng(location.getLatitude(), location.getLongitude());
				// newLatLng recentres on the first fix with an animation and leaves the zoom level
				// unchanged.
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);

				// Without a network the one-time request is skipped, and since isFirstLoc is
				// already false, only the refresh button can load the list afterwards.
				if (NetworkDetector.detect(NearPersonActivity.this))
					netImpl.requestUrl(AppContext.hostUrl + urlStr
							+ "&latitude=" + location.getLatitude()
							+ "&longitude=" + location.getLongitude(),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {

									customProgressDialog.cancel();
									memberListData = JsonParser
											.parserNearPersonList(arg0.result);
									if (!memberListData.isEmpty()) {

										System.out
												.println("**** refresh not null"
														+ memberListData.size());
										memberAdapter = new MemberAdapter(
												NearPersonActivity.this,
												memberListData, ll.longitude,
												ll.latitude);
										nearGoodsListview
												.setAdapter(memberAdapter);
										addMarkers();
									} else {

										System.out
												.println("**** onload error oncreate");
										memberListData = new ArrayList<Member>();
										memberAdapter = new MemberAdapter(
												NearPersonActivity.this,
												memberListData, ll.longitude,
												ll.latitude);
										nearGoodsListview
												.setAdapter(memberAdapter);

										refreshLayout
												.setVisibility(View.VISIBLE);
									}
								}

								@Override
								public void onStart() {
									customProgressDialog = CustomProgressDialog
											.createDialog(NearPersonActivity.this);
									customProgressDialog
											.setCanceledOnTouchOutside(false);
									customProgressDialog.show();
									refreshLayout
											.setVisibility(View.INVISIBLE);
									super.onStart();
								}

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

									ToastUtils.show(NearPersonActivity.this,
											R.string.requestError);

									customProgressDialog.cancel();

									memberListData = new ArrayList<Member>();
									memberAdapter = new MemberAdapter(
											NearPersonActivity.this,
											memberListData, ll.longitude,
											ll.latitude);
									nearGoodsListview.setAdapter(memberAdapter);
									refreshLayout.setVisibility(View.VISIBLE);

								}

							});
			}
		}

		/**
		 * Left empty; POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
