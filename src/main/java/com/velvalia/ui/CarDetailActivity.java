/*
 * Shows the details of one car-source record passed in the launching Intent under
 * "selectCarSource". onCreate reads the record, configures a BitmapUtils image loader and binds
 * the views through initView, which also builds a full-screen image popup. It then fills each
 * label from the record. Tapping the plate number opens MyCarDetailActivity with the plate, the
 * contact button opens the dialer, the thumbnail opens the popup, and the back button finishes the
 * activity. initView must run after car and bitmapUtils are set, because the popup loads car's
 * image through bitmapUtils.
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
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.mode.CarSource;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;

/**
 * 汽车信息详细界面
 * 
 */
public class CarDetailActivity extends BaseActivity {
	private TextView carDetailTitleTv;// 标题
	private TextView carDetailSendTimeTv;// 发车时间
	private TextView carDetailProvideTv;// 车源提供信息
	private TextView carDetailcarNumTv;// 车牌号
	private TextView carDetailTujingTv;// 途经
	private TextView carDetailStartTimeTv;// 发车时间
	private TextView carDetailFromTv;// 出发地
	private TextView carDetailToTv;// 目的地
	private TextView carDetailBodyTv;// 备注
	private Button carDetailPhoneBtn;// 电话
	private NetImpl netImpl;
	/**
	 * The record being shown. It is set only from the extras and read again by the click listeners
	 * after onCreate returns.
	 */
	CarSource car;
	private BitmapUtils bitmapUtils;
	private ImageView carDetailImg;
	/**
	 * Built once in initPopuWindows and reused for every tap on the thumbnail.
	 */
	private PopupWindow pop;
	private LinearLayout popLayout;
	private LinearLayout detailRootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.car_detail_layout);
		netImpl = NetImpl.getInstance();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// bundle.get returns Object, so the value is cast; the key must match the one the
			// sending screen used.
			car = (CarSource) bundle.get("selectCarSource");
		} else {
			System.out.println("=======null good");
		}
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
		// RGB_565 stores two bytes per pixel instead of four, trading the alpha channel for lower
		// memory use.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		initView();
		StringBuffer titleSb = new StringBuffer();
		titleSb.append(AreaOpe.getMyArea(car.getFromwhere()));
		titleSb.append("发往");
		titleSb.append(AreaOpe.getMyArea(car.getTowhere()));
		carDetailTitleTv.setText(titleSb.toString());
		carDetailBodyTv.setText(car.getBody() + "");
		StringBuffer sendContactSb = new StringBuffer();
		sendContactSb.append(car.getPostname() + "  " + car.getPosttel());
		carDetailPhoneBtn.setText(sendContactSb.toString());
		// Appending "" turns the value into text, and the later "000" multiplies the number by
		// 1000 (for example "1400000000" becomes "1400000000000") before GoodsSourceItemAdapter
		// formats it.
		String sendTime = car.getSenddate() + "";
		carDetailSendTimeTv.setText(GoodsSourceItemAdapter
				.getSendTimeFormat2(sendTime + "000"));
		carDetailProvideTv.setText("车源提供: " + car.getPostname() + "  "
				+ car.getPosttel());
		// 车牌号
		if (car.getCarno() != null && !car.getCarno().equals("")) {
			carDetailcarNumTv.setText("车牌号: " + car.getCarno());
			carDetailcarNumTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(CarDetailActivity.this,
							MyCarDetailActivity.class);
					intent.putExtra("carno", car.getCarno());
					startActivity(intent);
				}
			});
		} else {
			carDetailcarNumTv.setText("车牌号: 未知");
		}
		// 途经
		if (car.getPass() != null && !car.getPass().equals("")) {
			carDetailTujingTv.setText("途      经: " + car.getPass());
		} else {
			carDetailTujingTv.setText("途      经: 未知");
			carDetailTujingTv.setVisibility(View.GONE);
		}
		carDetailStartTimeTv
				.setText("发车日期: "
						+ GoodsSourceItemAdapter.getSendTimeFormat(car
								.getFromdate() + "" + "000"));
		// These labels use AreaOpe.GetArea, while the title uses AreaOpe.getMyArea on the same
		// codes.
		carDetailFromTv.setText("出发地: " + AreaOpe.GetArea(car.getFromwhere()));
		carDetailToTv.setText("目的地: " + AreaOpe.GetArea(car.getTowhere()));
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		// The image loads asynchronously, and no_pic shows while it loads or if loading fails.
		bitmapUtils.display(carDetailImg, car.getFilepath());
		carDetailPhoneBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				Uri uri = Uri.parse("tel:" + car.getPosttel());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						finish();
					}
				});
	}

	private void initView() {
		carDetailTitleTv = (TextView) findViewById(R.id.carDetailTitleTv);
		carDetailSendTimeTv = (TextView) findViewById(R.id.carDetailSendTimeTv);
		carDetailProvideTv = (TextView) findViewById(R.id.carDetailProvideTv);
		carDetailcarNumTv = (TextView) findViewById(R.id.carDetailcarNumTv);
		carDetailTujingTv = (TextView) findViewById(R.id.carDetailTujingTv);
		carDetailStartTimeTv = (TextView) findViewById(R.id.carDetailStartTimeTv);
		carDetailFromTv = (TextView) findViewById(R.id.carDetailFromTv);
		carDetailToTv = (TextView) findViewById(R.id.carDetailToTv);
		carDetailBodyTv = (TextView) findViewById(R.id.carDetailBodyTv);
		carDetailImg = (ImageView) findViewById(R.id.carDetailImg);
		detailRootLayout = (LinearLayout) findViewById(R.id.detailRootLayout);
		carDetailPhoneBtn = (Button) findViewById(R.id.carDetailPhoneBtn);
		initPopuWindows();
		carDetailImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The popup is centered over the root layout with no offset.
				if (pop != null)
					pop.showAtLocation(detailRootLayout, Gravity.CENTER, 0, 0);
			}
		});
	}

	private void initPopuWindows() {
		popLayout = (LinearLayout) View.inflate(this, R.layout.shop_popwindow,
				null);
		// Passing true makes the popup focusable so it receives key events. The background
		// drawable lets touches outside it and the back key dismiss it.
		pop = new PopupWindow(popLayout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.update();
		popLayout.setFocusableInTouchMode(true);
		popLayout.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the menu key is consumed, and only while the popup is showing. Other keys
				// return false so their default handling still runs.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (pop.isShowing()) {
						pop.dismiss();
						return true;
					}
				}
				return false;
			}
		});
		// A tap anywhere on the popup content closes it.
		popLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});
		ImageView bigImg = (ImageView) popLayout.findViewById(R.id.goodsBigImg);
		// The large image uses the same path as the thumbnail and is requested once, when the
		// popup is built.
		bitmapUtils.display(bigImg, car.getFilepath());
	}
}
