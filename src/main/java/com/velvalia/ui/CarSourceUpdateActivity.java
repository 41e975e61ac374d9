/*
 * Edits an existing car-source listing: the CarSource passed in the intent pre-fills the form, the
 * user changes fields, and a submit click posts the result to the server as an updateCarSource
 * request. onCreate must run initView before initData, because initData binds adapters to the
 * spinners that initView looks up and then selects items in them. Two child screens report back
 * through onActivityResult: request 2 returns a picked picture whose path is read from
 * AppContext.picPath, and request 3 returns a departure time. Start and destination places are
 * three-level spinner chains (province, city, county) filled from AreaOpe; the selected county
 * code, or the city code when the city has no counties, is sent as fromwhere and towhere.
 */
package com.velvalia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalia.application.AppContext;
import com.velvalia.mode.CarSource;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CarSourceUpdateActivity extends BaseActivity
{
	/**
	 * One client reused for every update request this screen sends.
	 */
	HttpUtils http = new HttpUtils();
	/**
	 * Action path, appended to AppContext.hostUrl in the submit handler to form the endpoint.
	 */
	String url="//CarSourceManagerAction.do";
	private EditText askEt;
	private CarSource carSource;
	private RadioButton carstatusRadioback;
	private RadioButton carstatusRadiostart;
	private Spinner carOwnSp;
	private List<String> carByYearListData;
	private ArrayAdapter<String> carByYearAdapter;
	private List<String> carByMonthListData;
	private ArrayAdapter<String> carByMonthAdapter;
	/**
	 * Owner-type codes mapped to labels; the spinner shows labels in map insertion order, and both
	 * submit and pre-fill rely on that order to translate between a spinner position, a label and
	 * a code.
	 */
	private LinkedHashMap<String, String> cheyuanTypeListdata;
	private LinkedHashMap<String, String> carTypeList;
	private LinkedHashMap<String, String> outSideList;
	private 	ArrayAdapter<String> carTypeAdapter;
	private LinkedHashMap<String, String> carLength;
	private 	ArrayAdapter<String> carLengthAdapter;
	private ImageView img;
	
	private 	ArrayAdapter<String> carOutsideAdapter;
	private TextView carnoEt;
	private TextView startTimeEt;
	private Spinner startcarShengSp;
	private Spinner startcarShiSp;
	private Spinner startcarXianSp;
	private Spinner reachShengSp;
	private Spinner reachShiSp;
	private Spinner reachXianSp;
	/**
	 * Departure time in the form sent as fromdate: the date wheel's "time" extra, or the stored
	 * fromdate when pre-filling. An empty value blocks submit.
	 */
	private String fromDateStr="";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, so this order cannot be
		// swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carsource_update);
		// A picture is sent only when one is picked on this screen.
		AppContext.picPath = "";
		if (getIntent().getExtras()!=null)
		{
			// Stays null when the intent carries no extras; the submit handler reads mid and cid
			// from this object, so it needs a listing to have been passed in.
			carSource=(CarSource)getIntent().getExtras().get("selectCarSource");
		}
		
		else
		{
			System.out.println("=======null good");
		}
		// initView must run first: initData binds adapters to, and selects items in, the views it
		// finds.
		initView();
		initData();
		// Shows the listing's current picture; the placeholder covers both loading and failure,
		// and RGB_565 stores two bytes per pixel instead of four.
		if (carSource!=null)
		{
			bitmapUtils=new BitmapUtils(this);
			bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
			bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
			bitmapUtils.display(picImg, carSource.getFilepath());
		}
		
	}
	

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	private ImageView picImg;
	/**
	 * Bitmap decoded from the last picked picture, kept so it can be recycled when a newer pick
	 * replaces it.
	 */
	private Bitmap picBitmap;
	private BitmapUtils bitmapUtils;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request 2 comes from the picture picker opened by carSelectBtn; the chosen path is read
		// from AppContext.picPath, not from the returned intent, and the toast shows that path.
		if (resultCode == RESULT_OK && requestCode == 2)
		{
			Toast.makeText(this, AppContext.picPath + "", Toast.LENGTH_LONG).show();
			// Frees the previous decoded picture before decoding the new one, so repeated picks do
			// not keep several bitmaps alive.
			if (picBitmap != null)
			{
				picBitmap.recycle();
			}
			picBitmap = SelectPicActivity.decodeBitmap(AppContext.picPath);
			picImg.setImageBitmap(picBitmap);
		}
				else if (resultCode == RESULT_OK && requestCode == 3)
		{
			// Request 3 comes from the date wheel; "time" is what gets sent as fromdate, while
			// "date" is only shown.
			if (data!=null)
			{
				System.out.println(data.getStringExtra("time"));
				fromDateStr=data.getStringExtra("time");
				dateStr=data.getStringExtra("date");
				startTimeEt.setText(dateStr);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Origin and destination details looked up from the listing's area codes, keyed "sheng", "shi"
	 * and "xian"; the delayed pre-fill runnables read them after initData returns.
	 */
	HashMap<String, AreaBean> from;
	HashMap<String, AreaBean> to;
	/**
	 * On success, a dialog is shown (unless the screen was already left) and the screen closes
	 * only after its button is pressed. On failure, a toast is shown and the screen stays open so
	 * the user can retry.
	 */
	public void uploadMethod(RequestParams params, String uploadHost)
	{
		// Sends the parameters as a POST; the screen gives no feedback until one of the callbacks
		// below runs.
		http.send(HttpRequest.HttpMethod.POST, uploadHost, params, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading)
			{
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
			
				// Any response that reaches onSuccess is treated as a successful update; the
				// response body is not read.
				AlertDialog.Builder	exitDialog=new AlertDialog.Builder(CarSourceUpdateActivity.this);
				exitDialog.setTitle("车源修改成功!");
				
				exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
					dialog.dismiss();
					finish();
					
					}
				});
				// A screen already left has no window for the dialog, so shows none.
				if (!isFinishing())
					exitDialog.create().show();
			}

			@Override
			public void onFailure(HttpException error, String msg)
			{
				Toast.makeText(CarSourceUpdateActivity.this, "修改车源信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	private  ArrayAdapter<AreaBean> startcarShengAdapter;
	private  ArrayAdapter<AreaBean> startcarShiAdapter;
	private  ArrayAdapter<AreaBean> startcarXianAdapter;
	private  ArrayAdapter<AreaBean> reachShengAdapter;
	private  ArrayAdapter<AreaBean> reachShiAdapter;
	private  ArrayAdapter<AreaBean> reachXianAdapter;
	/**
	 * Looks up the form views and wires four click targets: the time row opens the date wheel, the
	 * back button closes the screen, carSelectBtn opens the picture picker, and carPublishBtn
	 * validates and submits.
	 */
	private void initView()
	{
		carnoEt=(TextView) findViewById(R.id.carnoEt);
		askEt=(EditText) findViewById(R.id.askEt);
		startTimeEt=(TextView) findViewById(R.id.startTimeEt);
		startcarShengSp=(Spinner) findViewById(R.id.startShengSp);
		startcarShiSp=(Spinner) findViewById(R.id.startShiSp);
		startcarXianSp=(Spinner) findViewById(R.id.startXianSp);
		reachShengSp=(Spinner) findViewById(R.id.reachShengSp);
		reachShiSp=(Spinner) findViewById(R.id.reachShiSp);
		reachXianSp=(Spinner) findViewById(R.id.reachXianSp);
		carOwnSp=(Spinner) findViewById(R.id.carOwnSp);
		carstatusRadiostart=(RadioButton) findViewById(R.id.carstatusRadiostart);
		carstatusRadioback=(RadioButton) findViewById(R.id.carstatusRadioback);
		picImg = (ImageView) findViewById(R.id.picImg);
		findViewById(R.id.fromTimelayout).setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent fromIntent=new Intent(CarSourceUpdateActivity.this,WheelViewDateActivity.class);
				// The chosen time comes back to onActivityResult under request code 3.
				startActivityForResult(fromIntent, 3);
			}
		});
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		findViewById(R.id.carPublishBtn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Owner-type code sent as usertype; stays empty if the selected label matches no
				// entry.
				String asret="";
				String carstatus;
				// Line type: "1" when the start radio is checked, "2" in every other state.
				if (carstatusRadiostart.isChecked())
					carstatus="1";
				else
					carstatus="2";
				// Reverse lookup from the shown label to its code, e.g. the label 货运信息部 yields
				// "2".
				Iterator iter4 = cheyuanTypeListdata.entrySet().iterator();
				while (iter4.hasNext())
				{
					Map.Entry entry = (Map.Entry) iter4.next();
					if (entry.getValue().equals(carOwnSp.getSelectedItem().toString()))
					{
						asret=entry.getKey().toString();
					}
			
				}
				// The city code passes through Integer.parseInt, so a code such as "0101" is sent
				// as "101", and a code that is not all digits throws NumberFormatException.
				int startshiCode=Integer.parseInt(startshiList.get(startcarShiSp.getSelectedItemPosition()).getCode());
				// An empty county list, set by the city listener, means the chosen city has no
				// counties, so the city code stands for the place.
				if(startxianList!=null&&!startxianList.isEmpty())
				{
					startcarAreacity=startxianList.get(startcarXianSp.getSelectedItemPosition()).getCode();
				}
				else
				{
					startcarAreacity=startshiCode+"";
				}
					// The destination follows the same rule: county code when the chosen city has
					// counties, otherwise the parsed city code.
					int reachshiCode=Integer.parseInt(reachshiList.get(reachShiSp.getSelectedItemPosition()).getCode());
				if(reachxianList!=null&&!reachxianList.isEmpty())
				{
					reachAreacity=reachxianList.get(reachXianSp.getSelectedItemPosition()).getCode();
				}
				else
				{
					reachAreacity=reachshiCode+"";
				}

				String carno=carnoEt.getText().toString();  //车牌号
				String body=askEt.getText().toString();
	
				// getText().toString() does not return null, so this only catches an empty plate
				// number; each failed check shows a toast and sends nothing.
				if (carno != null && carno.equals(""))
				{
					Toast.makeText(CarSourceUpdateActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
				}
						else if(fromDateStr!=null&&fromDateStr.equals(""))
				{
					Toast.makeText(CarSourceUpdateActivity.this, "请输入发车时间", Toast.LENGTH_SHORT).show();
				}
				else
				{
					
					
					
					// Every field except the picture goes into the query string; the picture, when
					// present, is added as a body part.
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("method", "updateCarSource");
					// Only a file that exists is attached, so a path pointing at nothing sends the
					// update without a picture.
					File f=new File(AppContext.picPath);
					if (f.exists())
					params.addBodyParameter("pic", new File(AppContext.picPath));
					
					params.addQueryStringParameter("carno", carno);
					// mid and cid are copied from the listing passed in, which is why this handler
					// needs carSource to be set.
					params.addQueryStringParameter("mid",carSource.getMid()+"");
					params.addQueryStringParameter("cid", carSource.getCid()+"");
					params.addQueryStringParameter("usertype", asret);
					params.addQueryStringParameter("linetype", carstatus);
					params.addQueryStringParameter("fromwhere", startcarAreacity);
					params.addQueryStringParameter("towhere", reachAreacity);
					params.addQueryStringParameter("fromdate", fromDateStr);
					
					params.addQueryStringParameter("body",body);
					
					uploadMethod(params, AppContext.hostUrl + url);

								}
			}
		});
			findViewById(R.id.carSelectBtn).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				//打开图片选择界面
				Intent intent2 = new Intent(CarSourceUpdateActivity.this, SelectPicActivity.class);
					startActivityForResult(intent2, 2);
			}
		});
	}
	private ArrayAdapter<String> carOwnAdapter;
	/**
	 * City and county lists currently backing the start spinners; the listeners replace them, and
	 * submit indexes into them by selected position, so each list must stay in step with its
	 * spinner's adapter.
	 */
	private List<AreaBean> startshiList;
	private List<AreaBean> startxianList;
	private List<AreaBean> startshengList;
	/**
	 * Area codes resolved when submit is clicked and sent as fromwhere and towhere.
	 */
	private String startcarAreacity;
	private List<AreaBean> reachshiList;
	private List<AreaBean> reachxianList;
	private List<AreaBean> reachshengList;
	private String reachAreacity;
	private String carAreacity;
	/**
	 * Fills the choice maps and the owner-type spinner, builds the province, city and county
	 * chains for start and destination, and, when a listing was passed in, pre-fills every field
	 * from it.
	 */
	private void initData()
	{
		cheyuanTypeListdata = new LinkedHashMap<String, String>();
		cheyuanTypeListdata.put("1", "车主");
		cheyuanTypeListdata.put("2", "货运信息部");
		cheyuanTypeListdata.put("3", "物流公司");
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
		outSideList = new LinkedHashMap<String, String>();
		outSideList.put("1", "栏板式");
		outSideList.put("2", "厢式");
	    outSideList.put("3", "仓栅式");
		outSideList.put("4", "平板式");
		carLength = new LinkedHashMap<String, String>();
		carLength.put("1", "5.2米以下");
		carLength.put("2", "5.2-6.8米");
		carLength.put("3", "6.8-9.6米");
		carLength.put("4", "9.6米");
		carLength.put("5", "12-14米");
		carLength.put("6", "14米以上");
		// Adds labels in map insertion order, so spinner position 0 is code "1", position 1 is
		// code "2", and so on.
		carOwnAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		Iterator iter4 = cheyuanTypeListdata.entrySet().iterator();
		while (iter4.hasNext())
		{
			Map.Entry entry = (Map.Entry) iter4.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			carOwnAdapter.add(entry.getValue().toString());
		}
		carOwnSp.setAdapter(carOwnAdapter);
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
		// Start province spinner; picking a province replaces the city adapter and its listener,
		// and picking a city then replaces the county adapter.
		startcarShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		startshengList = AreaOpe.getProvinces();
		if (startshengList != null && !startshengList.isEmpty())
		{
			for (int i = 0; i < startshengList.size(); i++)
			{
				startcarShengAdapter.add(startshengList.get(i));
				
			}
		}
		startcarShengSp.setAdapter(startcarShengAdapter);
		startcarShengSp.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// arg2 is the selected position; it indexes startshengList because the adapter was
				// filled from that list in the same order.
				startshiList = AreaOpe.getCits(startshengList.get(arg2).getCode());
				if (startshiList != null && !startshiList.isEmpty())
				{
					startcarShiAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
					for (int i = 0; i < startshiList.size(); i++)
					{
						startcarShiAdapter.add(startshiList.get(i));
					}
					startcarShiSp.setAdapter(startcarShiAdapter);
					startcarShiSp.setOnItemSelectedListener(new OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
						{
							startxianList = AreaOpe.getTowns(startshiList.get(arg2).getCode());
							if (startxianList != null && !startxianList.isEmpty())
							{
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
								for (int i = 0; i < startxianList.size(); i++)
								{
									startcarXianAdapter.add(startxianList.get(i));
								}
								startcarXianSp.setAdapter(startcarXianAdapter);
							}
							else
							{
								// An empty list, not null, lets submit see that this city has no
								// counties and fall back to the city code.
								startxianList = new ArrayList<AreaOpe.AreaBean>();
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
								startcarXianSp.setAdapter(startcarXianAdapter);
								startcarXianAdapter.notifyDataSetChanged();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0)
						{
						}
					});
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		// Builds the start province adapter and listener again; these later setAdapter and
		// setOnItemSelectedListener calls replace the ones above, so this pair is the one in
		// effect.
		startcarShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		startshengList = AreaOpe.getProvinces();
		if (startshengList != null && !startshengList.isEmpty())
		{
			for (int i = 0; i < startshengList.size(); i++)
			{
				startcarShengAdapter.add(startshengList.get(i));
				
			}
		}
		startcarShengSp.setAdapter(startcarShengAdapter);
		startcarShengSp.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				startshiList = AreaOpe.getCits(startshengList.get(arg2).getCode());
				if (startshiList != null && !startshiList.isEmpty())
				{
					startcarShiAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
					for (int i = 0; i < startshiList.size(); i++)
					{
						startcarShiAdapter.add(startshiList.get(i));
					}
					startcarShiSp.setAdapter(startcarShiAdapter);
					startcarShiSp.setOnItemSelectedListener(new OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
						{
							startxianList = AreaOpe.getTowns(startshiList.get(arg2).getCode());
							if (startxianList != null && !startxianList.isEmpty())
							{
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
								for (int i = 0; i < startxianList.size(); i++)
								{
									startcarXianAdapter.add(startxianList.get(i));
								}
								startcarXianSp.setAdapter(startcarXianAdapter);
							}
							else
							{
								startxianList = new ArrayList<AreaOpe.AreaBean>();
								startcarXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
								startcarXianSp.setAdapter(startcarXianAdapter);
								startcarXianAdapter.notifyDataSetChanged();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0)
						{
						}
					});
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		// Destination chain, the same structure as the start chain but backed by the reach lists
		// and spinners.
		reachShengAdapter = new ArrayAdapter<AreaBean>(this, android.R.layout.simple_list_item_1);
		reachshengList = AreaOpe.getProvinces();
		if (reachshengList != null && !reachshengList.isEmpty())
		{
			for (int i = 0; i < reachshengList.size(); i++)
			{
				reachShengAdapter.add(reachshengList.get(i));
				
			}
		}
		reachShengSp.setAdapter(reachShengAdapter);
		
		reachShengSp.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				reachshiList = AreaOpe.getCits(reachshengList.get(arg2).getCode());
				if (reachshiList != null && !reachshiList.isEmpty())
				{
					reachShiAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
					for (int i = 0; i < reachshiList.size(); i++)
					{
						reachShiAdapter.add(reachshiList.get(i));
					}
					reachShiSp.setAdapter(reachShiAdapter);
					reachShiSp.setOnItemSelectedListener(new OnItemSelectedListener()
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
						{
							reachxianList = AreaOpe.getTowns(reachshiList.get(arg2).getCode());
							if (reachxianList != null && !reachxianList.isEmpty())
							{
								reachXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
								for (int i = 0; i < reachxianList.size(); i++)
								{
									reachXianAdapter.add(reachxianList.get(i));
								}
								reachXianSp.setAdapter(reachXianAdapter);
							}
							else
							{
								// An empty destination county list makes submit send the
								// destination city code.
								reachxianList = new ArrayList<AreaOpe.AreaBean>();
								reachXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
								reachXianSp.setAdapter(reachXianAdapter);
								reachXianAdapter.notifyDataSetChanged();
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0)
						{
						}
					});
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		// Pre-fill runs only when a listing was passed in.
		if (carSource!=null)
		{
			// Counts entries in insertion order to turn the stored usertype code into a spinner
			// position, e.g. usertype 3 selects position 2.
			Iterator iter = cheyuanTypeListdata.entrySet().iterator();
			int typePositon=0;
			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry) iter.next();
				if ((carSource.getUsertype()+"").equals(entry.getKey()))
				{
					carOwnSp.setSelection(typePositon,true);
				}
				typePositon++;
			
			}
			carnoEt.setText(carSource.getCarno());
			// Linetype 1 checks the start radio and any other value checks the back radio,
			// mirroring the "1" or "2" choice made at submit.
			if (carSource.getLinetype()==1)
			{
				carstatusRadiostart.setChecked(true);
			}
			else
			{
				carstatusRadioback.setChecked(true);
			}
			askEt.setText(carSource.getBody()+"");
			// Kept as received, so an unchanged departure time is sent back in the same form.
			fromDateStr=carSource.getFromdate()+"";
			// 发车时间以秒保存，补三个零转为毫秒
			Date  fromDate=new Date(Long.parseLong(carSource.getFromdate()+"000"));       
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
			// The pattern yields "yyyy-MM-dd HH:mm:ss", and substring(0,10) keeps only the
			// yyyy-MM-dd part for display.
			String dateString=formatter.format(fromDate);
			dateStr=dateString.substring(0,10);
			startTimeEt.setText(dateStr);
			 // Resolves each stored area code into its province, city and county entries; "shi"
			 // and "xian" may be absent and are null-checked before use below.
			 from =	AreaOpe.GetAreaDetail(carSource.getFromwhere());
			 to =	AreaOpe.GetAreaDetail(carSource.getTowhere());
			 // 依次延迟选中原有的省、市、县，等待各级适配器加载完成
			 for (int i = 0; i < startshengList.size(); i++)
				{
					if (startshengList.get(i).getCode().equals(from.get("sheng").getCode()))
					{
						final int shengpostion=i;
						new Handler().postDelayed(new Runnable(){
						        public void run() 
						        {
						        	startcarShengSp.setSelection(shengpostion,true);
						        	System.out.println(from.get("sheng").getCode()+"===============" +startshengList.get(shengpostion).getName());
						        	 // Builds the city adapter here instead of waiting for the
						        	 // province listener, so the stored city can be searched for
						        	 // in startshiList straight away.
						        	 startshiList = AreaOpe.getCits(startshengList.get(shengpostion).getCode());
									if (startshiList != null && !startshiList.isEmpty())
									{
										startcarShiAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
										for (int i = 0; i < startshiList.size(); i++)
										{
											startcarShiAdapter.add(startshiList.get(i));
										}
										startcarShiSp.setAdapter(startcarShiAdapter);
										// Only a matching stored city schedules the county step;
										// with no match the city and county spinners keep their
										// default first entries.
										for (int i = 0; i < startshiList.size(); i++)
											{
												if (from.get("shi")!=null&&startshiList.get(i).getCode().equals(from.get("shi").getCode()))
												{
													final int shipostion=i;
													new Handler().postDelayed(new Runnable(){
													        public void run() 
													        {
													        	startcarShiSp.setSelection(shipostion);
													        	  // Loads counties directly for the same reason, so
													        	  // the stored county's position can be found in the
													        	  // fresh list.
													        	  startxianList = AreaOpe.getTowns(startshiList.get(shipostion).getCode());
																	if (startxianList != null && !startxianList.isEmpty())
																	{
																		startcarXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
																		for (int i = 0; i < startxianList.size(); i++)
																		{
																			startcarXianAdapter.add(startxianList.get(i));
																		}
																		startcarXianSp.setAdapter(startcarXianAdapter);
																		startcarXianAdapter.notifyDataSetChanged();
																		
																		
																		for (int i = 0; i < startxianList.size(); i++)
																		{
																			if (from.get("xian")!=null&&startxianList.get(i).getCode().equals(from.get("xian").getCode()))
																			{
																				final int xianpostion=i;
																				new Handler().postDelayed(new Runnable(){
																				        public void run() 
																				        {
																				        	startcarXianSp.setSelection(xianpostion,true);
																				        	
																				            
																				        }
																				},300); 
																				System.out.println(from.get("xian").getCode()+"相同 ===============" + startxianList.get(i).getName());
																			}
																		}
																	}
													            
													        }
													},200); 
													System.out.println(from.get("shi").getCode()+"相同 ===============" + startshiList.get(i).getName());
												}
											}
									}
									
								}
						},100); 
					}
				}
			 
			 
			 
				// Destination pre-fill follows the same three delayed steps, driven by the to map
				// and the reach lists and spinners.
				for (int i = 0; i < reachshengList.size(); i++)
					{
						if (reachshengList.get(i).getCode().equals(to.get("sheng").getCode()))
						{
							final int shengpostion=i;
							new Handler().postDelayed(new Runnable(){
							        public void run() 
							        {
							        	reachShengSp.setSelection(shengpostion,true);
							        	System.out.println(to.get("sheng").getCode()+"===============" +reachshengList.get(shengpostion).getName());
							        	reachshiList = AreaOpe.getCits(reachshengList.get(shengpostion).getCode());
										if (reachshiList != null && !reachshiList.isEmpty())
										{
											reachShiAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
											for (int i = 0; i < reachshiList.size(); i++)
											{
												reachShiAdapter.add(reachshiList.get(i));
											}
											reachShiSp.setAdapter(reachShiAdapter);
											for (int i = 0; i < reachshiList.size(); i++)
												{
													if (to.get("shi")!=null&&reachshiList.get(i).getCode().equals(to.get("shi").getCode()))
													{
														final int shipostion=i;
														new Handler().postDelayed(new Runnable(){
														        public void run() 
														        {
														        	reachShiSp.setSelection(shipostion);
														        	  reachxianList = AreaOpe.getTowns(reachshiList.get(shipostion).getCode());
																		if (reachxianList != null && !reachxianList.isEmpty())
																		{
																			reachXianAdapter = new ArrayAdapter<AreaBean>(CarSourceUpdateActivity.this, android.R.layout.simple_list_item_1);
																			for (int i = 0; i < reachxianList.size(); i++)
																			{
																				reachXianAdapter.add(reachxianList.get(i));
																			}
																			reachXianSp.setAdapter(reachXianAdapter);
																			reachXianAdapter.notifyDataSetChanged();
																			
																			
																			for (int i = 0; i < reachxianList.size(); i++)
																			{
																				if (to.get("xian")!=null&&reachxianList.get(i).getCode().equals(to.get("xian").getCode()))
																				{
																					final int xianpostion=i;
																					new Handler().postDelayed(new Runnable(){
																					        public void run() 
																					        {
																					        	reachXianSp.setSelection(xianpostion,true);
																					        	
																					            
																					        }
																					},300); 
																				}
																			}
																		}
														            
														        }
														},200); 
														System.out.println(to.get("shi").getCode()+"相同 ===============" + reachshiList.get(i).getName());
													}
												}
										}
										
									}
							},100); 
						}
					}
					 
		}
	}
	/**
	 * The yyyy-MM-dd part shown in startTimeEt; set by pre-fill and by the date wheel result, and
	 * never sent to the server.
	 */
	private String dateStr="";
}
