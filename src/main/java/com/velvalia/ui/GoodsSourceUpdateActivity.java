/*
 * Edits an existing goods source record passed in the starting intent and posts the changed fields
 * to the server. onCreate reads the GoodsSource, then initView fills the text fields and picture
 * and wires the picture, back and send buttons, and initData builds the validity spinner, the
 * two-level category spinners and two cascading province/city/county chains, then restores the
 * record's stored choices with delayed posts. Spinner listeners write the shared list fields and
 * validdateStr, and the send handler reads them back with the spinners' current positions, so each
 * list must match the adapter its spinner holds. A picture picked through SelectPicActivity
 * arrives in onActivityResult and is attached to the same request.
 */
package com.velvalia.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalia.application.AppContext;
import com.velvalia.mode.ArcTypeBean;
import com.velvalia.mode.ArcTypeUtil;
import com.velvalia.mode.GoodsSource;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;
import com.velvalia.utils.BitmapUtil;
import com.velvalia.views.CustomProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodsSourceUpdateActivity extends BaseActivity {

	/**
	 * The spinners without a suffix chain the place of departure (province, city, county) and the
	 * ones ending in 2 the destination; each chain has its own list and adapter fields below.
	 */
	private Spinner goodsType1Sp, goodsType2Sp, shengSp, shiSp, xianSp,
			shengSp2, shiSp2, xianSp2;
	private EditText weightEt, volumeEt, priceEt, askEt;
	private Spinner validateTimeSp;
	/**
	 * Display labels only; the selected index, not the text, decides the day offset in the
	 * validity listener.
	 */
	private List<String> validateTimeListData;
	private ArrayAdapter<String> validateTimeAdapter;
	/**
	 * The picture chosen through SelectPicActivity; the previous bitmap is recycled before
	 * replacement, and when set it is saved to a file and uploaded on send.
	 */
	private Bitmap picBitmap;
	private ImageView picImg;
	private TextView takepicTv;
	private List<String> goodsType1ListData;
	private ArrayAdapter<String> goodsType1Adapter;
	/**
	 * Second-level categories for the current top-level choice; the adapter holds only the names,
	 * while send reads getId of the entry at the selected index for typeid.
	 */
	private List<ArcTypeBean> goodsType2ListData;
	private ArrayAdapter<String> goodsType2Adapter;

	private CustomProgressDialog customProgressDialog;
	/**
	 * Departure area lists; shiList and xianList are replaced by the listeners each time the
	 * parent selection changes, at the same moment as their adapters, so their indexes line up
	 * with the spinner positions.
	 */
	private List<AreaOpe.AreaBean> shengList;
	private ArrayAdapter<AreaOpe.AreaBean> shengAdapter;
	private List<AreaOpe.AreaBean> shiList;
	private ArrayAdapter<AreaOpe.AreaBean> shiAdapter;
	/**
	 * Set to an empty list when a city has no counties, which makes the send handler fall back to
	 * the city code.
	 */
	private List<AreaOpe.AreaBean> xianList;
	private ArrayAdapter<AreaOpe.AreaBean> xianAdapter;
	private List<AreaOpe.AreaBean> shengList2;
	private ArrayAdapter<AreaOpe.AreaBean> shengAdapter2;
	private List<AreaOpe.AreaBean> shiList2;
	private ArrayAdapter<AreaOpe.AreaBean> shiAdapter2;
	private List<AreaOpe.AreaBean> xianList2;
	private ArrayAdapter<AreaOpe.AreaBean> xianAdapter2;

	/**
	 * Relative path appended to AppContext.hostUrl for the update request.
	 */
	String url = "GoodsSourceManagerAction.do";
	/**
	 * Expiry time in seconds as a decimal string, written by the validity listener; it stays empty
	 * until the spinner reports a selection.
	 */
	private String validdateStr = "";// 有效期
	/**
	 * Sent as fromwhere: the selected county code, or the city code when the city has no counties.
	 */
	private String city;// 起运地县级
	/**
	 * Sent as towhere, chosen the same way from the destination chain.
	 */
	private String city2;// 目的地县级
	private BitmapUtils bitmapUtils;
	/**
	 * Record being edited; when it is null the form starts empty and no stored selections are
	 * restored.
	 */
	GoodsSource goods;
	/**
	 * Area breakdown of the record's departure code, read by the delayed restoration runnables
	 * under the keys "sheng", "shi" and "xian".
	 */
	HashMap<String, AreaBean> from;
	HashMap<String, AreaBean> to;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// goods must be read before initView and initData, since both check it to pre-fill fields
		// and restore selections.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_goodsource_update);
		bitmapUtils = new BitmapUtils(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Reads the record the caller stored under the key "selectGoodsSource".
			goods = (GoodsSource) bundle.get("selectGoodsSource");
			System.out.println("=====" + goods.getAid() + "   "
					+ goods.getBody());
		} else {
			System.out.println("=======null good");
		}
		initView();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one used when the take-picture text launches SelectPicActivity;
		// the picture is decoded from the path left in AppContext.picPath.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				// Recycling frees the old bitmap's pixels before the field is pointed at the new
				// one.
				if (picBitmap != null)
					picBitmap.recycle();
				picBitmap = SelectPicActivity
						.decodeBitmap(AppContext.picPath);
				picImg.setImageBitmap(picBitmap);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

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
		if (goods != null) {
			// Numeric values become text by concatenation with "".
			weightEt.setText(goods.getWeight() + "");
			volumeEt.setText(goods.getVolume() + "");
			priceEt.setText(goods.getTariffs() + "");
			askEt.setText(goods.getBody() + "");
			// 图片加载
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
			// Both loading and failure show no_pic; RGB_565 stores two bytes per pixel instead of
			// four.
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(picImg, goods.getFilepath()); // 加载图片
		}
		findViewById(R.id.takePicTv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cleared before launching so the path read in onActivityResult comes from
						// this pick.
						AppContext.picPath = "";
						Intent intent = new Intent(GoodsSourceUpdateActivity.this, SelectPicActivity.class);
						startActivityForResult(intent, 2);
					}
				});
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		findViewById(R.id.goodsSendBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Weight and price are required; volume and the request text may be sent
						// empty.
						final String weightStr = weightEt.getText().toString();
						final String volumeStr = volumeEt.getText().toString();
						final String priceStr = priceEt.getText().toString();
						String askStr = askEt.getText().toString();
						if(weightStr==null||weightStr.equals("")){
							Toast.makeText(GoodsSourceUpdateActivity.this, "请输入重量", Toast.LENGTH_SHORT).show();
							return;
						}
						if(priceStr==null||priceStr.equals("")){
							Toast.makeText(GoodsSourceUpdateActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
							return;
						}
						// Province and city codes are parsed to int; the city number, turned back
						// into text, is the county fallback below.
						int sheng1 = Integer.parseInt(shengList.get(shengSp.getSelectedItemPosition()).getCode());
						int shi1 = Integer.parseInt(shiList.get(shiSp.getSelectedItemPosition()).getCode());

						// The county list is empty after a city without counties, because that
						// listener then stores an empty list.
						if(xianList!=null &&!xianList.isEmpty()){
							city = xianList.get(xianSp.getSelectedItemPosition()).getCode();
						}else{
							city = shi1+"";
						}
						
						// Same selection and fallback for the destination chain.
						int sheng2 = Integer.parseInt(shengList2.get(shengSp2.getSelectedItemPosition()).getCode());
						int shi2 = Integer.parseInt(shiList2.get(shiSp2.getSelectedItemPosition()).getCode());

						if(xianList2!=null &&!xianList2.isEmpty()){
							city2 = xianList2.get(xianSp2.getSelectedItemPosition()).getCode();
						}else{
							city2 = shi2+"";
						}
						
						RequestParams params = new RequestParams();
						params.addQueryStringParameter("method",
								"updateGoodsSource");
						// hid identifies the record being updated, so this handler relies on goods
						// having been passed in.
						params.addQueryStringParameter("hid",
								goods.getHid() + "");
						// reid is the id AppContext maps from the selected top-level category
						// name; typeid is the id of the selected second-level entry.
						params.addQueryStringParameter(
								"reid",
								AppContext.getGoodsTopTypeReid(goodsType1ListData
										.get(goodsType1Sp
												.getSelectedItemPosition()))
										+ "");
						params.addQueryStringParameter("typeid",
								goodsType2ListData.get(goodsType2Sp
										.getSelectedItemPosition()).getId());
						params.addQueryStringParameter("fromwhere", city);
						// The detailed address fields are always sent empty from this screen.
						params.addQueryStringParameter("moreaddress", "");
						params.addQueryStringParameter("towhere", city2);
						params.addQueryStringParameter("moreaddress2", "");
						params.addQueryStringParameter("weight", weightStr);
						params.addQueryStringParameter("volume", volumeStr);
						params.addQueryStringParameter("validdate", validdateStr);
						// Current time in seconds: the millisecond string loses its last three
						// digits, so a 13-digit value becomes 10 digits.
						params.addQueryStringParameter("senddate",(System.currentTimeMillis() + "").substring(0, (System.currentTimeMillis() + "").length() - 3));
						// These user fields are read from AppContext.loginUser, which must be set
						// before the button is pressed.
						params.addQueryStringParameter("mid", AppContext.loginUser.getMid()+ "");
						params.addQueryStringParameter("postname", AppContext.loginUser.getUname() + "");
						params.addQueryStringParameter("posttel", AppContext.loginUser.getPhone() + "");
						params.addQueryStringParameter("userip", AppContext.remoteIP + "");
						params.addQueryStringParameter("userid", AppContext.loginUser.getUserid() + "");
						params.addQueryStringParameter("body", askStr);
						params.addQueryStringParameter("tariffs", priceStr);
						
						// Without a known location both coordinates are sent as "0".
						if(AppContext.currentLocation!=null){
							params.addQueryStringParameter("longitude", AppContext.currentLocation.getLongitude() + "");
							params.addQueryStringParameter("latitude", AppContext.currentLocation.getLatitude() + "");
							System.out.println("longitude"+AppContext.currentLocation.getLongitude()+"latitude"+ AppContext.currentLocation.getLatitude());
						}else{
							params.addQueryStringParameter("longitude", "0");
							params.addQueryStringParameter("latitude", "0");
						}
						

						// 上传图片
						if (picBitmap != null) {
							// The bitmap is written to a file by BitmapUtil and sent as the "pic"
							// body part; if saving returns null the update goes without a picture.
							File picFile = BitmapUtil.saveBitmapFile(picBitmap);
							if (picFile != null) {
								params.addBodyParameter("pic", picFile);
							}
						}
						// Query and body parameters go in one POST to hostUrl plus url; the
						// callback methods report its progress.
						HttpUtils http = new HttpUtils();
						http.send(
								HttpRequest.HttpMethod.POST,
								AppContext.hostUrl + url,
								params,
								new RequestCallBack<String>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										// The progress dialog is created in onStart, which runs
										// before this callback.
										customProgressDialog.dismiss();
										System.out.println("++++++++ faild"
												+ arg1 + arg0.toString());
									}

									@Override
									public void onStart() {
										// A new dialog is built for each request and cannot be
										// dismissed by touching outside it.
										customProgressDialog = CustomProgressDialog
												.createDialog(GoodsSourceUpdateActivity.this);
										customProgressDialog
												.setCanceledOnTouchOutside(false);
										customProgressDialog.show();
										super.onStart();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> arg0) {
										// Any response counts as success here; the result text is
										// only printed before confirming.
										customProgressDialog.dismiss();
										System.out.println("++++++++ success"
												+ arg0.result.toString());
										AlertDialog.Builder builder = new Builder(
												GoodsSourceUpdateActivity.this);
										builder.setTitle("货源修改成功!");
										builder.setPositiveButton(
												"确定",
												new OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// Confirming closes the screen and returns to the
														// caller.
														finish();
													}
												});
										builder.create().show();
									}
								});
					}
				});
	}

	/**
	 * The lists are filled before the final block, which searches goodsType1ListData, shengList
	 * and shengList2 for the record's stored values.
	 */
	private void initData() {
		// 有效期下拉框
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
		validateTimeSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Each position adds a whole number of days to now; e.g. position 3 adds
				// 7*24*60*60*1000 = 604,800,000 ms.
				if (arg2 == 0) {
					// The sum's decimal string is cut to the length of the current millisecond
					// string minus three, dropping the last three digits to give seconds.
					validdateStr = ((System.currentTimeMillis() + 1 * 24 * 60 * 60
							* 1000)
							+ "").substring(
									0,
									(System.currentTimeMillis() + "").length() - 3);

				} else if (arg2 == 1) {
					validdateStr = ((System.currentTimeMillis() + 2 * 24 * 60 * 60
							* 1000)
							+ "").substring(
									0,
									(System.currentTimeMillis() + "").length() - 3);
				} else if (arg2 == 2) {
					validdateStr = ((System.currentTimeMillis() + 3 * 24 * 60 * 60
							* 1000)
							+ "").substring(
									0,
									(System.currentTimeMillis() + "").length() - 3);
				} else if (arg2 == 3) {
					validdateStr = ((System.currentTimeMillis() + 7 * 24 * 60 * 60
							* 1000)
							+ "").substring(
									0,
									(System.currentTimeMillis() + "").length() - 3);
				} else if (arg2 == 4) {
					validdateStr = ((System.currentTimeMillis() + 15 * 24 * 60 * 60
							* 1000)
							+ "").substring(
									0,
									(System.currentTimeMillis() + "").length() - 3);
				} else if (arg2 == 5) {
					// 30 days is 2,592,000,000 ms, past int's maximum of 2,147,483,647, so 30L
					// makes this product long; the shorter spans fit in int (15 days is
					// 1,296,000,000).
					validdateStr = ((System.currentTimeMillis() + 30L * 24 * 60 * 60
							* 1000)
							+ "").substring(
									0,
									(System.currentTimeMillis() + "").length() - 3);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// The order must match the position branches in the listener below and in the restoration
		// block, which map index 0 to getGuaguos through index 5 to getQitas.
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
				// A fresh adapter each time replaces the second-level list, which puts the
				// second-level spinner back on its first entry.
				goodsType2Adapter = new ArrayAdapter<String>(
						GoodsSourceUpdateActivity.this,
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

		// Both chains load the province list from AreaOpe but keep separate lists and adapters, so
		// the two selections do not affect each other.
		shengAdapter = new ArrayAdapter<AreaOpe.AreaBean>(this,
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
				// Each province change reloads its cities and attaches a new city listener; when
				// the province has no cities, the city spinner keeps its previous adapter while
				// shiList holds the new empty result.
				shiList = AreaOpe.getCits(shengList.get(position).getCode());
				if (shiList != null && !shiList.isEmpty()) {
					shiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(
							GoodsSourceUpdateActivity.this,
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList.size(); i++) {
						shiAdapter.add(shiList.get(i));
					}
					shiSp.setAdapter(shiAdapter);
					shiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Each city change reloads its counties by the city's code.
							xianList = AreaOpe.getTowns(shiList.get(position)
									.getCode());
							if (xianList != null && !xianList.isEmpty()) {
								xianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(
										GoodsSourceUpdateActivity.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < xianList.size(); i++) {
									xianAdapter.add(xianList.get(i));
								}
								xianSp.setAdapter(xianAdapter);
							} else {
								// An empty list and empty adapter clear the county spinner, so
								// send falls back to the city code.
								xianList = new ArrayList<AreaBean>();
								xianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(
										GoodsSourceUpdateActivity.this,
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

		// The destination chain mirrors the departure chain field for field.
		shengAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(this,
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
				shiList2 = AreaOpe.getCits(shengList2.get(position).getCode());
				if (shiList2 != null && !shiList2.isEmpty()) {
					shiAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(
							GoodsSourceUpdateActivity.this,
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList2.size(); i++) {
						shiAdapter2.add(shiList2.get(i));
					}
					shiSp2.setAdapter(shiAdapter2);
					shiSp2.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							xianList2 = AreaOpe.getTowns(shiList2.get(position)
									.getCode());
							if (xianList2 != null && !xianList2.isEmpty()) {
								xianAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(
										GoodsSourceUpdateActivity.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < xianList2.size(); i++) {
									xianAdapter2.add(xianList2.get(i));
								}
								xianSp2.setAdapter(xianAdapter2);
							} else {
								xianList2 = new ArrayList<AreaBean>();
								xianAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(
										GoodsSourceUpdateActivity.this,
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

		if (goods != null) {// 该货源有值
			// AppContext maps the stored reid back to a top-level name, which is matched by text
			// against goodsType1ListData.
			String goodtype = AppContext.getGoodsTopType(goods.getReid());
			for (int i = 0; i < goodsType1ListData.size(); i++) {// 设置一级类型选择
				if (goodsType1ListData.get(i).equals(goodtype)) {
					// The top-level listener will also fire for this selection and rebuild the
					// second-level adapter; the list is built here as well so the stored typeid
					// can be searched now.
					goodsType1Sp.setSelection(i);
					goodsType2Adapter = new ArrayAdapter<String>(this,
							android.R.layout.simple_list_item_1);
					if (i == 0) {
						goodsType2ListData = ArcTypeUtil.getGuaguos();
					} else if (i == 1) {
						goodsType2ListData = ArcTypeUtil.getShucais();
					} else if (i == 2) {
						goodsType2ListData = ArcTypeUtil.getLiangyous();
					} else if (i == 3) {
						goodsType2ListData = ArcTypeUtil.getChuqins();
					} else if (i == 4) {
						goodsType2ListData = ArcTypeUtil.getNongzi();
					} else if (i == 5) {
						goodsType2ListData = ArcTypeUtil.getQitas();
					}
					for (int j = 0; j < goodsType2ListData.size(); j++) {
						goodsType2Adapter.add(goodsType2ListData.get(j)
								.getName());
					}
					goodsType2Sp.setAdapter(goodsType2Adapter);
					goodsType2Adapter.notifyDataSetChanged();

					for (int j = 0; j < goodsType2ListData.size(); j++) {// 设置二级类型选择
						if (goodsType2ListData.get(j).getId()
								.equals(goods.getTypeid() + "")) {
							// The 100 ms delayed call reapplies this index after the top-level
							// listener's rebuild has put the second-level spinner back on its
							// first entry.
							goodsType2Sp.setSelection(j,true);
							// Kept in a field because the runnable cannot capture the changing
							// loop variable j.
							postion = j;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								public void run() {
									goodsType2Sp.setSelection(postion);
								}
							}, 100);
							System.out
									.println("===============有相同typeid   postion:"
											+ j
											+ "  "
											+ goodsType2Sp
													.getSelectedItemPosition());
						}
					}

				}
			}
			// In these maps "shi" and "xian" may be null, which the inner loops check; "sheng" is
			// read without a check.
			from = AreaOpe.GetAreaDetail(goods.getFromwhere());
			to = AreaOpe.GetAreaDetail(goods.getTowhere());
			// Restoration is staged: province after 100 ms, city 200 ms after that, county 300 ms
			// after that, so each listener rebuild triggered by the previous step has run before
			// the next stored position is applied.
			for (int i = 0; i < shengList.size(); i++) {
				if (shengList.get(i).getCode().equals(from.get("sheng").getCode())) {
					final int shengpostion = i;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							shengSp.setSelection(shengpostion, true);
							System.out.println(from.get("sheng").getCode()+"===============" + shengList.get(shengpostion).getName());
							// The cities are reloaded here rather than left to the province
							// listener, so the stored city can be searched and selected in the
							// same step.
							shiList = AreaOpe.getCits(shengList.get(shengpostion).getCode());
							if (shiList != null && !shiList.isEmpty()) {
								shiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(
										GoodsSourceUpdateActivity.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < shiList.size(); i++) {
									shiAdapter.add(shiList.get(i));
								}
								shiSp.setAdapter(shiAdapter);
								for (int i = 0; i < shiList.size(); i++) {
									if (from.get("shi") != null&& shiList.get(i).getCode().equals(from.get("shi").getCode())) {
										final int shipostion = i;
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												shiSp.setSelection(shipostion);
												// The counties are reloaded the same way so the
												// stored county can be searched before its delayed
												// selection.
												xianList = AreaOpe.getTowns(shiList.get(shipostion).getCode());
												if (xianList != null &&
														!xianList.isEmpty()) {
													xianAdapter = new
															ArrayAdapter<AreaOpe.AreaBean>(GoodsSourceUpdateActivity.this,
															android.R.layout.simple_list_item_1);
													for (int k = 0; k < xianList.size(); k++) {
														xianAdapter.add(xianList.get(k));
													}
													xianSp.setAdapter(xianAdapter);
													xianAdapter.notifyDataSetChanged();
													for (int k = 0; k < xianList.size(); k++) {
														if (from.get("xian") != null &&xianList.get(k).getCode().equals(from.get("xian").getCode())) {
															final int xianpostion = k;
															Handler handler = new Handler();
															handler.postDelayed(new Runnable() {
																public void run() {
																	// Passing true animates the spinner to the restored
																	// county.
																	xianSp.setSelection(xianpostion,true);
																}
															}, 300);
															System.out.println(from.get("xian").getCode()
																	+ "相同 ==============="
																	+ xianList.get(k).getName());
														}
													}
												}
											}
										}, 200);
										System.out.println(from.get("shi").getCode()
												+ "相同 ===============" + shiList.get(i).getName());
									}
								}
							}
						}
					}, 100);
				}
			}
			// The destination chain is restored with the same staged delays from the "to" map.
			for (int i = 0; i < shengList2.size(); i++) {
				if (shengList2.get(i).getCode().equals(to.get("sheng").getCode())) {
					final int shengpostion = i;
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							shengSp2.setSelection(shengpostion, true);
							System.out.println(to.get("sheng").getCode()+"===============" + shengList2.get(shengpostion).getName());
							shiList2 = AreaOpe.getCits(shengList2.get(shengpostion).getCode());
							if (shiList2 != null && !shiList2.isEmpty()) {
								shiAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(
										GoodsSourceUpdateActivity.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < shiList2.size(); i++) {
									shiAdapter2.add(shiList2.get(i));
								}
								shiSp2.setAdapter(shiAdapter2);
								for (int i = 0; i < shiList2.size(); i++) {
									if (to.get("shi") != null&& shiList2.get(i).getCode().equals(to.get("shi").getCode())) {
										final int shipostion = i;
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												shiSp2.setSelection(shipostion);
												// Destination counties are reloaded here so the
												// stored county can be found.
												xianList2 = AreaOpe.getTowns(shiList2.get(shipostion).getCode());
												if (xianList2 != null &&
														!xianList2.isEmpty()) {
													xianAdapter2 = new
															ArrayAdapter<AreaOpe.AreaBean>(GoodsSourceUpdateActivity.this,
															android.R.layout.simple_list_item_1);
													for (int k = 0; k < xianList2.size(); k++) {
														xianAdapter2.add(xianList2.get(k));
													}
													xianSp2.setAdapter(xianAdapter2);
													xianAdapter2.notifyDataSetChanged();
													for (int k = 0; k < xianList2.size(); k++) {
														if (to.get("xian") != null &&xianList2.get(k).getCode().equals(to.get("xian").getCode())) {
															final int xianpostion = k;
															Handler handler = new Handler();
															handler.postDelayed(new Runnable() {
																public void run() {
																	xianSp2.setSelection(xianpostion,true);
																}
															}, 300);
														}
													}
												}
											}
										}, 200);
										System.out.println(to.get("shi").getCode()
												+ "相同 ===============" + shiList2.get(i).getName());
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
	 * Index of the record's second-level category, read by the delayed runnable in initData.
	 */
	int postion;


}
