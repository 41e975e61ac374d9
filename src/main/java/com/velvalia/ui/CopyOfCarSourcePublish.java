/*
 * Android form that collects a truck listing (type, length, body style, purchase year and month,
 * its own area, start and destination areas, contact details, a photo and a departure time) and
 * POSTs it to the server with the xUtils HttpUtils client. onCreate runs initView, which binds the
 * widgets and click handlers, and then initData, which fills the fixed-choice spinners from
 * code-to-label maps and wires three cascading province/city/county spinner groups to AreaOpe
 * lookups. Picking a photo or a date starts another activity, and onActivityResult stores the
 * returned picture or time in fields that the publish handler reads later. The publish handler
 * maps each selected label back to its code, checks three required fields, builds RequestParams
 * and passes them to uploadMethod, which reports the server's result code in a toast. When a
 * current location code and a logged-in user exist, delayed Handler posts preselect the
 * vehicle-area and start-area spinners.
 */
package com.velvalia.ui;

import android.content.Intent;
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
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalia.application.AppContext;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyOfCarSourcePublish extends BaseActivity {
	/**
	 * The carSheng/Shi/Xian spinners pick the vehicle's own area, startcar* the start area and
	 * reach* the destination. Each of these three groups cascades province, then city, then
	 * county.
	 */
	private Spinner carTypeSp,carLengthSp,carOutsiseSp,carByYearSp,carByMonthSp,carShengSp,carShiSp,carXianSp,startcarShengSp,startcarShiSp,startcarXianSp,reachXianSp,reachShengSp,reachShiSp,carOwnSp;
	private EditText carnoEt,contactEt,carzaizhongEt,carShibieEt,contactPhoneEt,carBankEt;
	private EditText askEt;
	private TextView startTimeEt;
	/**
	 * The departure time returned by the date picker under the "time" extra. It stays "" until a
	 * date is picked, and the publish handler refuses to send while it is empty.
	 */
	private String fromDateStr="";
	/**
	 * Display form of the picked date, shown in startTimeEt only. It is never sent.
	 */
	private String dateStr="";
	private ImageView img;
	private RadioButton coldRadioYes,carstatusRadiostart;
	/**
	 * Each AreaBean list backs the spinner of the same group and level, and spinner positions
	 * index straight into it. A list and its adapter must therefore be filled in the same order,
	 * or a selected position would resolve to another area's code.
	 */
	private List<AreaOpe.AreaBean> shengList;
	private List<AreaOpe.AreaBean> shiList;
	private List<AreaOpe.AreaBean> xianList;
	private List<AreaOpe.AreaBean> startshengList;
	private List<AreaOpe.AreaBean> startshiList;
	private List<AreaOpe.AreaBean> startxianList;
	private List<AreaOpe.AreaBean> reachshengList;
	private List<AreaOpe.AreaBean> reachshiList;
	private List<AreaOpe.AreaBean> reachxianList;
	private ArrayAdapter<AreaBean> carShiAdapter;
	private ArrayAdapter<AreaBean> carXianAdapter;
	private ArrayAdapter<AreaBean> carShengAdapter;
	private ArrayAdapter<String> carByMonthAdapter;
	private ArrayAdapter<String>  carByYearAdapter;
	private ArrayAdapter<AreaBean> startcarShengAdapter;
	private ArrayAdapter<AreaBean> startcarShiAdapter;
	private ArrayAdapter<AreaBean> startcarXianAdapter;
	private ArrayAdapter<AreaBean> reachXianAdapter;
	private ArrayAdapter<AreaBean> reachShengAdapter;
	private ArrayAdapter<AreaBean> reachShiAdapter;
	private ArrayAdapter<String> carTypeAdapter;
	private ArrayAdapter<String> carOutsideAdapter;
	private ArrayAdapter<String> carLengthAdapter;
	private ArrayAdapter<String> carOwnAdapter;
	/**
	 * The area code sent for each location: the county code when that group has counties,
	 * otherwise the city code. These fields are set only when publish is clicked.
	 */
	private String carAreacity;
	private String startcarAreacity;
	private String reachAreacity;
	/**
	 * One client instance is shared by every upload this activity sends.
	 */
	HttpUtils http = new HttpUtils();
	private ImageView picImg ;
    private Bitmap picBitmap;
	/**
	 * Relative action path, appended to AppContext.hostUrl when the request is sent.
	 */
	String url="//CarSourceManagerAction.do";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carsource_publish);
		// initView must run before initData, because initData calls setAdapter on spinners that
		// initView looks up.
		initView();
		initData();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the photo picker started from picImg, and 3 is the date picker started
		// from fromTimelayout.
		if (resultCode == RESULT_OK&&requestCode == 2) {
			Toast.makeText(this, AppContext.picPath+"", Toast.LENGTH_LONG).show();
            // The previous bitmap is recycled before the new one is decoded so that its pixel
            // memory is released. After this point only the new bitmap is shown in picImg.
            if (picBitmap!=null) {
                picBitmap.recycle();
            }
            // The picker leaves its result in the shared AppContext.picPath rather than in the
            // Intent, so data is not read for this request.
            picBitmap = SelectPicActivity.decodeBitmap(AppContext.picPath);
            picImg.setImageBitmap(picBitmap);
		 } else if (resultCode == RESULT_OK&&requestCode == 3&&data!=null) {
			System.out.println(data.getStringExtra("time"));
			fromDateStr = data.getStringExtra("time");
			dateStr = data.getStringExtra("date");
			startTimeEt.setText(dateStr);
		 }
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Sends params as a multipart or form POST to uploadHost and reports the outcome in toasts.
	 * Nothing is retried, and the form is left as it is whatever the result.
	 */
	public void uploadMethod(RequestParams params,String uploadHost){
		http.send(HttpRequest.HttpMethod.POST, uploadHost,params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response must be a JSON object whose "resultcode" is a string. A missing key
				// or a body that is not JSON raises JSONException, which is only printed, so the
				// user sees no message.
				try {
					JSONObject object=new JSONObject(responseInfo.result);
					String resultcode=object.getString("resultcode");
					// Codes are compared as text: "1" is success, and "-2" (no such user), "-3"
					// (account barred from this action) and "-1" (save failed) are refusals. Any
					// other code shows nothing.
					if (resultcode.equals("1")) {
						Toast.makeText(CopyOfCarSourcePublish.this, "车源发布成功", Toast.LENGTH_SHORT).show();
					}else if (resultcode.equals("-2")) {
						Toast.makeText(CopyOfCarSourcePublish.this, "用户不存在", Toast.LENGTH_SHORT).show();
					}
					else if (resultcode.equals("-3")) {
						Toast.makeText(CopyOfCarSourcePublish.this, "违规会员无法操作", Toast.LENGTH_SHORT).show();
					}
					else if (resultcode.equals("-1")) {
						Toast.makeText(CopyOfCarSourcePublish.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
    		
			@Override
			public void onFailure(HttpException error, String msg) {
				// Reached on network or HTTP-level errors, as opposed to a server reply that
				// carries a failure code.
				Toast.makeText(CopyOfCarSourcePublish.this, "车源发布失败", Toast.LENGTH_SHORT).show();
				
			}

		});
	
	}
	/**
	 * Maps the server code of the publisher kind ("1" to "3") to the label shown in carOwnSp. It
	 * is filled in initData and read back by the publish handler.
	 */
	private HashMap<String, String> cheyuanTypeListdata;
	private void initView(){
		
		carTypeSp=(Spinner) findViewById(R.id.carTypeSp);
		carLengthSp=(Spinner) findViewById(R.id.carLengthSp);
		carOutsiseSp=(Spinner) findViewById(R.id.carOutsiseSp);
		carByYearSp=(Spinner) findViewById(R.id.carByYearSp);
		carByMonthSp=(Spinner) findViewById(R.id.carByMonthSp);
		carShengSp=(Spinner) findViewById(R.id.carShengSp);
		carShiSp=(Spinner) findViewById(R.id.carShiSp);
		carXianSp=(Spinner) findViewById(R.id.carXianSp);
		carnoEt=(EditText) findViewById(R.id.carnoEt);
		contactEt=(EditText) findViewById(R.id.contactEt);
		carBankEt=(EditText) findViewById(R.id.carBankEt);
		carzaizhongEt=(EditText) findViewById(R.id.carzaizhongEt);
		carShibieEt=(EditText) findViewById(R.id.carShibieEt);
		contactPhoneEt=(EditText) findViewById(R.id.contactPhoneEt);
		askEt=(EditText) findViewById(R.id.askEt);
		
		startTimeEt=(TextView) findViewById(R.id.startTimeEt);
		startcarShengSp=(Spinner) findViewById(R.id.startShengSp);
		startcarShiSp=(Spinner) findViewById(R.id.startShiSp);
		startcarXianSp=(Spinner) findViewById(R.id.startXianSp);
		reachShengSp=(Spinner) findViewById(R.id.reachShengSp);
		reachShiSp=(Spinner) findViewById(R.id.reachShiSp);
		reachXianSp=(Spinner) findViewById(R.id.reachXianSp);
		carOwnSp=(Spinner) findViewById(R.id.carOwnSp);
		coldRadioYes=(RadioButton) findViewById(R.id.coldRadioYes);
		carstatusRadiostart=(RadioButton) findViewById(R.id.carstatusRadiostart);
		picImg = (ImageView) findViewById(R.id.picImg);
		// Opens the wheel date picker. Its result comes back through onActivityResult with request
		// code 3.
		findViewById(R.id.fromTimelayout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(CopyOfCarSourcePublish.this,WheelViewDateActivity.class), 3);
			}
		});
		findViewById(R.id.carPublishBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//车型
				String carType = null,carLengthstr = null,outsise = null,carown = null;
				// The spinner shows only labels, so each fixed-choice value is turned back into
				// its code by scanning the map for the entry whose value equals the selected text.
				// With "3" mapped to its label, choosing that label gives carType "3". If no value
				// matches, the code stays null. If two codes shared a label, the last one in
				// HashMap iteration order would win.
				Iterator iter = carTypeList.entrySet().iterator(); 
					while (iter.hasNext()) { 
					Map.Entry entry = (Map.Entry) iter.next(); 
					Object key = entry.getKey(); 
					Object val = entry.getValue();
					if (val.equals(carTypeSp.getSelectedItem().toString())) {
						carType = key.toString();
					}
				}
				
				
				Iterator iter2 = carLength.entrySet().iterator(); 
				while (iter2.hasNext()) {
					Map.Entry entry = (Map.Entry) iter2.next(); 
					Object key = entry.getKey(); 
					Object val = entry.getValue();
					if (val.equals(carLengthSp.getSelectedItem().toString())) {
						carLengthstr =key.toString();
					}
				}
				// 市
				int shiCode=Integer.parseInt(shiList.get(carShiSp.getSelectedItemPosition()).getCode()); 
				// The county list is set to an empty list, not left null, when a city has no
				// counties. Such a city therefore falls through to the city code here instead of
				// indexing an empty list.
				if (xianList != null && !xianList.isEmpty()) {
					carAreacity = xianList.get(carXianSp.getSelectedItemPosition()).getCode();
				}else {
					carAreacity = shiCode+"";
				}
				
				// Builds the purchase date as year-month-1 from the two spinners. For example,
				// "2010" and "3" give "2010-3-1", with no zero padding on the month.
				String buyDate = carByYearSp.getSelectedItem().toString()+"-"+carByMonthSp.getSelectedItem().toString()+"-1";
				
				Iterator iter3 = outSideList.entrySet().iterator(); 
				while (iter3.hasNext()) {
					Map.Entry entry = (Map.Entry) iter3.next(); 
					Object key = entry.getKey(); 
					Object val = entry.getValue();
					if (val.equals(carOutsiseSp.getSelectedItem().toString())) {
						outsise = key.toString();
					}
				}
				
				String contactStr = contactEt.getText().toString();
				String zaizhongStr = carzaizhongEt.getText().toString();
				String iscold;
				// Sent as "1" when the cold-chain option is checked and "0" otherwise.
				if (coldRadioYes.isChecked()) {
					iscold="1";
				}else {
					iscold="0";
				}
				String contactPhoneStr = contactPhoneEt.getText().toString();
				Iterator iter4 = cheyuanTypeListdata.entrySet().iterator(); 
				while (iter4.hasNext()) {
					Map.Entry entry = (Map.Entry) iter4.next(); 
					Object key = entry.getKey(); 
					Object val = entry.getValue();
					if (val.equals(carOwnSp.getSelectedItem().toString())) {
						carown = key.toString();
					}
				}

				String carstatus;
				// linetype is "1" when carstatusRadiostart is checked and "2" otherwise.
				if (carstatusRadiostart.isChecked()) {
					carstatus = "1";
				}else {
					carstatus = "2";
				}
				//始发市
				int startshiCode=Integer.parseInt(startshiList.get(startcarShiSp.getSelectedItemPosition()).getCode()); 
				if (startxianList != null && !startxianList.isEmpty()) {
					startcarAreacity = startxianList.get(startcarXianSp.getSelectedItemPosition()).getCode();
				}else {
					startcarAreacity = startshiCode+"";
				}
				
				//目的市
				int reachshiCode=Integer.parseInt(reachshiList.get(reachShiSp.getSelectedItemPosition()).getCode()); 
				if (reachxianList != null && !reachxianList.isEmpty()) {
					reachAreacity = reachxianList.get(reachXianSp.getSelectedItemPosition()).getCode();
				}else {
					reachAreacity = reachshiCode+"";
				}
				String carno = carnoEt.getText().toString();
				String body = askEt.getText().toString();
				// Only the plate number, the load and the departure time are required. Each check
				// shows its own toast and stops there, so only the first missing field is
				// reported.
				if (carno!=null&&carno.equals("")) {
					Toast.makeText(CopyOfCarSourcePublish.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				}else if (zaizhongStr!=null&&zaizhongStr.equals("")) {
					Toast.makeText(CopyOfCarSourcePublish.this, "请输入载重", Toast.LENGTH_SHORT).show();
				}else if (fromDateStr!=null&& fromDateStr.equals("")) {
					Toast.makeText(CopyOfCarSourcePublish.this, "请输入发车时间", Toast.LENGTH_SHORT).show();
				}else {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("method", "saveCarSource");
					// The picture is attached only if a file exists at AppContext.picPath, and the
					// rest of the listing is sent with or without it.
					File file=new File(AppContext.picPath);
					if (file.exists()) {
						params.addBodyParameter("pic", new File(AppContext.picPath));
					}
					// The listing fields go into the query string, and only the picture goes into
					// the body.
					params.addQueryStringParameter("carno", carno);
					params.addQueryStringParameter("type", carType);
					params.addQueryStringParameter("length",carLengthstr);
					params.addQueryStringParameter("weight", zaizhongStr);
					params.addQueryStringParameter("year", buyDate);
					params.addQueryStringParameter("address", carAreacity);
					params.addQueryStringParameter("outsise", outsise);
					// Requires AppContext.loginUser to be set, because getMid is called on it
					// without a check.
					params.addQueryStringParameter("mid", AppContext.loginUser.getMid()+"");
					params.addQueryStringParameter("iscold", iscold);
					params.addQueryStringParameter("postname", contactStr);
					params.addQueryStringParameter("posttel", contactPhoneStr);
					params.addQueryStringParameter("usertype", carown);
					params.addQueryStringParameter("linetype", carstatus);
					params.addQueryStringParameter("fromwhere", startcarAreacity);
					params.addQueryStringParameter("towhere", reachAreacity);
					params.addQueryStringParameter("pass", "");
					params.addQueryStringParameter("fromdate", fromDateStr);
					params.addQueryStringParameter("body", body);
					// Without a known location, both coordinates are sent as "0".
					if (AppContext.currentLocation!=null) {
						params.addQueryStringParameter("longitude", AppContext.currentLocation.getLongitude()+"");
						params.addQueryStringParameter("latitude", AppContext.currentLocation.getLatitude()+"");
						System.out.println("longitude"+AppContext.currentLocation.getLongitude()+"latitude"+AppContext.currentLocation.getLatitude());
					}else {
						params.addQueryStringParameter("longitude", 0+"");
						params.addQueryStringParameter("latitude", 0+"");
					}
					uploadMethod(params, AppContext.hostUrl+url);
				}
				
			}
		});
		//上传图片
		findViewById(R.id.picImg).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(CopyOfCarSourcePublish.this, SelectPicActivity.class);
			     startActivityForResult(intent, 2);
			}
		});
		// Closes the form without sending anything.
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	

    /**
     * Code-to-label maps for vehicle type, length and body style. Each spinner shows the labels,
     * and the publish handler maps a label back to its code.
     */
    private HashMap<String, String> carTypeList,carLength,outSideList;
	private List<String> carByYearListData,carByMonthListData; 
	/**
	 * Fills every spinner and wires the cascading area listeners, and then, when a location and a
	 * user are known, schedules the preselection of the vehicle and start areas. It relies on
	 * initView having already found the views.
	 */
	private void initData() {

		cheyuanTypeListdata = new HashMap<String, String>();
		cheyuanTypeListdata.put("1", "车主");
		cheyuanTypeListdata.put("2", "货运信息部");
		cheyuanTypeListdata.put("3", "物流公司");
		
		carTypeList = new HashMap<String, String>();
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

		outSideList = new HashMap<String, String>();
		outSideList.put("1", "栏板式");
		outSideList.put("2", "厢式");
		outSideList.put("3", "仓栅式");
		outSideList.put("4", "平板式");

		carLength = new HashMap<String, String>();
		carLength.put("1", "5.2米以下");
		carLength.put("2", "5.2-6.8米");
		carLength.put("3", "6.8-9.6米");
		carLength.put("4", "9.6米");
		carLength.put("5", "12-14米");
		carLength.put("6", "14米以上");
		carTypeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		
		// Labels are added in HashMap iteration order, so the spinner's order need not follow the
		// code order. This does no harm, because the code is found again by the label's text and
		// not by its position.
		Iterator iter = carTypeList.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			carTypeAdapter.add(val.toString());
		}
		carTypeSp.setAdapter(carTypeAdapter);
		
		carOutsideAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		
		Iterator iter2 = outSideList.entrySet().iterator();
		while (iter2.hasNext()) {
			Map.Entry entry = (Map.Entry) iter2.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			carOutsideAdapter.add(val.toString());
		}
		carOutsiseSp.setAdapter(carOutsideAdapter);
		carLengthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		
		Iterator iter3 = carLength.entrySet().iterator();
		while (iter3.hasNext()) {
			Map.Entry entry = (Map.Entry) iter3.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			carLengthAdapter.add(val.toString());
		}
		carLengthSp.setAdapter(carLengthAdapter);
		carOwnAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		Iterator iter4 = cheyuanTypeListdata.entrySet().iterator(); 
		while (iter4.hasNext()) {
			Map.Entry entry = (Map.Entry) iter4.next(); 
			Object key = entry.getKey(); 
			Object val = entry.getValue();
			carOwnAdapter.add(val.toString());
		}	
		carOwnSp.setAdapter(carOwnAdapter);
		// The purchase years are a fixed list, newest first, from 2014 down to 2004, and the
		// months are 1 to 12 with no leading zero.
		carByYearListData = new ArrayList<String>();
		carByYearListData.add("2014");
		carByYearListData.add("2013");
		carByYearListData.add("2012");
		carByYearListData.add("2011");
		carByYearListData.add("2010");
		carByYearListData.add("2009");
		carByYearListData.add("2008");
		carByYearListData.add("2007");
		carByYearListData.add("2006");
		carByYearListData.add("2005");
		carByYearListData.add("2004");
		carByYearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < carByYearListData.size(); i++) {
			carByYearAdapter.add(carByYearListData.get(i)+"");
		}
		carByYearSp.setAdapter(carByYearAdapter);
		
		carByMonthListData = new ArrayList<String>();
		carByMonthListData.add("1");
		carByMonthListData.add("2");
		carByMonthListData.add("3");
		carByMonthListData.add("4");
		carByMonthListData.add("5");
		carByMonthListData.add("6");
		carByMonthListData.add("7");
		carByMonthListData.add("8");
		carByMonthListData.add("9");
		carByMonthListData.add("10");
		carByMonthListData.add("11");
		carByMonthListData.add("12");
		carByMonthAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < carByMonthListData.size(); i++) {
			carByMonthAdapter.add(carByMonthListData.get(i)+"");
		}
		carByMonthSp.setAdapter(carByMonthAdapter);
		
		carShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		// The province list is kept in a field because the listener below and the preselect code
		// index into it by spinner position.
		shengList = AreaOpe.getProvinces();
		if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				carShengAdapter.add(shengList.get(i));
			}
		}
		carShengSp.setAdapter(carShengAdapter);
		// Selecting a province loads its cities and installs a new city adapter and a city
		// listener. Selecting a city in turn loads its counties. If a province has no cities, the
		// city spinner keeps its previous adapter and list.
		carShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				// getCits takes the province code as a string and returns that province's city
				// beans.
				shiList = AreaOpe.getCits(shengList.get(postion).getCode());
				
				if (shiList != null && !shiList.isEmpty()) {
				
					carShiAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
				
					for (int i = 0; i < shiList.size(); i++) {
						carShiAdapter.add(shiList.get(i));
					}
					carShiSp.setAdapter(carShiAdapter);
					carShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							// getTowns takes the city code and returns its county beans. A null or
							// empty result is turned into an empty list and an empty adapter in
							// the else branch.
							xianList = AreaOpe.getTowns(shiList.get(position).getCode());
							
							if (xianList != null && !xianList.isEmpty()) {
								carXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								
								for (int i = 0; i < xianList.size(); i++) {
									carXianAdapter.add(xianList.get(i));
								}
								carXianSp.setAdapter(carXianAdapter);
							} else {
								// An empty list, not null, tells the publish handler to send the
								// city code for this group.
								xianList = new ArrayList<AreaBean>();
								carXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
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
		//出发地省市县
		startcarShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		// The start group gets its own province list and adapters, so its selection is independent
		// of the vehicle-area group.
		startshengList = AreaOpe.getProvinces();
		if (startshengList != null && !startshengList.isEmpty()) {
			for (int i = 0; i < startshengList.size(); i++) {
				startcarShengAdapter.add(startshengList.get(i));
			}
		}
		startcarShengSp.setAdapter(startcarShengAdapter);
		startcarShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				startshiList = AreaOpe.getCits(startshengList.get(postion).getCode());
				
				if (startshiList != null && !startshiList.isEmpty()) {
				
					startcarShiAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
				
					for (int i = 0; i < startshiList.size(); i++) {
						startcarShiAdapter.add(startshiList.get(i));
					}
					startcarShiSp.setAdapter(startcarShiAdapter);
					startcarShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							startxianList = AreaOpe.getTowns(startshiList.get(position).getCode());
							
							if (startxianList != null && !startxianList.isEmpty()) {
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								
								for (int i = 0; i < startxianList.size(); i++) {
									startcarXianAdapter.add(startxianList.get(i));
								}
								startcarXianSp.setAdapter(startcarXianAdapter);
							} else {
								startxianList = new ArrayList<AreaBean>();
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								startcarXianSp.setAdapter(startcarXianAdapter);
								
								startcarXianAdapter.notifyDataSetChanged();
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
		
		// The start-province adapter and listener are built and set again here. setAdapter and
		// setOnItemSelectedListener replace what the spinner held, so this adapter and listener
		// are the ones in effect.
		startcarShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		startshengList = AreaOpe.getProvinces();
		if (startshengList != null && !startshengList.isEmpty()) {
			for (int i = 0; i < startshengList.size(); i++) {
				startcarShengAdapter.add(startshengList.get(i));
			}
		}
		startcarShengSp.setAdapter(startcarShengAdapter);
		startcarShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				startshiList = AreaOpe.getCits(startshengList.get(postion).getCode());
				
				if (startshiList != null && !startshiList.isEmpty()) {
				
					startcarShiAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
				
					for (int i = 0; i < startshiList.size(); i++) {
						startcarShiAdapter.add(startshiList.get(i));
					}
					startcarShiSp.setAdapter(startcarShiAdapter);
					startcarShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							startxianList = AreaOpe.getTowns(startshiList.get(position).getCode());
							
							if (startxianList != null && !startxianList.isEmpty()) {
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								
								for (int i = 0; i < startxianList.size(); i++) {
									startcarXianAdapter.add(startxianList.get(i));
								}
								startcarXianSp.setAdapter(startcarXianAdapter);
							} else {
								startxianList = new ArrayList<AreaBean>();
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								startcarXianSp.setAdapter(startcarXianAdapter);
								
								startcarXianAdapter.notifyDataSetChanged();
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
		
		//目的地省市县
		reachShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		// The destination group cascades in the same way, but the preselection below leaves it
		// alone, so it starts at the first province.
		reachshengList = AreaOpe.getProvinces();
		if (reachshengList != null && !reachshengList.isEmpty()) {
			for (int i = 0; i < reachshengList.size(); i++) {
				reachShengAdapter.add(reachshengList.get(i));
			}
		}
		reachShengSp.setAdapter(reachShengAdapter);
		reachShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				reachshiList = AreaOpe.getCits(reachshengList.get(postion).getCode());
				
				if (reachshiList != null && !reachshiList.isEmpty()) {
				
					reachShiAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
				
					for (int i = 0; i < reachshiList.size(); i++) {
						reachShiAdapter.add(reachshiList.get(i));
					}
					reachShiSp.setAdapter(reachShiAdapter);
					reachShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
							reachxianList = AreaOpe.getTowns(reachshiList.get(position).getCode());
							
							if (reachxianList != null && !reachxianList.isEmpty()) {
								reachXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								
								for (int i = 0; i < reachxianList.size(); i++) {
									reachXianAdapter.add(reachxianList.get(i));
								}
								reachXianSp.setAdapter(reachXianAdapter);
							} else {
								reachxianList = new ArrayList<AreaBean>();
								reachXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
								reachXianSp.setAdapter(reachXianAdapter);
								
								reachXianAdapter.notifyDataSetChanged();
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
		
		// Runs only when both a current location code and a logged-in user exist. from holds the
		// "sheng", "shi" and "xian" beans for that code. "sheng" is used without a null check,
		// while "shi" and "xian" are checked.
		if (AppContext.currentLocationCode!=null&&AppContext.loginUser!=null) {
			from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
			for (int i = 0; i < shengList.size(); i++) {
				if (shengList.get(i).getCode().equals(from.get("sheng").getCode())) {
					final int shengpostion =i;
					// The no-argument Handler binds to the main looper because onCreate runs on
					// the main thread, so the selection runs later on that thread, after onCreate
					// has returned. Each deeper level is posted from inside the previous one: the
					// province at 50 ms, then the city 100 ms after that, then the county 500 ms
					// after that.
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Setting the selection can fire the province listener, but this
							// runnable also rebuilds the city adapter itself, so the city loop
							// below works on the list it has just loaded.
							carShengSp.setSelection(shengpostion,true);
							System.out.println(from.get("sheng").getCode()+"==============="+shengList.get(shengpostion).getName());
							shiList = AreaOpe.getCits(shengList.get(shengpostion).getCode());
							
							if (shiList != null && !shiList.isEmpty()) {
							
								carShiAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
							
								for (int i = 0; i < shiList.size(); i++) {
									carShiAdapter.add(shiList.get(i));
								}
								carShiSp.setAdapter(carShiAdapter);
								
								// Looks for the position of the located city in the freshly loaded
								// list and schedules its selection. Nothing is scheduled for a
								// province whose cities are empty or have no match.
								for (int i = 0; i < shiList.size(); i++) {
									if (from.get("shi")!=null&&shiList.get(i).getCode().equals(from.get("shi").getCode())) {
										final int shipostion=i;
										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												// After selecting the city, the runnable loads that
												// city's counties and sets a new county adapter
												// before it looks for the county position.
												carShiSp.setSelection(shipostion, false);
												xianList = AreaOpe.getTowns(shiList.get(shipostion).getCode());
												
												if (xianList != null && !xianList.isEmpty()) {
													carXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
													
													for (int i = 0; i < xianList.size(); i++) {
														carXianAdapter.add(xianList.get(i));
													}
													carXianSp.setAdapter(carXianAdapter);
													 carXianAdapter.notifyDataSetChanged();
													
													for (int i = 0; i < xianList.size(); i++) {
														if (from.get("xian")!=null&&xianList.get(i).getCode().equals(from.get("xian").getCode())) {
															final int xianpostion = i;
															new Handler().postDelayed(new Runnable() {
																
																@Override
																public void run() {
																	// Selects the located county once the county adapter
																	// from the previous step is in place.
																	carXianSp.setSelection(xianpostion, false);
																	carXianAdapter.notifyDataSetChanged();
																	System.out.println(carXianSp.getSelectedItemPosition()+carXianSp.getSelectedItem().toString());
																	
																}
															}, 500);
														
															
															System.out.println(from.get("xian").getCode()+"相同 ===============" + xianList.get(i).getName());
														}
													}
												}
											}
										}, 100);
										
										System.out.println(from.get("shi").getCode()+"相同 ===============" + shiList.get(i).getName());
									}
								}
								
							}
						}

					}, 50);
				}
			}
		}
		// Preselects the start area from the same location code with the same staged posts (50,
		// 100 and 400 ms). The destination group receives no preselection.
		if (AppContext.currentLocationCode!=null&&AppContext.loginUser!=null) {
			// from is reassigned here before any of the runnables posted above run. Those
			// runnables read the field when they run, so they see the value set by this line.
			from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
			for (int i = 0; i < startshengList.size(); i++) {
				if (startshengList.get(i).getCode().equals(from.get("sheng").getCode())) {
					final int shengpostion =i;
					new Handler().postDelayed(new Runnable() {
						
						@Override
						public void run() {
							startcarShengSp.setSelection(shengpostion,true);
							System.out.println(from.get("sheng").getCode()+"==============="+startshengList.get(shengpostion).getName());
							startshiList = AreaOpe.getCits(startshengList.get(shengpostion).getCode());
							
							if (startshiList != null && !startshiList.isEmpty()) {
							
								startcarShiAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
							
								for (int i = 0; i < startshiList.size(); i++) {
									startcarShiAdapter.add(startshiList.get(i));
								}
								startcarShiSp.setAdapter(startcarShiAdapter);
								
								for (int i = 0; i < startshiList.size(); i++) {
									if (from.get("shi")!=null&&startshiList.get(i).getCode().equals(from.get("shi").getCode())) {
										final int shipostion=i;
										new Handler().postDelayed(new Runnable() {

											@Override
											public void run() {
												startcarShiSp.setSelection(shipostion, false);
												startxianList = AreaOpe.getTowns(startshiList.get(shipostion).getCode());
												
												if (startxianList != null && !startxianList.isEmpty()) {
													startcarXianAdapter = new ArrayAdapter<AreaBean>(CopyOfCarSourcePublish.this, android.R.layout.simple_list_item_1);
													
													for (int i = 0; i < startxianList.size(); i++) {
														startcarXianAdapter.add(startxianList.get(i));
													}
													startcarXianSp.setAdapter(startcarXianAdapter);
													 startcarXianAdapter.notifyDataSetChanged();
													
													for (int i = 0; i < startxianList.size(); i++) {
														if (from.get("xian")!=null&&startxianList.get(i).getCode().equals(from.get("xian").getCode())) {
															final int xianpostion = i;
															new Handler().postDelayed(new Runnable() {
																
																@Override
																public void run() {
																	startcarXianSp.setSelection(xianpostion, false);
																}
															}, 400);
														
															
															System.out.println(from.get("xian").getCode()+"相同 ===============" + startxianList.get(i).getName());
														}
													}
												}
											}
										}, 100);
										
										System.out.println(from.get("shi").getCode()+"相同 ===============" + startshiList.get(i).getName());
									}
								}
								
							}
						}

					}, 50);
				}
			}
		}
	}
	/**
	 * Area beans resolved from AppContext.currentLocationCode, keyed "sheng", "shi" and "xian".
	 * The field is shared by the delayed preselect runnables.
	 */
	private HashMap<String, AreaBean> from;
	
}
