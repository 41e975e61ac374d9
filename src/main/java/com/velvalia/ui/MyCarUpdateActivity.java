/*
 * Edits one of the user's vehicle listings and sends the changes to the server. onCreate takes the
 * car to edit from the intent extras and then builds the views before the data, because initData
 * fills and preselects spinners that initView has already looked up. initData fills the type,
 * length, shape, year and month spinners from fixed tables and chains the province, city and
 * county spinners through AreaOpe lookups. It then preselects every field from the car, using
 * delayed posts for the area spinners. The publish button maps the chosen labels back to codes and
 * posts them through uploadMethod, which reports the result and closes the screen on success.
 */
package com.velvalia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map.Entry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的车源详情
 * 
 */
@SuppressWarnings("deprecation")
public class MyCarUpdateActivity extends BaseActivity {
	/**
	 * The spinners for province, city and county are chained: choosing a province reloads the
	 * cities, and choosing a city reloads the counties.
	 */
	private Spinner carTypeSp, carLengthSp, carOutsiseSp, carByYearSp,
			carByMonthSp, carShengSp, carShiSp, carXianSp;
	/**
	 * picImg shows the car photo and also opens the picture picker when tapped; img is never
	 * assigned here.
	 */
	private ImageView img, picImg;
	private TextView carnoEt;
	private EditText carBankEt, carzaizhongEt, carShibieEt;

	private Context mContext;
	/**
	 * The decoded preview picture belongs to this activity and is recycled before it is replaced,
	 * so that only one decoded copy is held at a time.
	 */
	private Bitmap picBitmap;
	// 车辆类型
	private LinkedHashMap<String, String> carTypeList;
	private ArrayAdapter<String> carTypeAdapter, carLengthAdapter,
			carOwnAdapter, carOutsideAdapter, carByYearAdapter,
			carByMonthAdapter;
	private ArrayAdapter<AreaBean> carShengAdapter, carShiAdapter,
			carXianAdapter;
	/**
	 * These lists hold the area entries behind the adapters currently shown, so a spinner position
	 * indexes straight into them when the area code is read back.
	 */
	private List<AreaBean> shengList, shiList, xianList;
	/**
	 * The year and month labels are kept here so that preselection can find a stored date's
	 * position by matching its label.
	 */
	private List<String> carByYearListData, carByMonthListData;
	private String carAreacity;
	/**
	 * The car being edited, taken from the "selectMyCar" extra; when it is null the form stays at
	 * its defaults and no carid is sent.
	 */
	private Cars myCar;

	/**
	 * Like carTypeList, these map the code sent to the server to the label shown in the spinner,
	 * in display order.
	 */
	private LinkedHashMap<String, String> carLength,outSideList;

	private String reachAreacity, startcarAreacity;
	/**
	 * The area breakdown of the car's address, keyed "sheng", "shi" and "xian", is used only to
	 * preselect the three area spinners.
	 */
	private HashMap<String, AreaBean> from;

	NetImpl netImpl;
	HttpUtils http = new HttpUtils();
	/**
	 * This path is appended to AppContext.hostUrl to form the update endpoint.
	 */
	String url = "//CarSourceManagerAction.do";
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycar_update);
		// A picture is sent only when one is picked on this screen.
		AppContext.picPath = "";
		mContext = this;
		netImpl = NetImpl.getInstance();
		bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
		bitmapUtils.configDefaultBitmapConfig(Config.RGB_565);
		// The extras must carry a Cars under "selectMyCar" whenever they are present, because
		// myCar is dereferenced right after the cast.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			myCar = (Cars) bundle.get("selectMyCar");
			System.out.println("=====" + myCar.getAddress() + "   "+myCar.getCarbrand());
		} else {
			System.out.println("=======null selectMyCar");
		}
		// initView must run first: initData calls setAdapter and setSelection on the spinners it
		// looks up.
		initView();
		initData();
	}


	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one the photo tap passes to SelectPicActivity; the picker leaves
		// its result in AppContext.picPath and not in the returned intent.
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				Toast.makeText(mContext, String.valueOf(AppContext.picPath),
						Toast.LENGTH_LONG).show();
				// An empty or null path leaves the preview and its bitmap as they were.
				if (AppContext.picPath != null && !AppContext.picPath.equals("")) {
					if (picBitmap != null) {
						// The old preview is recycled before the new one is decoded, so the two
						// are never held together.
						picBitmap.recycle();
					}
					picBitmap = SelectPicActivity.decodeBitmap(AppContext.picPath);
					picImg.setImageBitmap(picBitmap);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 修改信息
	 * @param params
	 * @param uploadHost
	 */
	public void uploadMethod(RequestParams params, final String uploadHost) {
		// A POST to uploadHost with the given params; each outcome is reported on screen by the
		// callbacks.
		http.send(HttpMethod.POST, uploadHost, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						System.out.println("uploadHost" + uploadHost);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							// A reply with no "resultcode" throws JSONException and is reported
							// like a failed save.
							String resultcode = jo.getString("resultcode");
							System.out.println("add car result: "+responseInfo.result);
							// Result codes: 1 saved, -2 no such user, -3 member barred, -1 save
							// failed. Any other code gives the user no feedback; a reply that is
							// not JSON tells of the failure.
							if(resultcode.equals("1")){
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
								builder.setTitle("车辆修改成功!");
								builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										finish();
									}});
								// The dialog is shown before the reply is parsed into a car. The
								// activity only closes when the user presses OK. A screen already
								// left has no window for it, so shows none.
								if (!isFinishing())
									builder.create().show();
								Cars mCars = new Cars();
								// The first Cars instance is overwritten straight away; a parsed
								// car is shared through the static CarSourcePublish.step1Car, and
								// a null parse leaves that value unchanged.
								mCars = JsonParser.parserCar(responseInfo.result);
								if(mCars!=null){
									CarSourcePublish.step1Car = mCars;
								}
							}else if(resultcode.equals("-2")){
								Toast.makeText(mContext, "用户不存在", Toast.LENGTH_SHORT).show();
							}else if(resultcode.equals("-3")){
								Toast.makeText(mContext, "违规会员无法操作", Toast.LENGTH_SHORT).show();
							}else if(resultcode.equals("-1")){
								Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "修改车辆信息失败",Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network or HTTP errors give the same message as a reply that cannot be
						// parsed.
						Toast.makeText(mContext, "修改车辆信息失败",Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * 初始化View
	 */
	private void initView() {
		carTypeSp = (Spinner) findViewById(R.id.carTypeSp);
		carLengthSp = (Spinner) findViewById(R.id.carLengthSp);
		carOutsiseSp = (Spinner) findViewById(R.id.carOutsiseSp);
		carByYearSp = (Spinner) findViewById(R.id.carByYearSp);
		carByMonthSp = (Spinner) findViewById(R.id.carByMonthSp);
		carShengSp = (Spinner) findViewById(R.id.carShengSp);
		carShiSp = (Spinner) findViewById(R.id.carShiSp);
		carXianSp = (Spinner) findViewById(R.id.carXianSp);

		carnoEt = (TextView) findViewById(R.id.carnoEt);
		carBankEt = (EditText) findViewById(R.id.carBankEt);
		carzaizhongEt = (EditText) findViewById(R.id.carzaizhongEt);
		carShibieEt = (EditText) findViewById(R.id.carShibieEt);

		picImg = (ImageView) findViewById(R.id.picImg);

		findViewById(R.id.carPublishBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						
						// Each code stays null when no map entry's label equals the spinner's
						// selected text.
						String carType = null, carLengthstr = null, outsise = null;
						
						// Reverse lookup from the shown label to its code: choosing "双桥车" yields
						// "2". The scan goes on to the end, so a later entry with the same label
						// would win.
						Iterator<Entry<String, String>> iter = carTypeList
								.entrySet().iterator();
						while (iter.hasNext()) {
							Entry<String, String> entry = iter.next();
							if (entry.getValue().equals(
									carTypeSp.getSelectedItem().toString())) {
								carType = entry.getKey().toString();
							}
						}
						Iterator<Entry<String, String>> iter2 = carLength
								.entrySet().iterator();
						while (iter2.hasNext()) {
							Entry<String, String> entry = iter2.next();
							if (entry.getValue().equals(
									carLengthSp.getSelectedItem().toString())) {
								carLengthstr = entry.getKey().toString();
							}
						}

						// The county spinner is used when the chosen city has counties; otherwise
						// the city code is sent instead.
						if (xianList != null && !xianList.isEmpty()) {
							carAreacity = xianList
									.get(carXianSp.getSelectedItemPosition())
									.getCode();
						} else {
							// The round trip through Integer.parseInt drops leading zeros, so
							// "0371" is sent as "371"; a code that is not a number throws
							// NumberFormatException out of the click.
							carAreacity = String.valueOf(Integer.parseInt(shiList
									.get(carShiSp.getSelectedItemPosition())
									.getCode()));
						}
						
						// The year label loses its suffix through its first four characters and
						// the month label through its last character, so "2012年" and "3月" give
						// "2012-3-1".
						String buyDate = carByYearSp.getSelectedItem()
								.toString().substring(0, 4)
								+ "-"
								+ carByMonthSp
										.getSelectedItem()
										.toString()
										.substring(
												0,
												carByMonthSp
														.getSelectedItem()
														.toString().length() - 1)
								+ "-1";
						Iterator<Entry<String, String>> iter3 = outSideList
								.entrySet().iterator();
						while (iter3.hasNext()) {
							Entry<String, String> entry = iter3.next();
							if (entry.getValue().equals(
									carOutsiseSp.getSelectedItem().toString())) {
								outsise = entry.getKey().toString();
							}
						}
						String zaizhongStr = carzaizhongEt.getText().toString();
						String carno = carnoEt.getText().toString();
						
						// The plate number is checked before the load weight, so the user sees one
						// message at a time; nothing is sent until both are filled in.
						if (carno != null && carno.equals("")) {
							Toast.makeText(mContext, "请输入车牌号", Toast.LENGTH_SHORT).show();
						} else if (zaizhongStr != null && zaizhongStr.equals("")) {
							Toast.makeText(mContext, "请输入载重", Toast.LENGTH_SHORT).show();
						} else {
							RequestParams params = new RequestParams();
							params.addQueryStringParameter("method", "updateMyCar");
							//车辆上传图片
							if (new File(AppContext.picPath).exists()) {
								params.addBodyParameter("pic", new File(AppContext.picPath));
							}
							params.addQueryStringParameter("carno", carno);
							params.addQueryStringParameter("type", carType);
							params.addQueryStringParameter("length", carLengthstr);
							params.addQueryStringParameter("weight", zaizhongStr); 
							params.addQueryStringParameter("year", buyDate);
							params.addQueryStringParameter("address", carAreacity); // 区县的code，无区县时用城市的code
							params.addQueryStringParameter("outside", outsise);
							
							// AppContext.loginUser must be set, since the user's mid and userid
							// are read from it without a check.
							params.addQueryStringParameter("mid", AppContext.loginUser.getMid()+"");						
							params.addQueryStringParameter("userip", AppContext.remoteIP+"");
							params.addQueryStringParameter("userid", AppContext.loginUser.getUserid()+"");
							// carid identifies the listing to update and is added only when a car
							// was passed in.
							if(myCar!=null){
								params.addQueryStringParameter("carid", myCar.getCarid()+"");
							}
							uploadMethod(params, AppContext.hostUrl+url);
						}
					}
				});
		// 上传车辆图片
		findViewById(R.id.picImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The request code 2 here is the one onActivityResult checks.
				Intent intent = new Intent(mContext, SelectPicActivity.class);
				MyCarUpdateActivity.this.startActivityForResult(intent, 2);
			}
		});
		// 回退
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	
	/**
	 * 数据初始化
	 */
	private void initData() {
		// LinkedHashMap keeps insertion order, so the i-th entry matches spinner position i both
		// when the adapter is filled and when the car's stored value is preselected.
		carTypeList = new LinkedHashMap<String, String>();
		carTypeList.put("1", "单桥车");
		carTypeList.put("2", "双桥车");
		carTypeList.put("3", "前四后四");
		carTypeList.put("4", "后八轮");
		carTypeList.put("5", "前四后六");
		carTypeList.put("6", "前四后八");
		carTypeList.put("7", "半挂");
		carTypeList.put("8", "二托三");
		carTypeList.put("9", "三托三");
		carTypeList.put("10", "冷冻冷藏车");
		//外型
		outSideList = new LinkedHashMap<String, String>();
		outSideList.put("1", "栏板式");
		outSideList.put("2", "厢式");
		outSideList.put("3", "仓栅式");
		outSideList.put("4", "平板式");
		
		//车长
		carLength = new LinkedHashMap<String, String>();
		carLength.put("1", "5.2米以下");
		carLength.put("2", "5.2-6.8米");
		carLength.put("3", "6.8-9.6米");
		carLength.put("4", "9.6米");
		carLength.put("5", "12-14米");
		carLength.put("6", "14米以上");
		
		// The adapter takes the labels in map order; the codes stay in the map for the reverse
		// lookup on publish.
		carTypeAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1);
		Iterator<Entry<String, String>> iter = carTypeList.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, String> entry = iter.next();
			carTypeAdapter.add(entry.getValue().toString());
			
		}
		carTypeSp.setAdapter(carTypeAdapter);
		
		carOutsideAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
		
		Iterator<Entry<String, String>> iter2 = outSideList.entrySet().iterator();
		while (iter2.hasNext()) {
			Entry<String, String> entry = iter2.next();
			carOutsideAdapter.add(entry.getValue().toString());
			
		}
		carOutsiseSp.setAdapter(carOutsideAdapter);
		
		carLengthAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
		Iterator<Entry<String, String>> iter3 = carLength.entrySet().iterator();
		while (iter3.hasNext()) {
			Entry<String, String> entry = iter3.next();
			carLengthAdapter.add(entry.getValue().toString());
			
		}
	    carLengthSp.setAdapter(carLengthAdapter);
	

		// 购车日期
		carByYearListData = new ArrayList<String>();
		carByYearListData.add("2014年");
		carByYearListData.add("2013年");
		carByYearListData.add("2012年");
		carByYearListData.add("2011年");
		carByYearListData.add("2010年");
		carByYearListData.add("2009年");
		carByYearListData.add("2008年");
		carByYearListData.add("2007年");
		carByYearListData.add("2006年");
		carByYearListData.add("2005年");
		carByYearListData.add("2004年");

		carByYearAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < carByYearListData.size(); i++) {
			carByYearAdapter.add(carByYearListData.get(i) + "");
		}
		carByYearSp.setAdapter(carByYearAdapter);

		carByMonthListData = new ArrayList<String>();
		carByMonthListData.add("1月");
		carByMonthListData.add("2月");
		carByMonthListData.add("3月");
		carByMonthListData.add("4月");
		carByMonthListData.add("5月");
		carByMonthListData.add("6月");
		carByMonthListData.add("7月");
		carByMonthListData.add("8月");
		carByMonthListData.add("9月");
		carByMonthListData.add("10月");
		carByMonthListData.add("11月");
		carByMonthListData.add("12月");

		carByMonthAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_list_item_1);
		for (int i = 0; i < carByMonthListData.size(); i++) {
			carByMonthAdapter.add(carByMonthListData.get(i) + "");
		}
		carByMonthSp.setAdapter(carByMonthAdapter);

		carShengAdapter = new ArrayAdapter<AreaBean>(mContext,
				android.R.layout.simple_list_item_1);
		// The province spinner is filled once here. The city and county spinners get new adapters
		// whenever the level above changes.
		shengList = AreaOpe.getProvinces();
		if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				carShengAdapter.add(shengList.get(i));
			}
		}
		carShengSp.setAdapter(carShengAdapter);
		carShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The city list is reloaded for the chosen province, and a new adapter and city
				// listener are installed only when that province has cities.
				shiList = AreaOpe.getCits(shengList.get(arg2).getCode());
				
				if (shiList != null && !shiList.isEmpty()) {
					carShiAdapter = new ArrayAdapter<AreaBean>(mContext,
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList.size(); i++) {
						carShiAdapter.add(shiList.get(i));
					}
					carShiSp.setAdapter(carShiAdapter);
					carShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// The county list is reloaded for the chosen city.
							xianList = AreaOpe.getTowns(shiList.get(arg2).getCode());
							if (xianList != null && !xianList.isEmpty()) {
								carXianAdapter = new ArrayAdapter<AreaBean>(mContext, android.R.layout.simple_list_item_1);
								for (int i = 0; i < xianList.size(); i++) {
									carXianAdapter.add(xianList.get(i));
								}
								carXianSp.setAdapter(carXianAdapter);
							} else {
								// A city with no counties gets an empty list and an empty adapter,
								// so the publish click falls back to the city code.
								xianList = new ArrayList<AreaBean>();
								carXianAdapter = new ArrayAdapter<AreaBean>(mContext,android.R.layout.simple_list_item_1);
								carXianSp.setAdapter(carXianAdapter);
								carXianAdapter.notifyDataSetChanged();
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
		
		if(myCar!=null){
			// Prefill starts here: the plain fields are set first, then each table spinner is
			// selected by matching the car's stored code to a map key.
			carnoEt.setText(myCar.getCarno());
			carzaizhongEt.setText(myCar.getWeight());
			//车辆照片
			bitmapUtils.display(picImg, myCar.getFilepath());
			//车辆类型
			int myTypePositon = 0;
			Iterator<Entry<String, String>> myTypeiter = carTypeList.entrySet().iterator();
			while (myTypeiter.hasNext()) {
				Entry<String, String> entry = myTypeiter.next();
			    // The car's value is turned into a string before it is compared with the key, so a
			    // stored 3 selects "前四后四" at position 2.
			    if((myCar.getType()+"").equals(entry.getKey())){
			    	carTypeSp.setSelection(myTypePositon, true);
			    }
			    myTypePositon++;
			}
			//车长
			int myLengthPositon = 0;
			Iterator<Entry<String, String>> myLengthIter = carLength.entrySet().iterator();
			while (myLengthIter.hasNext()) {
				Entry<String, String> entry = myLengthIter.next();
			    if((myCar.getLength()+"").equals(entry.getKey())){
			    	carLengthSp.setSelection(myLengthPositon, true);
			    }
			    myLengthPositon++;
			}
			//外型
			int myOutsidePositon = 0;
			Iterator<Entry<String, String>> myOutsideIter = outSideList.entrySet().iterator();
			while (myOutsideIter.hasNext()) {
				Entry<String, String> entry = myOutsideIter.next();
			    if((myCar.getOutside()+"").equals(entry.getKey())){
			    	carOutsiseSp.setSelection(myOutsidePositon, true);
			    }
			    myOutsidePositon++;
			}
			//购车日期
			String[] dateStrArray = myCar.getYears().split("-");
			if(dateStrArray!=null){
				for (int i = 0; i < carByYearListData.size(); i++) {
					if ( (carByYearListData.get(i)).equals( dateStrArray[0]+"年") ) {
						carByYearSp.setSelection(i);
					}
				}
				for (int i = 0; i < carByMonthListData.size(); i++) {
					if ( (carByMonthListData.get(i)).equals( dateStrArray[1]+"月") ) {
						carByMonthSp.setSelection(i);
					}
				}
			}
			//城市车辆
			from = AreaOpe.GetAreaDetail(myCar.getAddress());
			for (int i = 0; i < shengList.size(); i++) {
				if ((shengList.get(i).getCode()).equals(from.get("sheng").getCode())) {
					final int shengpostion = i;
					// The area prefill runs through nested delayed posts, so each spinner is
					// selected only after its adapter is in place. The province is set after 50
					// ms, the city about 100 ms after that and the county 500 ms after the city,
					// so the county is selected about 650 ms after the start.
					new Handler().postDelayed(new Runnable() {  
				        public void run() {
				        	carShengSp.setSelection(shengpostion, true);
							System.out.println(from.get("sheng").getCode()+"==============="+shengList.get(shengpostion).getName());
							// The city adapter is rebuilt here for the matched province, so the
							// city position below indexes into this list and not one left by the
							// listener.
							shiList = AreaOpe.getCits(shengList.get(shengpostion).getCode());
							if (shiList != null && !shiList.isEmpty()) {
								carShiAdapter = new ArrayAdapter<AreaBean>(mContext, android.R.layout.simple_list_item_1);
								for (int j= 0; j< shiList.size(); j++) {
									carShiAdapter.add(shiList.get(j));
								}
								carShiSp.setAdapter(carShiAdapter);
								for (int j= 0; j< shiList.size(); j++) {
									if(from.get("shi")!=null&&(shiList.get(j).getCode()).equals(from.get("shi").getCode())){
										final int shipostion = j;
										new Handler().postDelayed(new Runnable() {  
									        public void run() {
									        	// false selects without animation; the county list
									        	// is then rebuilt for that city in the same step.
									        	carShiSp.setSelection(shipostion, false);
												
												//区县车辆
												xianList = AreaOpe.getTowns(shiList.get(shipostion).getCode());
												if (xianList != null && !xianList.isEmpty()) {
													carXianAdapter = new ArrayAdapter<AreaBean>(mContext, android.R.layout.simple_list_item_1);
													for (int k = 0; k < xianList.size(); k++) {
														carXianAdapter.add(xianList.get(k));
													}
													carXianSp.setAdapter(carXianAdapter);
													carXianAdapter.notifyDataSetChanged();
													for (int k = 0; k < xianList.size(); k++) {
														if(from.get("xian")!=null&&(xianList.get(k).getCode()).equals(from.get("xian").getCode())){
															final int xianpostion = k;
															new Handler().postDelayed(new Runnable() {  
														        public void run() {
														        	// The county position was found in the xianList
														        	// built just before this post.
														        	carXianSp.setSelection(xianpostion, false);
																	carXianAdapter.notifyDataSetChanged();
																	System.out.println(carXianSp.getSelectedItemPosition()+carXianSp.getSelectedItem().toString());
														        }  
														   }, 500);
															
															System.out.println(from.get("xian").getCode()+"相同 ==============="+xianList.get(k).getName());
														}
													}
												}
									        }  
									   }, 100);
										System.out.println(from.get("shi").getCode()+"相同 ==============="+shiList.get(j).getName());
									}
								}
								
							}
							
				        }  
				   }, 50);

				}
			}
		}
	}

}
