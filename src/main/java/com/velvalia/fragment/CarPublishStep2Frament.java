/*
 * Builds and submits the second step of publishing a car source: the departure and arrival areas,
 * the vehicle owner type, the trip direction, the departure time and a note. initView binds the
 * widgets and click handlers, and initData then fills the owner-type spinner and the cascading
 * province, city and county spinners from AreaOpe. It may also preselect the departure area from
 * the current location. Selections land in shared list fields that the publish handler indexes by
 * spinner position, joins with the step-one car in CarSourcePublish.step1Car and the logged-in
 * user, and POSTs through uploadMethod. Results from the picture picker and the date wheel return
 * through onActivityResult.
 */
package com.velvalia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.CarSourcePublish;
import com.velvalia.ui.R;
import com.velvalia.ui.SelectPicActivity;
import com.velvalia.ui.WheelViewDateActivity;
import com.velvalia.utils.AreaOpe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarPublishStep2Frament extends CarPublishBaseFragment {
	private EditText askEt;
	

	private RadioButton carstatusRadiostart;
	private TextView startTimeEt;
	private ImageView img;
	private ImageView picImg;
	ArrayAdapter<String> carOwnAdapter;
	private ArrayAdapter<AreaOpe.AreaBean> startcarShengAdapter, startcarShiAdapter, startcarXianAdapter;
	private ArrayAdapter<AreaOpe.AreaBean> carShengAdapter;
	private ArrayAdapter<AreaOpe.AreaBean> reachShengAdapter, reachShiAdapter, reachXianAdapter;
	private Spinner startcarShengSp, startcarShiSp, startcarXianSp, carOwnSp, reachShengSp, reachShiSp, reachXianSp;
	/**
	 * Maps each owner-type code to its display label. Insertion order fixes the spinner order, and
	 * the publish handler maps the selected label back to its code.
	 */
	private LinkedHashMap<String, String> cheyuanTypeListdata;
	ArrayList<AreaOpe.AreaBean> shengList;
	/**
	 * Counties of the selected departure city. It is left empty rather than null when the city has
	 * none, so the publish handler falls back to the city code.
	 */
	private List<AreaOpe.AreaBean> startxianList;
	private List<AreaOpe.AreaBean> startshengList;
	private List<AreaOpe.AreaBean> startshiList;
	private List<AreaOpe.AreaBean> reachxianList;
	private List<AreaOpe.AreaBean> reachshengList;
	private List<AreaOpe.AreaBean> reachshiList;
	/**
	 * Area detail for AppContext.currentLocationCode, looked up by the keys "sheng", "shi" and
	 * "xian" during location preselection.
	 */
	private HashMap<String, AreaOpe.AreaBean> from;
	NetImpl netImpl;
	HttpUtils http = new HttpUtils();
	/**
	 * Bitmap shown in picImg. It is kept so the previous one can be recycled when a new picture
	 * arrives.
	 */
	private Bitmap picBitmap;
	/**
	 * Path appended to AppContext.hostUrl to form the publish endpoint.
	 */
	String url = "//CarSourceManagerAction.do";
	private String carAreacity;
	/**
	 * Time string from the date wheel, sent as fromdate. The initial empty string means no time
	 * has been picked and blocks publishing.
	 */
	private String fromDateStr = "";
	/**
	 * Display form of the picked date, shown only in startTimeEt.
	 */
	private String dateStr = "";
	private String startcarAreacity;
	private String reachAreacity;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		netImpl = NetImpl.getInstance();

		return inflater.inflate(R.layout.fragment_carsource_publish_step2, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because initData sets adapters and listeners on the spinners it
		// finds.
		initView(view);
		initData();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	// 处理选择图片(2)和选择发车时间(3)的返回结果
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && requestCode == 2) {
			Toast.makeText(getActivity(), AppContext.picPath + "", Toast.LENGTH_LONG).show();
			// A null or empty AppContext.picPath leaves picImg and its bitmap unchanged.
			if (AppContext.picPath != null && !AppContext.picPath.equals("")) {
				// The old bitmap is recycled before decoding the new one, so repeated picks do not
				// keep every decoded image in memory.
				if (this.picBitmap != null) {
					this.picBitmap.recycle();
				}
				this.picBitmap = SelectPicActivity.decodeBitmap(AppContext.picPath);
				picImg.setImageBitmap(this.picBitmap);
			}

		} else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
			if (data != null) {
				System.out.println(data.getStringExtra("time"));
				// The "time" extra is what gets submitted. The "date" extra is only displayed. If
				// the extra is missing, fromDateStr becomes null, which the publish check does not
				// block.
				fromDateStr = data.getStringExtra("time");
				dateStr = data.getStringExtra("date");
				startTimeEt.setText(dateStr);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends params as a POST to uploadHost. The callbacks run only if the fragment is still
	 * attached, then report the server's resultcode with a toast. The hosting activity closes only
	 * on success.
	 */
	public void uploadMethod(RequestParams params, String uploadHost) {
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The screen was left before the reply came: nothing is left to tell or close.
				if (getActivity() == null)
					return;
				JSONObject result;
				try {
					result = new JSONObject(responseInfo.result);
					String resultcode = result.getString("resultcode");
					// Only resultcode "1" closes the hosting activity. An unknown code shows
					// nothing. A body without resultcode throws JSONException, which shows the
					// failure message.
					if (resultcode.equals("1")) {
						Toast.makeText(getActivity(), "车源发布成功,请等待审核", Toast.LENGTH_SHORT).show();
						getActivity().finish();

					} else if (resultcode.equals("-2")) {
						Toast.makeText(getActivity(), "用户不存在", Toast.LENGTH_SHORT).show();

					} else if (resultcode.equals("-3")) {
						Toast.makeText(getActivity(), "违规会员无法操作", Toast.LENGTH_SHORT).show();

					} else if (resultcode.equals("-1")) {
						Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "车源发布失败", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null)
					return;
				Toast.makeText(getActivity(), "车源发布失败", Toast.LENGTH_SHORT).show();

			}
		});
	}

	private void initView(View view) {
		askEt = (EditText) view.findViewById(R.id.askEt);
		startTimeEt = (TextView) view.findViewById(R.id.startTimeEt);
		startcarShengSp = (Spinner) view.findViewById(R.id.startShengSp);
		startcarShiSp = (Spinner) view.findViewById(R.id.startShiSp);
		startcarXianSp = (Spinner) view.findViewById(R.id.startXianSp);
		reachShengSp = (Spinner) view.findViewById(R.id.reachShengSp);
		reachShiSp = (Spinner) view.findViewById(R.id.reachShiSp);
		reachXianSp = (Spinner) view.findViewById(R.id.reachXianSp);
		carOwnSp = (Spinner) view.findViewById(R.id.carOwnSp);
	
		carstatusRadiostart = (RadioButton) view.findViewById(R.id.carstatusRadiostart);
		picImg = (ImageView) view.findViewById(R.id.picImg);
		// Opens the date wheel with request code 3. Its result is read in onActivityResult.
		view.findViewById(R.id.fromTimelayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(), WheelViewDateActivity.class), 3);
			}
		});
		view.findViewById(R.id.carPublishBtn).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// 车辆属性
				String carown = null;
				// 1出车次, 2返程次
					String carstatus;
				// Finds the key whose label equals the selected spinner text. With the default
				// map, "物流公司" gives "3". carown stays null if no label matches. If labels
				// repeated, the last match would win.
				Iterator iter4 = cheyuanTypeListdata.entrySet().iterator();
				while (iter4.hasNext()) {
					Map.Entry entry = (Map.Entry) iter4.next();
					if (entry.getValue().equals(carOwnSp.getSelectedItem().toString())) {
						carown = entry.getKey().toString();
					}
				}
             if(carstatusRadiostart.isChecked()){
            	 carstatus="1";
             }else{
            	 carstatus="2";
             }
				
				// The county code is used when the selected city has counties. Otherwise the city
				// code is used. Both are read by spinner position, so each list must match its
				// adapter's order.
				if (startxianList != null && !startxianList.isEmpty()) {
					startcarAreacity = startxianList.get(startcarXianSp.getSelectedItemPosition()).getCode();
				} else {
					// The city code is parsed and reformatted. A code "0371" would become "371",
					// and a non-numeric code throws NumberFormatException.
					int startshiCode = Integer
							.parseInt(startshiList.get(startcarShiSp.getSelectedItemPosition()).getCode());
					startcarAreacity = String.valueOf(startshiCode);
				}
				// This parse runs even when a county is chosen, so the arrival city code must be
				// numeric in every case.
				int reachshiCode = Integer
						.parseInt(reachshiList.get(reachShiSp.getSelectedItemPosition()).getCode());

				if (reachxianList != null && !reachxianList.isEmpty()) {
					AreaOpe.AreaBean xianBean = reachxianList.get(reachXianSp.getSelectedItemPosition());
					reachAreacity = xianBean.getCode();
				} else {
					reachAreacity = String.valueOf(reachshiCode);
				}
				String body = askEt.getText().toString();

				// Only the untouched empty string stops submission. Any value returned by the date
				// wheel, null included, lets the request go out.
				if (fromDateStr!=null && fromDateStr.equals("")) {
					Toast.makeText(getActivity(), "请输入发车时间", Toast.LENGTH_SHORT).show();
				} else {
					System.out.println("mid: " + AppContext.loginUser.getMid() + " carno "
							+ CarSourcePublish.step1Car.getCarno() + " postname" + AppContext.loginUser.getUname()
							+ "  posttel" + AppContext.loginUser.getPhone() + "  usertype" + carown + "  linetype" + carstatus
							+ "  fromwhere" + startcarAreacity + "  towhere" + reachAreacity + "  fromDateStr"
							+ fromDateStr + "  body" + body);

					// Every field goes into the URL query string, even though the request is a
					// POST.
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("method", "saveCarSource");
					params.addQueryStringParameter("mid", AppContext.loginUser.getMid() + "");
					params.addQueryStringParameter("carid", CarSourcePublish.step1Car.getCarid() + "");
					params.addQueryStringParameter("carno", CarSourcePublish.step1Car.getCarno());
					params.addQueryStringParameter("iscold", "0");
					params.addQueryStringParameter("postname", AppContext.loginUser.getUname() + "");
					params.addQueryStringParameter("posttel", AppContext.loginUser.getPhone() + "");
					params.addQueryStringParameter("usertype", carown);
					params.addQueryStringParameter("linetype", carstatus);
					params.addQueryStringParameter("fromwhere", startcarAreacity);
					params.addQueryStringParameter("towhere", reachAreacity);
					params.addQueryStringParameter("pass", "");
					params.addQueryStringParameter("fromdate", fromDateStr);
					params.addQueryStringParameter("body", body);
					// split never returns null. An empty carpic gives one empty element, so "" is
					// sent. "12,34" sends only "12".
					String[] picidArray = CarSourcePublish.step1Car.getCarpic().split(",");
					if (picidArray != null && picidArray.length != 0)
						params.addQueryStringParameter("carpic", picidArray[0]);

					else
						params.addQueryStringParameter("carpic", "");
					// Without a known location, both coordinates are sent as "0".
					if (AppContext.currentLocation!= null) {
						params.addQueryStringParameter("longitude", AppContext.currentLocation.getLongitude() + "");
						params.addQueryStringParameter("latitude", AppContext.currentLocation.getLatitude() + "");
						System.out.println("longitude" + AppContext.currentLocation.getLongitude() + "latitude"
								+ AppContext.currentLocation.getLatitude());
					} else {
						params.addQueryStringParameter("longitude", 0 + "");
						params.addQueryStringParameter("latitude", 0 + "");

					}
					uploadMethod(params, AppContext.hostUrl + url);
				}
			}
		});

		// Opens the picture picker with request code 2. The chosen path comes back through
		// AppContext.picPath.
		view.findViewById(R.id.picImg).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), SelectPicActivity.class);
				startActivityForResult(intent, 2);

			}
		});

	}

	private void initData() {
		cheyuanTypeListdata = new LinkedHashMap<String, String>();
		cheyuanTypeListdata.put("1", "车主");
		cheyuanTypeListdata.put("2", "货运信息部");
		cheyuanTypeListdata.put("3", "物流公司");
		// Labels are added in map order, so spinner position i matches the map's i-th entry.
		carOwnAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		Iterator iter4 = cheyuanTypeListdata.entrySet().iterator();
		while (iter4.hasNext()) {
			Map.Entry entry = (Map.Entry) iter4.next();
			Object key = entry.getKey();
			Object val = entry.getValue();
			carOwnAdapter.add(entry.getValue().toString());
		}
		carOwnSp.setAdapter(carOwnAdapter);
		carShengAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
		shengList = AreaOpe.getProvinces();
		 if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				carShengAdapter.add(shengList.get(i));
		}
		}
	
		startcarShengAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
		
		// The spinner's positions index this list directly, because the adapter is filled in the
		// same order.
		startshengList = AreaOpe.getProvinces();
		if (startshengList != null && !startshengList.isEmpty()) {
			for (int i = 0; i < startshengList.size(); i++) {
				startcarShengAdapter.add(startshengList.get(i));
			}
		}
		
		startcarShengSp.setAdapter(startcarShengAdapter);
		// 加载出发地省监听
		startcarShengSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				// arg2 is the selected province's position in startshengList. The city list for
				// its code replaces startshiList.
				startshiList = AreaOpe.getCits(startshengList.get(arg2).getCode());

				if (startshiList != null && !startshiList.isEmpty()) {
					startcarShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < startshiList.size(); i++) {
						startcarShiAdapter.add(startshiList.get(i));
					}
					startcarShiSp.setAdapter(startcarShiAdapter);
				} else {
					// An empty or null city list returns before any new city adapter or listener
					// is set.
					return;
				}
				// 加载出发地市监听
				startcarShiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

						startxianList = AreaOpe.getTowns(startshiList.get(arg2).getCode());
						if (startxianList != null && !startxianList.isEmpty()) {
							startcarXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
									android.R.layout.simple_list_item_1);
							for (int i = 0; i < startxianList.size(); i++) {
								startcarXianAdapter.add(startxianList.get(i));
							}
							startcarXianSp.setAdapter(startcarXianAdapter);
						} else {
							// With no counties, an empty list and an empty adapter replace the old
							// ones, so the county spinner shows nothing and publishing uses the
							// city code.
							startxianList = new ArrayList<AreaOpe.AreaBean>();
							startcarXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
									android.R.layout.simple_list_item_1);
							startcarXianSp.setAdapter(startcarXianAdapter);
							startcarXianAdapter.notifyDataSetChanged();
							return;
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

		// Rebuilds the departure province adapter and listener. Setting them again replaces the
		// earlier ones, so this pair is the one that handles departure selections.
		startcarShengAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
		
		startshengList = AreaOpe.getProvinces();
		if (startshengList != null && !startshengList.isEmpty()) {
			for (int i = 0; i < startshengList.size(); i++) {
				startcarShengAdapter.add(startshengList.get(i));
			}
		}
		
		startcarShengSp.setAdapter(startcarShengAdapter);
		startcarShengSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				startshiList = AreaOpe.getCits(startshengList.get(arg2).getCode());

				if (startshiList != null && !startshiList.isEmpty()) {
					startcarShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < startshiList.size(); i++) {
						startcarShiAdapter.add(startshiList.get(i));
					}
					startcarShiSp.setAdapter(startcarShiAdapter);
				} else {
					return;
				}
				startcarShiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

						startxianList = AreaOpe.getTowns(startshiList.get(arg2).getCode());
						if (startxianList != null && !startxianList.isEmpty()) {
							startcarXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
									android.R.layout.simple_list_item_1);
							for (int i = 0; i < startxianList.size(); i++) {
								startcarXianAdapter.add(startxianList.get(i));
							}
							startcarXianSp.setAdapter(startcarXianAdapter);
						} else {
							startxianList = new ArrayList<AreaOpe.AreaBean>();
							startcarXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
									android.R.layout.simple_list_item_1);
							startcarXianSp.setAdapter(startcarXianAdapter);
							startcarXianAdapter.notifyDataSetChanged();
							return;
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

		// 加载目的地省监听
		reachShengAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(), android.R.layout.simple_list_item_1);
		// The arrival spinners follow the same province, city and county cascade, using the reach
		// lists and adapters.
		reachshengList = AreaOpe.getProvinces();
		
		if (reachshengList != null && !reachshengList.isEmpty()) {
			for (int i = 0; i < reachshengList.size(); i++) {
				reachShengAdapter.add(reachshengList.get(i));
			}
		}
		reachShengSp.setAdapter(reachShengAdapter);
		reachShengSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 加载目的地市监听
				reachshiList = AreaOpe.getCits(reachshengList.get(arg2).getCode());
				if (reachshiList!= null && !reachshiList.isEmpty()) {
					reachShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < reachshiList.size(); i++) {
						reachShiAdapter.add(reachshiList.get(i));
					}
					reachShiSp.setAdapter(reachShiAdapter);
					reachShiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

							// arg2 indexes reachshiList, which the enclosing province selection
							// has just filled.
							reachxianList = AreaOpe.getTowns(reachshiList.get(arg2).getCode());
							if (reachxianList != null && !reachxianList.isEmpty()) {
								reachXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < reachxianList.size(); i++) {
									reachXianAdapter.add(reachxianList.get(i));
								}
								reachXianSp.setAdapter(reachXianAdapter);
							} else {
								// An empty arrival county list makes publishing fall back to
								// reachshiCode.
								reachxianList = new ArrayList<AreaOpe.AreaBean>();
								reachXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
										android.R.layout.simple_list_item_1);
								reachXianSp.setAdapter(reachXianAdapter);
								reachXianAdapter.notifyDataSetChanged();
								return;
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});
				} else {
					return;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Preselection runs only when both a location code and a logged-in user exist. The inner
		// check repeats the same condition.
		if (AppContext.currentLocationCode != null
				&& AppContext.loginUser != null) {

			if (AppContext.currentLocationCode != null
					&& AppContext.loginUser != null) {

				// The lookup must contain "sheng". Its code is read without a null check, while
				// "shi" and "xian" are checked before use.
				from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
				for (int i = 0; i < startshengList.size(); i++) {
					// Province matching is by code. Every index that matches schedules its own
					// preselection.
					if (startshengList.get(i).getCode().equals(from.get("sheng").getCode())) {
						final int shengpostion = i;

						// 按当前位置依次延迟选中出发地的省、市、县
						Handler handler = new Handler();
						// The Handler is created here on the UI thread, so the posted runnables
						// run there. Each later step is posted from inside the previous one:
						// province at 50 ms, city 100 ms after that, county 400 ms after that.
						handler.postDelayed(new Runnable() {
                   
							@Override
							public void run() {

								// The province is selected with animation. The city adapter is
								// then rebuilt directly from the same province code rather than
								// waiting for the listener.
								startcarShengSp.setSelection(shengpostion, true);
                                 
								System.out.println(
										from.get("sheng").getCode() + "===============" + startshengList.get(shengpostion).getName());

								startshiList = AreaOpe.getCits(startshengList.get(shengpostion).getCode());
	
								if (startshiList != null && !startshiList.isEmpty()) {
									startcarShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(getActivity(),
											android.R.layout.simple_list_item_1);
									for (int j = 0; j < startshiList.size(); j++) {

										startcarShiAdapter.add(startshiList.get(j));
									}
									startcarShiSp.setAdapter(startcarShiAdapter);
									for (int k = 0; k < startshiList.size(); k++) {

										// Without a "shi" entry, the city list is built but no
										// city is selected.
										if (from.get("shi") != null) {
											if (startshiList.get(k).getCode().equals(from.get("shi").getCode())) {
												final int shipostion = k;
												Handler handler = new Handler();
												// Selects the matched city, then rebuilds the county
												// adapter from that city's code before looking for
												// the matching county.
												handler.postDelayed(new Runnable() {
													
													@Override
													public void run() {

														startcarShiSp.setSelection(shipostion, false);
														startxianList = AreaOpe.getTowns(startshiList.get(shipostion).getCode());
														if (startxianList != null && !startxianList.isEmpty()) {
															startcarXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(
																	getActivity(),
																	android.R.layout.simple_list_item_1);
															for (int j = 0; j < startxianList.size(); j++) {
																startcarXianAdapter.add(startxianList.get(j));
															}
															startcarXianSp.setAdapter(startcarXianAdapter);
															startcarXianAdapter.notifyDataSetChanged();
															for (int k = 0; k < startxianList.size(); k++) {

																// A county is selected only when the lookup has a
																// "xian" entry whose code is in the rebuilt county
																// list.
																if (from.get("xian") != null) {
																	if (startxianList.get(k).getCode()
																			.equals(from.get("xian").getCode())) {
																		final int xianpostion = k;
																		Handler handler = new Handler();
																		// The county selection is posted after the county
																		// adapter has been set, so it applies to the new
																		// adapter.
																		handler.postDelayed(new Runnable() {
																			
																			@Override
																			public void run() {

																				startcarXianSp.setSelection(xianpostion, false);

																			}
																		}, 400);
																		System.out.println(from.get("xian").getCode()
																				+ "相同 ===============" + startxianList.get(k).getName());

																	}
																}
															}
														}
													}
												}, 100);
												System.out.println(from.get("shi").getCode()
														+ "相同 ===============" + startshiList.get(k).getName());
											}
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


}
