/*
 * A screen for publishing a goods-source listing: the user picks a top category and a subcategory,
 * an origin and a destination area, and a validity period, types weight, volume, price and notes,
 * can add a picture, and the listing is posted to the server. onCreate calls initView and then
 * initData. initView finds the widgets and wires the picture, back and send buttons. initData
 * fills the spinners and links province, city and county so that each selection reloads the level
 * below it. Those selections live in shared fields (the area lists, the subcategory list,
 * validdateStr) that the send handler reads by spinner position when it builds the request. A
 * picture comes back through AppContext.picPath and is decoded in onActivityResult.
 */
package com.velvalia.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvalia.application.AppContext;
import com.velvalia.mode.ArcTypeBean;
import com.velvalia.mode.ArcTypeUtil;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;
import com.velvalia.utils.BitmapUtil;
import com.velvalia.views.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSourcePublish extends BaseActivity {

	private Spinner goodsType1Sp;
	/**
	 * Top-category names in spinner order; a position in goodsType1Sp indexes this list directly.
	 */
	private List<String> goodsType1ListData;
	/**
	 * Relative endpoint; the send handler appends it to AppContext.hostUrl.
	 */
	String url = "GoodsSourceManagerAction.do";
	private ArrayAdapter<String> goodsType1Adapter;

	private Spinner goodsType2Sp;
	/**
	 * Replaced every time the top category changes, and kept in the same order as
	 * goodsType2Adapter so the subcategory spinner position picks the matching bean.
	 */
	private List<ArcTypeBean> goodsType2ListData;
	private ArrayAdapter<String> goodsType2Adapter;

	/**
	 * Origin cascade; each list below is rebuilt by its parent spinner's listener, so a spinner
	 * position indexes the list field of the same level.
	 */
	private Spinner shengSp, shiSp, xianSp;
	private ArrayAdapter<AreaBean> shengAdapter;
	private List<AreaBean> shengList;
	private List<AreaBean> shiList;
	private ArrayAdapter<AreaBean> shiAdapter;
	private List<AreaBean> xianList;
	private ArrayAdapter<AreaBean> xianAdapter;

	/**
	 * Destination cascade, built the same way as the origin one but with its own lists and
	 * adapters.
	 */
	private Spinner shengSp2, shiSp2, xianSp2;
	private ArrayAdapter<AreaBean> shengAdapter2;
	private List<AreaBean> shengList2;
	private List<AreaBean> shiList2;
	private ArrayAdapter<AreaBean> shiAdapter2;
	private List<AreaBean> xianList2;
	private ArrayAdapter<AreaBean> xianAdapter2;
	/**
	 * Area detail for AppContext.currentLocationCode, keyed "sheng", "shi" and "xian"; used only
	 * to preselect the origin.
	 */
	private HashMap<String, AreaBean> from;
	/**
	 * Area codes sent as fromwhere and towhere: the county code when the county list has entries,
	 * otherwise the city code.
	 */
	private String city;
	private String city2;
	private ImageView picImg;
	private TextView takepicTv;
	/**
	 * The picture currently shown, recycled before it is replaced.
	 */
	private Bitmap picBitmap;
	private Spinner validateTimeSp;
	private List<String> validateTimeListData;
	private ArrayAdapter<String> validateTimeAdapter;
	/**
	 * Expiry time in whole seconds as a decimal string, sent as validdate; set in onCreate and
	 * overwritten by the validity spinner.
	 */
	private String validdateStr = "";
	private EditText weightEt;
	private EditText volumeEt;
	private EditText priceEt;
	private EditText askEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goodsource_publish);

		initView();
		initData();
		// Sets a 7-day default, matching the preselected index 3 ("7天"), so validdateStr holds a
		// value even before any selection callback runs. 7 days is 604,800,000 ms; cutting the
		// last three digits of the millisecond string turns the sum into seconds, so the result is
		// now-in-seconds plus 604,800.
		validdateStr = ((System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7)
				+ "").substring(0,
				(System.currentTimeMillis() + "").length() - 3);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 matches the picture picker started from picImg.
		if (resultCode == RESULT_OK && requestCode == 2) {
			// Shows the returned path as a toast.
			Toast.makeText(this, AppContext.picPath + "", Toast.LENGTH_LONG)
					.show();
			// The old bitmap is recycled before a new one is decoded, so only one picture bitmap
			// is held at a time.
			if (picBitmap != null) {
				picBitmap.recycle();
			}
			// An empty path means nothing was picked; the click handler clears picPath before
			// launching, so an earlier path is never reused here.
			if (AppContext.picPath != null && !AppContext.picPath.equals("")) {
				picBitmap = SelectPicActivity.decodeBitmap(AppContext.picPath);
				picImg.setImageBitmap(picBitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		goodsType1Sp = (Spinner) findViewById(R.id.goodsType1Sp);
		goodsType2Sp = (Spinner) findViewById(R.id.goodsType2Sp);
		shengSp = (Spinner) findViewById(R.id.shengSp);
		shiSp = (Spinner) findViewById(R.id.shiSp);
		xianSp = (Spinner) findViewById(R.id.xianSp);
		shengSp2 = (Spinner) findViewById(R.id.shengSp2);
		shiSp2 = (Spinner) findViewById(R.id.shiSp2);
		xianSp2 = (Spinner) findViewById(R.id.xianSp2);
		weightEt = (EditText) findViewById(R.id.weightEt);
		volumeEt = (EditText) findViewById(R.id.volumeEt);
		priceEt = (EditText) findViewById(R.id.priceEt);
		askEt = (EditText) findViewById(R.id.askEt);

		validateTimeSp = (Spinner) findViewById(R.id.validateTimeSp);

		picImg = (ImageView) findViewById(R.id.picImg);
		takepicTv = (TextView) findViewById(R.id.takePicTv);
		findViewById(R.id.picImg).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared so that the path seen in onActivityResult can only come from this pick.
				AppContext.picPath = "";
				Intent intent = new Intent(GoodsSourcePublish.this,
						SelectPicActivity.class);
				// Request code 2 is the one onActivityResult checks.
				startActivityForResult(intent, 2);
			}
		});

		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		// Send handler: checks that weight and price are filled and that a user is logged in, then
		// resolves the area codes, builds the request and posts it. Volume and notes may be empty.
		findViewById(R.id.goodsSendBtn).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						String weightStr = weightEt.getText().toString();
						String volumeStr = volumeEt.getText().toString();
						String priceStr = priceEt.getText().toString();
						String askStr = askEt.getText().toString();

						if (weightStr == null || weightStr.equals("")) {
							Toast.makeText(GoodsSourcePublish.this, "请输入重量",
									Toast.LENGTH_SHORT).show();
						} else if (priceStr == null || priceStr.equals("")) {
							Toast.makeText(GoodsSourcePublish.this, "请输入价格",
									Toast.LENGTH_SHORT).show();
						} else if (AppContext.loginUser == null) {
							// Publishing is a member's: without one the login dialog opens instead.
							startActivity(new Intent(GoodsSourcePublish.this, LoginDialogActivity.class));
						} else {

							// An empty or null county list means the chosen city has no counties,
							// so the city code is used. The code goes through Integer.parseInt and
							// back to a string, which drops leading zeros ("0100" becomes "100"),
							// and a non-numeric code throws NumberFormatException.
							if (xianList == null || xianList.isEmpty()) {
								int shiposition = shiSp
										.getSelectedItemPosition();
								int shiCode = Integer.parseInt(shiList.get(
										shiposition).getCode());
								city = shiCode + "";
							} else {
								city = xianList.get(
										xianSp.getSelectedItemPosition())
										.getCode();
							}

							// Same fallback for the destination, using the second set of lists and
							// spinners.
							if (xianList2 == null || xianList2.isEmpty()) {
								int shiposition2 = shiSp2
										.getSelectedItemPosition();
								int shiCode2 = Integer.parseInt(shiList2.get(
										shiposition2).getCode());
								city2 = shiCode2 + "";
							} else {
								city2 = xianList2.get(
										xianSp2.getSelectedItemPosition())
										.getCode();
							}

							// Every field goes in the query string except the picture, which is
							// added as a body part.
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("method",
									"saveGoodsSource");
							// reid is looked up by the selected top-category name, so the names in
							// goodsType1ListData must be the ones getGoodsTopTypeReid expects.
							params.addQueryStringParameter(
									"reid",
									AppContext
											.getGoodsTopTypeReid(goodsType1ListData
													.get(goodsType1Sp
															.getSelectedItemPosition()))
											+ "");
							// Relies on goodsType2ListData having been filled by the top-category
							// listener for the current top category.
							params.addQueryStringParameter(
									"typeid",
									goodsType2ListData.get(
											goodsType2Sp
													.getSelectedItemPosition())
											.getId());
							params.addQueryStringParameter("fromwhere", city);
							params.addQueryStringParameter("moreaddress", "");
							params.addQueryStringParameter("towhere", city2);
							params.addQueryStringParameter("moreaddress2", "");
							params.addQueryStringParameter("weight", weightStr);
							params.addQueryStringParameter("volume", volumeStr);
							params.addQueryStringParameter("validdate",
									validdateStr);
							// Send time in whole seconds, made with the same cut-three-digits
							// method as validdateStr.
							params.addQueryStringParameter("senddate",
									(System.currentTimeMillis() + "")
											.substring(
													0,
													(System
															.currentTimeMillis() + "")
															.length() - 3));
							// Each value is concatenated with "", so a null field is sent as the
							// text "null".
							params.addQueryStringParameter("mid",
									AppContext.loginUser.getMid() + "");
							params.addQueryStringParameter("postname",
									AppContext.loginUser.getUname() + "");
							params.addQueryStringParameter("posttel",
									AppContext.loginUser.getPhone() + "");
							params.addQueryStringParameter("userip",
									AppContext.remoteIP + "");
							params.addQueryStringParameter("userid",
									AppContext.loginUser.getUserid() + "");
							params.addQueryStringParameter("body", askStr);
							params.addQueryStringParameter("tariffs", priceStr);

							// Without a known location, both coordinates are sent as "0".
							if (AppContext.currentLocation != null) {
								params.addQueryStringParameter(
										"longitude",
										AppContext.currentLocation
												.getLongitude() + "");
								params.addQueryStringParameter(
										"latitude",
										AppContext.currentLocation.getLatitude()
												+ "");

								System.out.println("longitude"
										+ AppContext.currentLocation
												.getLongitude()
										+ "latitude"
										+ AppContext.currentLocation
												.getLatitude());
							} else {
								params.addQueryStringParameter("longitude",
										"0");
								params.addQueryStringParameter("latitude", "0");
							}

							// The bitmap is written to a file for upload; if saveBitmapFile
							// returns null, the request is sent without a picture.
							if (picBitmap != null) {
								File picFile = BitmapUtil
										.saveBitmapFile(picBitmap);
								if (picFile != null) {
									params.addBodyParameter("pic", picFile);
								}
							}

							// Asynchronous POST. The progress dialog is created in onStart and
							// dismissed in both onFailure and onSuccess, so onStart has to run
							// before either of them.
							HttpUtils http = new HttpUtils();
							http.send(HttpMethod.POST, AppContext.hostUrl
									+ url, params,
									new RequestCallBack<String>() {
										// One dialog per request, held by this callback instance.
										private CustomProgressDialog customProgressDialog;

										@Override
										public void onFailure(
												HttpException error, String msg) {
											customProgressDialog.dismiss();
											System.out
													.println("++++++++ faild"
															+ msg
															+ error.toString());
											Toast.makeText(
													GoodsSourcePublish.this,
													"上传失败，请重试", Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onStart() {
											customProgressDialog = CustomProgressDialog
													.createDialog(GoodsSourcePublish.this);
											customProgressDialog
													.setCanceledOnTouchOutside(false);
											customProgressDialog.show();
											super.onStart();
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											customProgressDialog.dismiss();
											System.out
													.println("++++++++ success"
															+ responseInfo.result
																	.toString());
											// The response is expected to be a JSON object with a
											// string "resultcode"; a missing key or a non-JSON
											// body ends in the catch below.
											JSONObject object = null;
											try {
												object = new JSONObject(
														responseInfo.result);
												String resultcode = object
														.getString("resultcode");

												// Only "1" closes the screen. Other known codes show
												// a message and keep the form for another try; an
												// unrecognised code shows nothing.
												if (resultcode.equals("1")) {
													Toast.makeText(
															GoodsSourcePublish.this,
															"货源发布成功,请等待审核",
															Toast.LENGTH_SHORT).show();
													finish();
												} else if (resultcode
														.equals("-2")) {
													Toast.makeText(
															GoodsSourcePublish.this,
															"用户不存在", Toast.LENGTH_SHORT)
															.show();
												} else if (resultcode
														.equals("-3")) {
													Toast.makeText(
															GoodsSourcePublish.this,
															"违规会员无法操作", Toast.LENGTH_SHORT)
															.show();
												} else if (resultcode
														.equals("-1")) {
													Toast.makeText(
															GoodsSourcePublish.this,
															"保存失败", Toast.LENGTH_SHORT).show();
												} else if (resultcode
														.equals("-4")) {
													Toast.makeText(
															GoodsSourcePublish.this,
															"今天已经发布过当前地区的货源",
															Toast.LENGTH_SHORT).show();
												}

											} catch (JSONException e) {
												// An unparsable response is logged and shown as a
												// failed upload. The dialog has already been
												// dismissed and the form stays open.
												e.printStackTrace();
												Toast.makeText(
														GoodsSourcePublish.this,
														"上传失败，请重试", Toast.LENGTH_SHORT).show();
											}

										}
									});

						}

					}

				});

	}

	/**
	 * Fills the validity, category and two area spinners and attaches their listeners, then, when
	 * a location code and a logged-in user are both present, schedules preselection of the origin
	 * area.
	 */
	private void initData() {

		// 有效期
		validateTimeListData = new ArrayList<String>();
		validateTimeListData.add("1天");
		validateTimeListData.add("2天");
		validateTimeListData.add("3天");
		validateTimeListData.add("7天");
		validateTimeListData.add("15天");
		validateTimeListData.add("30天");

		validateTimeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < validateTimeListData.size(); i++) {
			validateTimeAdapter.add(validateTimeListData.get(i) + "");
		}
		validateTimeSp.setAdapter(validateTimeAdapter);
		// Index 3 is 7 days, the same value onCreate already wrote into validdateStr.
		validateTimeSp.setSelection(3, true);
		validateTimeSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Each branch adds n days in milliseconds to the current time and keeps the first
				// digits up to the current time's length minus three, which gives seconds. For
				// position 4, 15 × 86,400,000 = 1,296,000,000 ms is added, so the expiry is
				// 1,296,000 s from now.
				if (position == 0) {
					validdateStr = ((System.currentTimeMillis() + 1000 * 60 * 60 * 24)
							+ "").substring(0,
							(System.currentTimeMillis() + "").length() - 3);
				} else if (position == 1) {
					validdateStr = ((System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 2)
							+ "").substring(0,
							(System.currentTimeMillis() + "").length() - 3);
				} else if (position == 2) {
					validdateStr = ((System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3)
							+ "").substring(0,
							(System.currentTimeMillis() + "").length() - 3);
				} else if (position == 3) {
					validdateStr = ((System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7)
							+ "").substring(0,
							(System.currentTimeMillis() + "").length() - 3);
				} else if (position == 4) {
					validdateStr = ((System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 15)
							+ "").substring(0,
							(System.currentTimeMillis() + "").length() - 3);
				} else if (position == 5) {
					// The long literal is needed here: 30 days is 2,592,000,000 ms, above the int
					// maximum of 2,147,483,647, while 15 days (1,296,000,000) still fits in an
					// int.
					validdateStr = ((System.currentTimeMillis() + 1000L * 60 * 60 * 24 * 30)
							+ "").substring(0,
							(System.currentTimeMillis() + "").length() - 3);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 类型选择
		goodsType1ListData = new ArrayList<String>();
		goodsType1ListData.add("瓜果");
		goodsType1ListData.add("蔬菜");
		goodsType1ListData.add("粮油");
		goodsType1ListData.add("畜禽");
		goodsType1ListData.add("农资");
		goodsType1ListData.add("其他");
		goodsType1Adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < goodsType1ListData.size(); i++) {
			goodsType1Adapter.add(goodsType1ListData.get(i) + "");
		}
		goodsType1Sp.setAdapter(goodsType1Adapter);
		goodsType1Sp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				// A fresh adapter on every selection replaces the old subcategory items instead of
				// adding to them.
				goodsType2Adapter = new ArrayAdapter<String>(
						GoodsSourcePublish.this,
						android.R.layout.simple_list_item_1);

				if (position == 0) {
					goodsType2ListData = ArcTypeUtil.getGuaguos();
				} else if (position == 1) {
					goodsType2ListData = ArcTypeUtil.getShucais();
				} else if (position == 2) {
					goodsType2ListData = ArcTypeUtil.getLiangyous();
				} else if (position == 3) {
					goodsType2ListData = ArcTypeUtil.getChuqins();
				} else if (position == 4) {
					goodsType2ListData = ArcTypeUtil.getNongzi();
				} else if (position == 5) {
					goodsType2ListData = ArcTypeUtil.getQitas();
				}

				for (int i = 0; i < goodsType2ListData.size(); i++) {
					goodsType2Adapter.add(goodsType2ListData.get(i).getName());
				}
				goodsType2Sp.setAdapter(goodsType2Adapter);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 出发地
		shengAdapter = new ArrayAdapter<AreaBean>(this,
				android.R.layout.simple_list_item_1);
		shengList = AreaOpe.getProvinces();
		if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				shengAdapter.add(shengList.get(i));
			}
		}
		shengSp.setAdapter(shengAdapter);
		shengSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Cities are looked up by the selected province's code; the city spinner is
				// rebuilt only when that list has entries.
				shiList = AreaOpe.getCits(shengList.get(position).getCode());

				if (shiList != null && !shiList.isEmpty()) {
					shiAdapter = new ArrayAdapter<AreaBean>(
							GoodsSourcePublish.this,
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList.size(); i++) {
						shiAdapter.add(shiList.get(i));
					}
					shiSp.setAdapter(shiAdapter);
					// Registered again on each province change. It reads the shiList field, so it
					// always indexes the list that is currently shown.
					shiSp.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							xianList = AreaOpe.getTowns(shiList.get(position).getCode());
							// With counties, the county spinner is filled from xianList, and its
							// position indexes that list at send time.
							if (xianList != null && !xianList.isEmpty()) {
								xianAdapter = new ArrayAdapter<AreaBean>(
										GoodsSourcePublish.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < xianList.size(); i++) {
									xianAdapter.add(xianList.get(i));
								}
								xianSp.setAdapter(xianAdapter);
							} else {
								// No counties: the list becomes empty rather than null and the
								// spinner gets an empty adapter, so the send handler falls back to
								// the city code.
								xianList = new ArrayList<AreaBean>();
								xianAdapter = new ArrayAdapter<AreaBean>(
										GoodsSourcePublish.this,
										android.R.layout.simple_list_item_1);
								xianSp.setAdapter(xianAdapter);
								xianAdapter.notifyDataSetChanged();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 目的地
		shengAdapter2 = new ArrayAdapter<AreaBean>(this,
				android.R.layout.simple_list_item_1);
		shengList2 = AreaOpe.getProvinces();
		if (shengList2 != null && !shengList2.isEmpty()) {
			for (int i = 0; i < shengList2.size(); i++) {
				shengAdapter2.add(shengList2.get(i));
			}
		}
		shengSp2.setAdapter(shengAdapter2);
		shengSp2.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Cities for the destination province, looked up by its code.
				shiList2 = AreaOpe.getCits(shengList2.get(position).getCode());

				if (shiList2 != null && !shiList2.isEmpty()) {
					shiAdapter2 = new ArrayAdapter<AreaBean>(
							GoodsSourcePublish.this,
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList2.size(); i++) {
						shiAdapter2.add(shiList2.get(i));
					}
					shiSp2.setAdapter(shiAdapter2);
					shiSp2.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							xianList2 = AreaOpe
									.getTowns(shiList2.get(position).getCode());
							if (xianList2 != null && !xianList2.isEmpty()) {
								xianAdapter2 = new ArrayAdapter<AreaBean>(
										GoodsSourcePublish.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < xianList2.size(); i++) {
									xianAdapter2.add(xianList2.get(i));
								}
								xianSp2.setAdapter(xianAdapter2);
							} else {
								// No counties at the destination: an empty list and adapter, so
								// city2 falls back to the city code.
								xianList2 = new ArrayList<AreaBean>();
								xianAdapter2 = new ArrayAdapter<AreaBean>(
										GoodsSourcePublish.this,
										android.R.layout.simple_list_item_1);
								xianSp2.setAdapter(xianAdapter2);
								xianAdapter2.notifyDataSetChanged();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// 有定位数据且已登录时,按当前位置预选出发地
		if (AppContext.currentLocationCode != null
				&& AppContext.loginUser != null) {
			// from holds the province, city and county beans for the location code; "shi" and
			// "xian" are null-checked before use below.
			from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
			for (int i = 0; i < shengList.size(); i++) {
				if (shengList.get(i).getCode().equals(from.get("sheng").getCode())) {
					final int shengpostion = i;
					// The three selections are nested and delayed 100, 200 and 300 ms, so the
					// province is set first, then the city, then the county, about 600 ms after
					// initData. Each runnable rebuilds the adapter of the level below itself
					// before it chooses a position in it.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							shengSp.setSelection(shengpostion, true);
							System.out.println(from.get("sheng").getCode()
									+ "===============" + shengList.get(shengpostion).getName());
							// Reloads the cities for the matched province and rebuilds the city
							// adapter here, so the matching index found below points into the list
							// that is shown.
							shiList = AreaOpe.getCits(shengList.get(shengpostion).getCode());

							if (shiList != null && !shiList.isEmpty()) {
								shiAdapter = new ArrayAdapter<AreaBean>(
										GoodsSourcePublish.this,
										android.R.layout.simple_list_item_1);
								for (int j = 0; j < shiList.size(); j++) {
									shiAdapter.add(shiList.get(j));
								}
								shiSp.setAdapter(shiAdapter);
								for (int j = 0; j < shiList.size(); j++) {
									// Only a city whose code matches the location's city schedules
									// the next step; without a match, the county spinner is left
									// as it is.
									if (from.get("shi") != null && shiList.get(j).getCode().equals(from.get("shi").getCode())) {
										final int shipostion = j;
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												shiSp.setSelection(shipostion);
												// Loads the counties for the matched city and fills
												// the county spinner before searching it for the
												// location's county.
												xianList = AreaOpe.getTowns(shiList.get(shipostion).getCode());
												if (xianList != null && !xianList.isEmpty()) {
													xianAdapter = new ArrayAdapter<AreaBean>(GoodsSourcePublish.this,android.R.layout.simple_list_item_1);
													for (int k = 0; k < xianList.size(); k++) {
														xianAdapter.add(xianList.get(k));
													}
													xianSp.setAdapter(xianAdapter);
													xianAdapter.notifyDataSetChanged();
													
													// Searches the county list for the location's county
													// code; a match is selected after a further 300 ms.
													for (int k = 0; k < xianList.size(); k++) {
														if (from.get("xian") != null&& xianList.get(k).getCode().equals(from.get("xian").getCode())) {
															final int xianpostion = k;
															new Handler()
																	.postDelayed(
																			new Runnable() {
																				@Override
																				public void run() {
																					xianSp.setSelection(xianpostion,true);
																				}
																			}, 300);
															System.out.println(from.get("xian").getCode()+ "相同 ===============" + xianList.get(xianpostion).getName());
														}
													}
												}
											}
										}, 200);
										System.out.println(from.get("shi").getCode()+ "相同 ===============" + shiList.get(j).getName());
									}
								}
							
							}
						}
					}, 100);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
