/*
 * Shows one vehicle's details, taken either from a Cars object in the launching intent or, when a
 * "carno" extra is present, from the server record fetched by that plate number. onCreate
 * configures the image loader, binds the views in initView, and then fills the text views with
 * labeled values that the AppContext and AreaOpe lookups turn into display text. initPopuWindows
 * builds a full-screen popup with the large image. It reads car, so it runs only after car has
 * been set, and the thumbnail's click listener shows it only once pop exists. The contact button
 * shows and dials the logged-in user's name and phone.
 */
package com.velvalia.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.ToastUtils;

public class MyCarDetailActivity extends BaseActivity{
	private ImageView carDetailImg;
	private TextView carNoTv,carDetailTitleTv,carDetailSendTimeTv,carOutsideTv,carLengthTv
	,carZaizhongTv,carTypeTv,carBuytimeTv,carWhereTv;
	private LinearLayout detailRootLayout;
	private Button carDetailPhoneBtn;
	private String carno;
	/**
	 * Vehicle on display: first read from the "selectMyCar" extra, then replaced by the parsed
	 * server response when one arrives.
	 */
	Cars car;
	/**
	 * Stays null until initPopuWindows runs; the thumbnail click handlers check for this before
	 * showing it.
	 */
	private PopupWindow pop;
	private LinearLayout popLayout;
	private BitmapUtils bitmapUtils;
	private NetImpl netImpl;
	HttpUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycar_detail_layout);
		netImpl=NetImpl.getInstance();
		http=new HttpUtils();
		bitmapUtils=new BitmapUtils(this);
		// The no_pic drawable shows while an image loads and again if loading fails, so the image
		// views never stay empty.
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		bitmapUtils .configDefaultLoadFailedImage(R.drawable.no_pic);
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, which halves bitmap
		// memory and drops transparency.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		initView();

		final Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// If the bundle lacks this key, car stays null.
			car=(Cars)bundle.get("selectMyCar");
		}else{
			System.out.println("=======null good");
		}

		// When a "carno" extra is present, the server's record replaces any car taken from the
		// bundle. The views are filled only after a successful response that parses to a non-null
		// car, so on failure the screen keeps its layout defaults and tells of the failed request.
		if(getIntent().hasExtra("carno")){
			carno=getIntent().getStringExtra("carno");
			System.out.println("carno"+carno);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("method", "queryCarsourceByCarno");
			params.addQueryStringParameter("carno", carno);
			http.send(HttpRequest.HttpMethod.POST, AppContext.hostUrl+"/CarManagerAction.do?", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(MyCarDetailActivity.this, R.string.requestError);
				}
				@Override
				public void onSuccess(ResponseInfo<String> result) {
					System.out.println(result.result);
					// A response that parses to null leaves every view untouched and shows no
					// message.
					Cars carTemp=JsonParser.parserCar(result.result);
					if(carTemp!=null){
						car=carTemp;
						// Built only after car is assigned, because initPopuWindows reads car's
						// file path for the large image.
						initPopuWindows();

						// The thumbnail becomes clickable only for a non-empty file path; with no
						// path, tapping it does nothing.
						if(car!=null&&car.getFilepath()!=null&&!car.getFilepath().equals("")){
							carDetailImg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(pop!=null){
										pop.showAtLocation(detailRootLayout, Gravity.CENTER, 0, 0);
									}
								}
							});
						}
						bitmapUtils.display(carDetailImg, car.getFilepath());
						StringBuffer titleSb=new StringBuffer();
						// The three parts are joined with no separator: area, then type label,
						// then length label.
						titleSb.append(AreaOpe.getMyArea(car.getAddress()));
						titleSb.append(AppContext.getCarType(car.getType()+""));
						titleSb.append(AppContext.getCarLength(car.getLength()+""));
						carDetailTitleTv.setText(titleSb.toString());

						// With no logged-in user, the contact button is hidden entirely rather
						// than left blank.
						if(AppContext.loginUser!=null){
							StringBuffer sendContactSb=new StringBuffer();
							sendContactSb.append(AppContext.loginUser.getUname()+"  "+AppContext.loginUser.getPhone());
							carDetailPhoneBtn.setText(sendContactSb.toString());
						}else{
							carDetailPhoneBtn.setVisibility(View.GONE);
						}
						String sendTime=car.getSenddate()+"";
						// Appending "000" multiplies the number by 1000 in decimal text, so
						// "1400000000" becomes "1400000000000" before it is formatted.
						carDetailSendTimeTv.setText(GoodsSourceItemAdapter.getSendTimeFormat2(sendTime+"000"));
						// Numeric codes become strings through +"" so that the AppContext lookups
						// can map them to labels.
						carOutsideTv.setText("外    观: "+AppContext.getCarOutSide(car.getOutside()+""));
						carLengthTv.setText("车    长: "+AppContext.getCarLength(car.getLength()+""));
						carZaizhongTv.setText("载    重: "+car.getWeight()+"/吨");
						carTypeTv.setText("类    型: "+AppContext.getCarType(car.getType()+""));
						carBuytimeTv.setText("上牌日期: "+car.getYears());
						carWhereTv.setText("地    址: "+AreaOpe.GetArea(car.getAddress()));
						carNoTv.setText("车    牌: "+car.getCarno());
					}
				}
			});
		}else{
			// Without "carno", the bundle's car is shown at once, using the same steps as the
			// success callback.
			if(car!=null&&car.getFilepath()!=null&&!car.getFilepath().equals("")){
				carDetailImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(pop!=null){
							pop.showAtLocation(detailRootLayout, Gravity.CENTER, 0, 0);
						}
					}
				});
			}
			// Building the popup after attaching the listener is harmless, because the listener
			// checks pop only at click time.
			initPopuWindows();
			bitmapUtils.display(carDetailImg, car.getFilepath());
			StringBuffer titleSb=new StringBuffer();
			titleSb.append(AreaOpe.getMyArea(car.getAddress()));
			titleSb.append(AppContext.getCarType(car.getType()+""));
			titleSb.append(AppContext.getCarLength(car.getLength()+""));
			carDetailTitleTv.setText(titleSb.toString());

			if(AppContext.loginUser!=null){
				StringBuffer sendContactSb=new StringBuffer();
				sendContactSb.append(AppContext.loginUser.getUname()+"  "+AppContext.loginUser.getPhone());
				carDetailPhoneBtn.setText(sendContactSb.toString());
			}else{
				carDetailPhoneBtn.setVisibility(View.GONE);
			}
			String sendTime=car.getSenddate()+"";
			carDetailSendTimeTv.setText(GoodsSourceItemAdapter.getSendTimeFormat2(sendTime+"000"));
			carOutsideTv.setText("外    观: "+AppContext.getCarOutSide(car.getOutside()+""));
			carLengthTv.setText("车    长: "+AppContext.getCarLength(car.getLength()+""));
			carZaizhongTv.setText("载    重: "+car.getWeight()+"/吨");
			carTypeTv.setText("类    型: "+AppContext.getCarType(car.getType()+""));
			carBuytimeTv.setText("上牌日期: "+car.getYears());
			carWhereTv.setText("地    址: "+AreaOpe.GetArea(car.getAddress()));
			carNoTv.setText("车    牌: "+car.getCarno());
		}
	}
	/**
	 * Must run after setContentView and before any field is filled, because every view reference
	 * below comes from the inflated layout.
	 */
	private void initView(){
		carDetailTitleTv=(TextView)this.findViewById(R.id.carDetailTitleTv);
		carDetailSendTimeTv=(TextView)this.findViewById(R.id.carDetailSendTimeTv);
		carOutsideTv=(TextView)this.findViewById(R.id.carOutsideTv);
		carLengthTv=(TextView)this.findViewById(R.id.carLengthTv);
		carZaizhongTv=(TextView)this.findViewById(R.id.carZaizhongTv);
		carTypeTv=(TextView)this.findViewById(R.id.carTypeTv);
		carBuytimeTv=(TextView)this.findViewById(R.id.carBuytimeTv);
		carWhereTv=(TextView)this.findViewById(R.id.carWhereTv);
		carDetailImg=(ImageView)this.findViewById(R.id.carDetailImg);
		detailRootLayout=(LinearLayout)this.findViewById(R.id.detailRootLayout);
		carNoTv=(TextView)this.findViewById(R.id.carNoTv);
		carDetailPhoneBtn=(Button)this.findViewById(R.id.carDetailPhoneBtn);

		this.findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyCarDetailActivity.this.finish();
			}
		});
		carDetailPhoneBtn.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call. The number comes from loginUser at click time, not from the car.
				Uri uri=Uri.parse("tel:"+AppContext.loginUser.getPhone());
				Intent intent=new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
	}
	/**
	 * Each call inflates a new layout and replaces pop, so the success callback gets a popup for
	 * the server's car, not for a stale one.
	 */
	private void initPopuWindows(){
		popLayout=(LinearLayout) View.inflate(this, R.layout.shop_popwindow, null);
		pop = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable is needed for a PopupWindow to close on an outside touch or the
		// back key on older platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.update();
		popLayout.setFocusableInTouchMode(true);
		popLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the menu key closes a showing popup here; every other key returns false and
				// passes on.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (pop.isShowing()) {
						pop.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		// A tap anywhere on the popup, including on the large image, closes it.
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing())
					pop.dismiss();
			}
		});
		ImageView bigImg=(ImageView)popLayout.findViewById(R.id.goodsBigImg);
		// Only a null path is skipped; an empty path still goes to the loader, which then shows
		// the failure placeholder.
		if(car.getFilepath()!=null){
			bitmapUtils.display(bigImg, car.getFilepath());
		}
	}
}
