/*
 * Lets the user pick an origin and a destination area from two cascading province, city and county
 * spinner groups and return their codes to the caller, or switch to a Baidu map that tracks the
 * device location and shows nearby goods sources. The map mode starts the location client; the
 * first fix centres the map and requests goods for that point, and the result feeds a list adapter
 * and one marker per item. goodsSourceDatalist is shared state: list rows, marker extras and
 * detail intents all index into it, so each load replaces it whole. onCreate must look up views
 * before wiring adapters and before reading the map from mMapView.
 */
package com.velvalia.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfigeration;
import com.baidu.mapapi.map.MyLocationConfigeration.LocationMode;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.GoodsSource;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;
import com.velvalia.utils.NetworkDetector;
import com.velvalia.utils.ToastUtils;
import com.velvalia.views.CustomProgressDialog;
import com.velvalia.views.CustomViewPager;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hosts both modes behind a segmented toggle; the static search results below stay readable after
 * the activity finishes.
 */
public class TypeActivity extends Activity {
	public static CustomViewPager mContainer;
	/**
	 * Origin area code chosen by the search button: the most specific spinner not at position 0,
	 * or empty when all three are at their placeholders.
	 */
	public static String huocity = "";
	/**
	 * Destination area code, filled the same way from the second spinner group.
	 */
	public static String huoCity2 = "";

	// search
	private ArrayList<AreaBean> shengList;
	/**
	 * Backs both province spinners, so both show the same entries in the same order as shengList.
	 */
	private ArrayAdapter<AreaBean> shengAdapter;
	/**
	 * Cities of the selected origin province; after each load index 0 holds a placeholder with
	 * code "0", so a spinner position is also an index into this list.
	 */
	private ArrayList<AreaBean> shiList;
	private ArrayAdapter<AreaBean> shiAdapter;
	/**
	 * Destination-side cities and counties, kept apart from the origin lists so the two groups can
	 * differ.
	 */
	private ArrayList<AreaBean> huoShiList2;
	private ArrayList<AreaBean> huoxianList2;
	private ArrayAdapter<AreaBean> huoXianAdapter2;
	private ArrayAdapter<AreaBean> huoShiAdapter2;
	/**
	 * Counties of the selected origin city, with the same placeholder at index 0.
	 */
	private ArrayList<AreaBean> xianList;
	private ArrayAdapter<AreaBean> xianAdapter;
	private Spinner huoShengSp;
	private Spinner huoShiSp;
	private Spinner huoXianSp;
	private Spinner huoShengSp2;
	private Spinner huoShiSp2;
	private Spinner huoXianSp2;
	public static Integer TypeSelectFragment = null;
	public static boolean selectHuo = false;
	public static boolean selectChe = false;

	LayoutInflater inflater;
	LinearLayout layout;
	SegmentedRadioGroup radioGroup;
	// map
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Province, city and county beans for the current location code under the keys "sheng", "shi"
	 * and "xian"; set only when a location code and a logged-in user both exist.
	 */
	HashMap<String, AreaBean> from;
	private Marker mMarkerA;
	private InfoWindow mInfoWindow;
	private LinearLayout mapLayout;
	/**
	 * Latest fix received; the refresh button needs it to build a request.
	 */
	private BDLocation myLocation;

	// listView
	private ListView nearGoodsListview;
	private TextView showListTv;
	private TextView emptyTv;
	private LinearLayout searchLayout;
	private LinearLayout refreshLayout;
	private TextView refreshTv;
	/**
	 * Null until the first load returns; each load swaps in a new list instead of changing the old
	 * one, and list rows, marker extras and detail intents all use its indexes.
	 */
	private List<GoodsSource> goodsSourceDatalist;
	private NetImpl netImpl;
	private GoodsSourceItemAdapter mGoodsSourceItemAdapter;
	private CustomProgressDialog customProgressDialog;

	// map
	private MyLocationConfigeration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Icon used for every goods marker that addMarkers draws.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
	boolean isFirstLoc = true; // 是否首次定位

	private FrameLayout listFrameLayout;
	/**
	 * Relative query path; both loaders prepend AppContext.hostUrl and append latitude and
	 * longitude, always asking for page 0.
	 */
	private String urlStr = "GoodsSourceManagerAction.do?method=queryAllUsersByLocation&page=0";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, as Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_search_layout);
		inflater = LayoutInflater.from(TypeActivity.this);
		// initView runs first because initAdapter attaches adapters to spinners it looks up, and
		// getMap needs mMapView from it.
		initView();
		initAdapter();
		netImpl = NetImpl.getInstance();
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// One marker click listener serves the markers of every load; each marker carries its
		// index into goodsSourceDatalist under "position".
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(final Marker marker) {
				Bundle extraInfo = marker.getExtraInfo();
				// A marker without the key falls back to index 0.
				final int position = extraInfo.getInt("position", 0);
				// A fresh layout is inflated on every marker click and becomes the info window's
				// content.
				layout = (LinearLayout) inflater.inflate(R.layout.map_near_goods_layout, null);
				TextView goodTitleTv = (TextView) layout.findViewById(R.id.goodTitleTv);
				TextView goodsBodyTv = (TextView) layout.findViewById(R.id.goodsBodyTv);
				TextView goodsSendPhoneTv = (TextView) layout.findViewById(R.id.goodsSendPhoneTv);
				TextView goodsTimeTv = (TextView) layout.findViewById(R.id.goodsTimeTv);
				TextView view = (TextView) layout.findViewById(R.id.updateTv);

				StringBuffer titleSb = new StringBuffer();
				// Title reads origin area name, weight with a ton unit, goods type, a connector
				// word, then the destination area name.
				titleSb.append(AreaOpe.getMyArea(goodsSourceDatalist.get(position).getFromwhere()));
				titleSb.append(goodsSourceDatalist.get(position).getWeight() + "吨");
				titleSb.append(goodsSourceDatalist.get(position).getTypename());
				titleSb.append("发往");
				titleSb.append(AreaOpe.getMyArea(goodsSourceDatalist.get(position).getTowhere()));
				goodTitleTv.setText(titleSb.toString());
				goodsBodyTv.setText(goodsSourceDatalist.get(position).getBody() + "");
				StringBuffer sendContactSb = new StringBuffer();
				sendContactSb.append(goodsSourceDatalist.get(position).getPostname() + "  " + goodsSourceDatalist.get(position).getPosttel());
				goodsSendPhoneTv.setText(sendContactSb.toString());
				// Appending "000" to the decimal string multiplies it by 1000, so 1400000000
				// becomes 1400000000000 before getSendTime formats it.
				String sendTime = String.valueOf(goodsSourceDatalist.get(position).getSenddate());
				goodsTimeTv.setText(GoodsSourceItemAdapter.getSendTime(sendTime + "000"));

				// The window anchor is lifted 47 screen pixels above the marker: its LatLng is
				// projected to a screen point, y is reduced, and the point is projected back to a
				// LatLng.
				LatLng ll = marker.getPosition();
				Point p = mBaiduMap.getProjection().toScreenLocation(ll);
				p.y -= 47;
				LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {
					public void onInfoWindowClick() {
						// The index is read from the marker again when the window is clicked, not
						// captured from the outer click.
						int position = marker.getExtraInfo().getInt("position", 0);
						Intent intent = new Intent(TypeActivity.this, GoodsDetailActivity.class);
						Bundle extras = new Bundle();
						extras.putSerializable("selectGoodsSource", goodsSourceDatalist.get(position));
						intent.putExtras(extras);
						startActivity(intent);
					}
				};

				mInfoWindow = new InfoWindow(layout, llInfo, listener);
				mBaiduMap.showInfoWindow(mInfoWindow);
				return true;
			}

		});
		// Requests a GPS-assisted fix every 1000 ms in bd09ll coordinates, but nothing is received
		// until the map segment calls start.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开gps进行定位
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		// 测试两个点之间的距离
		LatLng p1 = new LatLng(32.150717, 112.147633);
		LatLng p2 = new LatLng(32.15, 112.14);
		double distance = DistanceUtil.getDistance(p1, p2);
		System.out.println(distance + "=============================");
	}

	@Override
	protected void onPause() {
		// The MapView has to follow the activity lifecycle, so pause and resume are forwarded to
		// it.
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
		// mMapView is nulled after destroy; the location listener checks for null and drops fixes
		// that still arrive.
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	private void initView() {
		mapLayout = (LinearLayout) findViewById(R.id.mapLayout);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 以下是列表相关
		nearGoodsListview = (ListView) findViewById(R.id.nearGoodsListview);
		showListTv = (TextView) findViewById(R.id.showListTv);
		emptyTv = (TextView) findViewById(R.id.emptyTv);
		refreshLayout = (LinearLayout) findViewById(R.id.refreshLayout);
		refreshTv = (TextView) findViewById(R.id.refreshTv);
		// Hidden here but set as the list's empty view, so ListView shows the refresh row only
		// while the adapter has no items.
		refreshLayout.setVisibility(View.GONE);
		nearGoodsListview.setEmptyView(refreshLayout);
		listFrameLayout = (FrameLayout) findViewById(R.id.listFrameLayout);
		// search
		huoShengSp = (Spinner) findViewById(R.id.huoShengSp);
		huoShiSp = (Spinner) findViewById(R.id.huoShiSp);
		huoXianSp = (Spinner) findViewById(R.id.huoXianSp);
		huoShengSp2 = (Spinner) findViewById(R.id.huoShengSp2);
		huoShiSp2 = (Spinner) findViewById(R.id.huoShiSp2);
		huoXianSp2 = (Spinner) findViewById(R.id.huoXianSp2);

		refreshTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only runs with a known fix and a network; a list that already holds items is not
				// reloaded.
				if (myLocation != null && NetworkDetector.detect(TypeActivity.this)) {
					if (goodsSourceDatalist == null || goodsSourceDatalist.isEmpty()) {
						// Same request as the first-fix load, but built from the stored
						// myLocation.
						netImpl.requestUrl(AppContext.hostUrl + urlStr + "&latitude=" + myLocation.getLatitude() + "&longitude="
								+ myLocation.getLongitude(), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								// onStart creates the progress dialog that this handler and
								// onFailure cancel.
								customProgressDialog.cancel();
								goodsSourceDatalist = JsonParser.parserGoogsList(arg0.result);
								// A non-empty result gets a new adapter and markers; the markers
								// read this same list by index.
								if (!goodsSourceDatalist.isEmpty()) {
									System.out.println("**** refresh not null" + goodsSourceDatalist.size());
									mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(TypeActivity.this, goodsSourceDatalist, false);
									nearGoodsListview.setAdapter(mGoodsSourceItemAdapter);
									addMarkers();
								} else {
									System.out.println("**** onload error oncreate");
									// An empty result is swapped for a new empty list, leaving the
									// adapter empty so the refresh row shows again.
									goodsSourceDatalist = new ArrayList<GoodsSource>();
									mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(TypeActivity.this, goodsSourceDatalist, false);
									nearGoodsListview.setAdapter(mGoodsSourceItemAdapter);
									Toast.makeText(TypeActivity.this, "没有数据, 请重试", Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onStart() {
								customProgressDialog = CustomProgressDialog.createDialog(TypeActivity.this);
								customProgressDialog.setCanceledOnTouchOutside(false);
								customProgressDialog.show();
								super.onStart();
							}

							@Override
							public void onFailure(HttpException arg0, String arg1) {
								ToastUtils.show(TypeActivity.this, R.string.requestError);
								customProgressDialog.cancel();
								// On failure the list is emptied the same way, so a later refresh
								// click can retry.
								goodsSourceDatalist = new ArrayList<GoodsSource>();
								mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(TypeActivity.this, goodsSourceDatalist, false);
								nearGoodsListview.setAdapter(mGoodsSourceItemAdapter);
								Toast.makeText(TypeActivity.this, "请求失败, 请重试", Toast.LENGTH_SHORT).show();
							}

						});
					}

				}

			}
		});

		showListTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Inside map mode, swaps between the list frame and the map and flips the button
				// text to name the view it will switch to.
				if (listFrameLayout.getVisibility() == View.GONE) {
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

		findViewById(R.id.btn_goodSearchBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaves without calling setResult, so the caller gets no area codes.
				finish();
			}
		});

		nearGoodsListview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(TypeActivity.this, GoodsDetailActivity.class);
				Bundle extras = new Bundle();
				// The click position indexes goodsSourceDatalist directly because the adapter was
				// built on that same list.
				extras.putSerializable("selectGoodsSource", goodsSourceDatalist.get(arg2));
				intent.putExtras(extras);
				startActivity(intent);
			}
		});

		radioGroup = (SegmentedRadioGroup) findViewById(R.id.twocheck);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The first segment shows the area search form; any other shows the map and starts
				// location updates.
				if (checkedId == R.id.twocheckFirst) {
					mapLayout.setVisibility(View.GONE);
					searchLayout.setVisibility(View.VISIBLE);
				} else {
					mapLayout.setVisibility(View.VISIBLE);
					searchLayout.setVisibility(View.GONE);
					mCurrentMode = LocationMode.NORMAL;
					// start is called each time the map segment is checked, not once.
					mLocClient.start();
				}
			}
		});

		findViewById(R.id.huoSearchBtn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both codes are cleared first so a pick from an earlier visit does not carry
				// over.
				huocity = "";
				huoCity2 = "";
				// Position 0 is always a placeholder, so the first non-zero spinner from county
				// upward wins; province 5 with city and county at 0 gives
				// shengList.get(5).getCode().
				if (huoXianSp.getSelectedItemPosition() != 0) {
					huocity = xianList.get(huoXianSp.getSelectedItemPosition()).getCode();
				} else if (huoShiSp.getSelectedItemPosition() != 0) {
					huocity = shiList.get(huoShiSp.getSelectedItemPosition()).getCode();
				} else if (huoShengSp.getSelectedItemPosition() != 0) {
					huocity = shengList.get(huoShengSp.getSelectedItemPosition()).getCode();
				} else {
					huocity = "";
				}

				if (huoXianSp2.getSelectedItemPosition() != 0) {
					huoCity2 = huoxianList2.get(huoXianSp2.getSelectedItemPosition()).getCode();
				} else if (huoShiSp2.getSelectedItemPosition() != 0) {
					huoCity2 = huoShiList2.get(huoShiSp2.getSelectedItemPosition()).getCode();
				} else if (huoShengSp2.getSelectedItemPosition() != 0) {
					// The destination province spinner shares shengList with the origin group, so
					// the same index lookup works.
					huoCity2 = shengList.get(huoShengSp2.getSelectedItemPosition()).getCode();
				} else {
					huoCity2 = "";
				}

				// Codes go back under "cityfrom" and "cityto" with RESULT_OK; an empty string
				// means no area was chosen on that side.
				Intent intent = new Intent();
				intent.putExtra("cityfrom", huocity);
				intent.putExtra("cityto", huoCity2);
				setResult(RESULT_OK, intent);
				finish();

			}
		});
	}

	// 配置地点搜索下的spinner
	private void initAdapter() {
		// search weihuo
		shengAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
		shengList = AreaOpe.getProvinces();
		// Placeholder with code "0" at index 0 shifts real provinces to positions 1 and up,
		// matching the spinner.
		shengList.add(0, new AreaBean("0", "全部"));
		shiList = new ArrayList<AreaBean>();
		xianList = new ArrayList<AreaBean>();
		huoShiList2 = new ArrayList<AreaBean>();
		huoxianList2 = new ArrayList<AreaBean>();

		System.out.println("shengList.get(0).toString():  " + shengList.get(0).toString());

		if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				shengAdapter.add(shengList.get(i));
			}
		}
		huoShengSp.setAdapter(shengAdapter);
		// Each province change builds a new city adapter and attaches a new city listener, which
		// resets the city spinner and in turn the county list.
		huoShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				shiList = AreaOpe.getCits(shengList.get(arg2).getCode());
				// A province with no cities leaves both child spinners holding only their
				// placeholder and returns before any city listener is attached.
				if (shiList == null || shiList.isEmpty()) {
					shiList = new ArrayList<AreaBean>();
					shiList.add(0, new AreaBean("0", "市"));
					shiAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
					shiAdapter.add(shiList.get(0));
					huoShiSp.setAdapter(shiAdapter);
					shiAdapter.notifyDataSetChanged();

					xianList = new ArrayList<AreaBean>();
					xianList.add(0, new AreaBean("0", "县区"));
					xianAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
					xianAdapter.add(xianList.get(0));
					huoXianSp.setAdapter(xianAdapter);
					xianAdapter.notifyDataSetChanged();
					return;
				}
				// The placeholder is inserted before filling the adapter so spinner position 2 is
				// shiList.get(2), the second real city.
				shiList.add(0, new AreaBean("0", "市"));
				shiAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
				for (int i = 0; i < shiList.size(); i++) {
					shiAdapter.add(shiList.get(i));
				}
				huoShiSp.setAdapter(shiAdapter);
				huoShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
						// Each city change reloads the counties; an empty result leaves only the
						// county placeholder.
						xianList = AreaOpe.getTowns(shiList.get(position).getCode());
						if (xianList == null || xianList.isEmpty()) {
							xianList = new ArrayList<AreaBean>();
							xianList.add(0, new AreaBean("0", "县区"));
							xianAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
							xianAdapter.add(xianList.get(0));
							huoXianSp.setAdapter(xianAdapter);
							xianAdapter.notifyDataSetChanged();

						} else {
							// Placeholder first again, so county positions match xianList indexes.
							xianList.add(0, new AreaBean("0", "县区"));
							xianAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
							for (int i = 0; i < xianList.size(); i++) {
								xianAdapter.add(xianList.get(i));
							}
							huoXianSp.setAdapter(xianAdapter);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// search weikong
		huoShengSp2.setAdapter(shengAdapter);
		// Mirrors the origin cascade for the destination, writing only the fields that end in 2.
		huoShengSp2.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				huoShiList2 = AreaOpe.getCits(shengList.get(arg2).getCode());
				if (huoShiList2 == null || huoShiList2.isEmpty()) {
					huoShiList2 = new ArrayList<AreaBean>();
					huoShiList2.add(0, new AreaBean("0", "市"));
					huoShiAdapter2 = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
					huoShiAdapter2.add(huoShiList2.get(0));
					huoShiSp2.setAdapter(huoShiAdapter2);
					huoShiAdapter2.notifyDataSetChanged();

					huoxianList2 = new ArrayList<AreaBean>();
					huoxianList2.add(0, new AreaBean("0", "县区"));
					huoXianAdapter2 = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
					huoXianAdapter2.add(huoxianList2.get(0));
					huoXianSp2.setAdapter(huoXianAdapter2);
					huoXianAdapter2.notifyDataSetChanged();
					return;
				}
				// Same placeholder-at-0 rule as the origin cities.
				huoShiList2.add(0, new AreaBean("0", "市"));
				huoShiAdapter2 = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
				for (int i = 0; i < huoShiList2.size(); i++) {
					huoShiAdapter2.add(huoShiList2.get(i));
				}
				huoShiSp2.setAdapter(huoShiAdapter2);
				huoShiSp2.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, final int position, long arg3) {
						// Counties for the chosen destination city, placeholder only when none
						// come back.
						huoxianList2 = AreaOpe.getTowns(huoShiList2.get(position).getCode());
						if (huoxianList2 == null || huoxianList2.isEmpty()) {
							huoxianList2 = new ArrayList<AreaBean>();
							huoxianList2.add(0, new AreaBean("0", "县区"));
							huoXianAdapter2 = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
							huoXianAdapter2.add(huoxianList2.get(0));
							huoXianSp2.setAdapter(huoXianAdapter2);
							huoXianAdapter2.notifyDataSetChanged();
						} else {
							huoxianList2.add(0, new AreaBean("0", "县区"));
							huoXianAdapter2 = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
							for (int i = 0; i < huoxianList2.size(); i++) {
								huoXianAdapter2.add(huoxianList2.get(i));
							}
							huoXianSp2.setAdapter(huoXianAdapter2);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Preselects the origin group to the current location when a location code and a logged-in
		// user are both present.
		if (AppContext.currentLocationCode != null && AppContext.loginUser != null) {
			from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);

			for (int i = 0; i < shengList.size(); i++) {
				// Matches provinces by code; the placeholder's code "0" is compared too.
				if (shengList.get(i).getCode().equals(from.get("sheng").getCode())) {

					final int position = i;
					// Selections are chained through nested posts on the main thread, 100, 200 and
					// 300 ms deep, so each level is selected only after the adapter it indexes
					// into has been set.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							// Selecting the province also triggers the province listener above,
							// which rebuilds the city spinner on its own.
							huoShengSp.setSelection(position, true);
							System.out.println(from.get("sheng").getCode() + "===============" + shengList.get(position).getName());

							// The city list is rebuilt here as well, so the matching below indexes
							// the same list this code hands to the spinner.
							shiList = AreaOpe.getCits(shengList.get(position).getCode());
							if (shiList == null || shiList.isEmpty())
								;

							else {
								shiList.add(0, new AreaBean("0", "市"));
								shiAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
								for (int i = 0; i < shiList.size(); i++) {
									shiAdapter.add(shiList.get(i));
								}
								huoShiSp.setAdapter(shiAdapter);
								shiAdapter.notifyDataSetChanged();
								for (int j = 0; j < shiList.size(); j++) {
									// A missing city entry in from skips city and county
									// preselection.
									if (from.get("shi") != null && shiList.get(j).getCode().equals(from.get("shi").getCode())) {

										final int shipostion = j;
										new Handler().postDelayed(new Runnable() {
											public void run() {
												huoShiSp.setSelection(shipostion);

												// Counties are loaded for the matched city before
												// the county match runs.
												xianList = AreaOpe.getTowns(shiList.get(shipostion).getCode());
												if (xianList == null || xianList.isEmpty())
													;
												else {
													xianList.add(0, new AreaBean("0", "县区"));
													xianAdapter = new ArrayAdapter<AreaBean>(TypeActivity.this, android.R.layout.simple_list_item_1);
													for (int j = 0; j < xianList.size(); j++) {
														xianAdapter.add(xianList.get(j));
													}
													huoXianSp.setAdapter(xianAdapter);
													xianAdapter.notifyDataSetChanged();

													for (int k = 0; k < xianList.size(); k++) {
														// A missing county entry in from leaves the county
														// spinner at its placeholder.
														if (from.get("xian") != null && xianList.get(k).getCode().equals(from.get("xian").getCode())) {
															final int xianpostion = k;
															new Handler().postDelayed(new Runnable() {
																public void run() {
																	huoXianSp.setSelection(xianpostion);
																}
															}, 300);
															System.out.println(from.get("xian").getCode() + "相同 ===============" + xianList.get(k).getName());

														}

													}

												}
											}
										}, 200);
										System.out.println(from.get("shi").getCode() + "相同 ===============" + shiList.get(j).getName());

									}

								}
							}

						}
					}, 100);

				}

			}

		}
	}

	/**
	 * Marks each loaded goods source on the map (the first load and a retry). Each marker carries its
	 * list index under "position". The click handlers use it to read goodsSourceDatalist, so the
	 * markers are only valid for the list loaded last.
	 */
	private void addMarkers() {
		for (int i = 0; i < goodsSourceDatalist.size(); i++) {
			LatLng lltemp = new LatLng(goodsSourceDatalist.get(i).getLatitude(), goodsSourceDatalist.get(i).getLongitude());
			OverlayOptions ooTemp = new MarkerOptions().position(lltemp).icon(bdA).zIndex(9);
			Marker myMarker = (Marker) mBaiduMap.addOverlay(ooTemp);
			Bundle positionBundle = new Bundle();
			positionBundle.putInt("position", i);
			myMarker.setExtraInfo(positionBundle);
		}
	}

	/**
	 * Receives periodic fixes once the client has started; keeps myLocation current and starts the
	 * goods load on the first one.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null) {
				return;
			}
			// Stored before anything else so the refresh button can use the newest fix.
			myLocation = location;
			// Accuracy comes from the fix radius, while the heading is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix centres the map and loads goods, so its markers are added once (the
			// refresh button adds them after an empty or failed load). isFirstLoc is never set back,
			// so later fixes only move the location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				// isFirstLoc is already false here, so without a network this fix starts no load
				// and only the refresh button can load later.
				if (NetworkDetector.detect(TypeActivity.this)) {
					// Skips the request when a list with items is already present.
					if (goodsSourceDatalist == null || goodsSourceDatalist.isEmpty()) {
						netImpl.requestUrl(AppContext.hostUrl + urlStr + "&latitude=" + location.getLatitude() + "&longitude=" + location.getLongitude(),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(ResponseInfo<String> arg0) {
										// As in the refresh path, onStart creates the dialog this
										// handler cancels.
										customProgressDialog.cancel();
										goodsSourceDatalist = JsonParser.parserGoogsList(arg0.result);
										if (!goodsSourceDatalist.isEmpty()) {
											System.out.println("**** refresh not null" + goodsSourceDatalist.size());
											mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(TypeActivity.this, goodsSourceDatalist, false);
											nearGoodsListview.setAdapter(mGoodsSourceItemAdapter);
											// Markers are drawn only for a non-empty result; their
											// indexes refer to the list set on the line above.
											addMarkers();

										} else {
											System.out.println("**** onload error oncreate");
											// An empty result becomes an empty adapter with no
											// toast, which brings up the refresh row.
											goodsSourceDatalist = new ArrayList<GoodsSource>();
											mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(TypeActivity.this, goodsSourceDatalist, false);
											nearGoodsListview.setAdapter(mGoodsSourceItemAdapter);
										}
									}

									@Override
									public void onStart() {
										customProgressDialog = CustomProgressDialog.createDialog(TypeActivity.this);
										customProgressDialog.setCanceledOnTouchOutside(false);
										customProgressDialog.show();
										super.onStart();
									}

									@Override
									public void onFailure(HttpException arg0, String arg1) {
										ToastUtils.show(TypeActivity.this, R.string.requestError);
										customProgressDialog.cancel();
										// On failure the list is emptied so the refresh row
										// appears and can retry.
										goodsSourceDatalist = new ArrayList<GoodsSource>();
										mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(TypeActivity.this, goodsSourceDatalist, false);
										nearGoodsListview.setAdapter(mGoodsSourceItemAdapter);
									}

								});
					}
				}
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
