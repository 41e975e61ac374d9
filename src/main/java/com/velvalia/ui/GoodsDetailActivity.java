/*
 * Shows the full record of one goods source passed in the launching intent under
 * "selectGoodsSource", and lets the user dial its poster. onCreate reads the record, sets up a
 * shared BitmapUtils, calls initView (which also builds the full-screen image popup), then fills
 * the text fields from the record and sends a request that raises the record's click count. The
 * record and the BitmapUtils must both be ready before initView runs, because the popup set-up
 * loads the record's picture through them. Tapping the small image opens the popup; tapping the
 * popup or pressing MENU closes it.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.GoodsSource;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity {

	private LinearLayout detailRootLayout;
	private TextView goodDetailTitleTv;
	private TextView goodDetailSendTimeTv;
	private TextView goodDetailTypeTv;
	private TextView goodDetailWeightTv;
	private TextView goodDetailVolmeTv;
	private TextView goodDetailPriceTv;
	private TextView goodDetailFromTv;
	private TextView goodDetailToTv;
	private TextView goodDetailBodyTv;
	private ImageView goodDetailImg;
	private Button goodDetailPhoneBtn;

	private PopupWindow pop;
	private LinearLayout popLayout;

	/**
	 * Record being shown; set in onCreate from the intent extras and read by the text fields, the
	 * dial button and the popup.
	 */
	GoodsSource goods;

	private NetImpl netImpl;

	/**
	 * One loader for both the inline image and the popup's large image; RGB_565 uses two bytes per
	 * pixel instead of four, and no_pic is shown while loading and after a failed load.
	 */
	private BitmapUtils bitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.goods_detail_layout);
		netImpl = NetImpl.getInstance();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			goods = (GoodsSource) extras.get("selectGoodsSource");
			System.out.println("=====" + goods.getAid() + "   "
					+ goods.getBody());
		} else {
			System.out.println("=======null good");
		}
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

		// Must come after goods and bitmapUtils are set, since initPopuWindows displays
		// goods.getFilepath() through bitmapUtils.
		initView();
		// The title runs from-area, weight with the 吨 suffix, type name, 发往, to-area; a null or
		// empty weight is left out, so the from-area is then followed directly by the type name.
		StringBuffer titleSb = new StringBuffer();
		titleSb.append(AreaOpe.getMyArea(goods.getFromwhere()));
		if (goods.getWeight() != null && !goods.getWeight().equals(""))
			titleSb.append(goods.getWeight() + "吨");
		titleSb.append(goods.getTypename());
		titleSb.append("发往");
		titleSb.append(AreaOpe.getMyArea(goods.getTowhere()));
		goodDetailTitleTv.setText(titleSb.toString());
		goodDetailBodyTv.setText(goods.getBody() + "");

		StringBuffer sendContactSb = new StringBuffer();
		sendContactSb.append(goods.getPostname() + "  " + goods.getPosttel());
		goodDetailPhoneBtn.setText(sendContactSb.toString());

		// Appending "000" multiplies the number by 1000 as text, e.g. 1400000000 becomes
		// 1400000000000, so a value in seconds reaches the formatter in millisecond form.
		String sendTime = goods.getSenddate() + "";
		goodDetailSendTimeTv.setText(GoodsSourceItemAdapter.getSendTimeFormat2(sendTime + "000"));

		goodDetailTypeTv.setText("货物种类: "+AppContext.getGoodsTopType(goods.getReid()) +" - "+ goods.getTypename());

		// Weight and volume each show the unknown text when null or empty, otherwise the value
		// with its unit.
		if (goods.getWeight() != null
				&& !(goods.getWeight().equals(""))) {
			goodDetailWeightTv.setText("重      量: " + goods.getWeight() + "吨");
		} else {
			goodDetailWeightTv.setText("重      量: 未知");
		}

		if (goods.getVolume() != null
				&& !(goods.getVolume().equals(""))) {
			goodDetailVolmeTv.setText("体      积: " + goods.getVolume() + "方");
		} else {
			goodDetailVolmeTv.setText("体      积: 未知");
		}

		// A tariff of exactly 0 counts as not set and shows the unknown text; any other value is
		// printed with 元/吨.
		if (goods.getTariffs() == 0) {
			goodDetailPriceTv.setText("运      价: 未知");
		} else {
			goodDetailPriceTv.setText("运      价: " + goods.getTariffs() + "元/吨");
		}
		goodDetailFromTv.setText("出发地: " + AreaOpe.GetArea(goods.getFromwhere()));
		goodDetailToTv.setText("目的地: " + AreaOpe.GetArea(goods.getTowhere()));
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		bitmapUtils.display(goodDetailImg, goods.getFilepath());
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		goodDetailPhoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the poster's number filled in instead of
				// placing the call, so the user still confirms it.
				Uri uri = Uri.parse("tel:" + goods.getPosttel());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});
		
		//请求 增加点击率
		netImpl.requestUrl(AppContext.hostUrl+"GoodsSourceManagerAction.do?method=updateClick&hid="+goods.getHid(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A resultcode of 1 means the count was raised; any other code, a failed request
				// or an unparsable reply is only logged and never shown to the user.
				try {
					JSONObject temp = new JSONObject(arg0.result.toString());
					if(temp.getInt("resultcode")==1){
						System.out.println("click +1");
					}else{
						System.out.println("click +1 error");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				System.out.println("click +1 error");
			}
		});
	}

	/**
	 * Binds every view by id and then builds the popup; the image click handler only shows the
	 * popup once initPopuWindows has created it.
	 */
	private void initView() {
		goodDetailTitleTv = (TextView) findViewById(R.id.goodDetailTitleTv);// 货源标题
		goodDetailSendTimeTv = (TextView) findViewById(R.id.goodDetailSendTimeTv);// 发布时间
		goodDetailTypeTv = (TextView) findViewById(R.id.goodDetailTypeTv);// 货物类型
		goodDetailWeightTv = (TextView) findViewById(R.id.goodDetailWeightTv);// 货物重量
		goodDetailVolmeTv = (TextView) findViewById(R.id.goodDetailVolmeTv);// 货物体积
		goodDetailPriceTv = (TextView) findViewById(R.id.goodDetailPriceTv);// 运输单价
		goodDetailFromTv = (TextView) findViewById(R.id.goodDetailFromTv);// 出发地
		goodDetailToTv = (TextView) findViewById(R.id.goodDetailToTv);// 目的地
		goodDetailBodyTv = (TextView) findViewById(R.id.goodDetailBodyTv);// 详细信息
		goodDetailImg = (ImageView) findViewById(R.id.goodDetailImg);// 货物图片
		detailRootLayout = (LinearLayout) findViewById(R.id.detailRootLayout);// 根布局
		goodDetailPhoneBtn = (Button) findViewById(R.id.goodDetailPhoneBtn);// 联系人及电话
		initPopuWindows();
		
		goodDetailImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (pop != null) {
					// Anchoring at the root layout with CENTER and zero offsets places the
					// full-screen popup over the whole window.
					pop.showAtLocation(detailRootLayout,  Gravity.CENTER, 0, 0);
				}
			}
		});

	}
	
	/**
	 * 初始化弹出式窗口效果
	 */
	private void initPopuWindows() {
		popLayout = (LinearLayout) View.inflate(this,R.layout.shop_popwindow, null);
		
		// Full-size and focusable so it covers the screen and takes key events; giving a
		// PopupWindow a background drawable, even an empty BitmapDrawable, is what lets it close
		// on outside touches and the back key.
		pop = new PopupWindow(popLayout, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.update();

		// The layout must be focusable in touch mode for its key listener to receive the MENU key
		// while the popup shows.
		popLayout.setFocusableInTouchMode(true);
		popLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returns true only when MENU closed a showing popup, so every other key passes on
				// to default handling.
				boolean isKeyDown = false;
				if ((keyCode == KeyEvent.KEYCODE_MENU)
						&& pop.isShowing()) {
					pop.dismiss();
					isKeyDown = true;
				}
				return isKeyDown;
			}
		});

		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop.isShowing()) {
					pop.dismiss();
				}
			}
		});

		// The large image is requested once here, when the popup is built, not at each tap on the
		// small image.
		ImageView bigImg = (ImageView) popLayout.findViewById(R.id.goodsBigImg);
		bitmapUtils.display(bigImg, goods.getFilepath());
	}
	
	
}
