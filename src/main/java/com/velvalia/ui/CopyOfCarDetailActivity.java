/*
 * Shows one car-source record passed in through the intent and lets the user dial its contact.
 * onCreate reads the record from the extra selectGoodsSource, looks up the views, writes a route
 * title, the body text and a name-and-phone label, and wires the label button to the dialer.
 * initView also builds a full-screen popup that a tap on the image opens and that a tap or the
 * menu key closes.
 */
package com.velvalia.ui;

import android.content.Intent;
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
import com.velvalia.mode.CarSource;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.AreaOpe;

public class CopyOfCarDetailActivity extends BaseActivity {

	private TextView goodDetailTitleTv;

	private TextView goodDetailSendTimeTv;

	private TextView goodDetailTypeTv;

	private TextView goodDetailWeightTv;

	private TextView goodDetailVolmeTv;

	private TextView goodDetailPriceTv, goodDetailFromTv, goodDetailToTv, goodDetailBodyTv;

	private ImageView goodDetailImg;

	private LinearLayout detailRootLayout;

	private NetImpl netImpl;

	private BitmapUtils bitmapUtils;

	private PopupWindow pop;

	private LinearLayout popLayout;

	private Button goodDetailPhoneBtn;

	/**
	 * Set only from the starting intent; onCreate reads it right afterwards, so the intent must
	 * carry a CarSource under selectGoodsSource.
	 */
	CarSource car;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.goods_detail_layout);
		netImpl = NetImpl.getInstance();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			car = (CarSource) extras.get("selectGoodsSource");
		} else {
			System.out.println("=======null good");
		}

		bitmapUtils = new BitmapUtils(this);
		// Runs before the text is filled in, because the TextView and button fields are assigned
		// there.
		initView();

		StringBuffer titleSb = new StringBuffer();

		// Both ends pass through AreaOpe.getMyArea and are joined around the fixed text 发往.
		titleSb.append(AreaOpe.getMyArea(car.getFromwhere()));
		titleSb.append("发往");
		titleSb.append(AreaOpe.getMyArea(car.getTowhere()));
		goodDetailTitleTv.setText(titleSb.toString());
		// Appending an empty string turns the body into text; a null value shows as the word null.
		goodDetailBodyTv.setText(car.getBody() + "");

		StringBuffer sendContactSb = new StringBuffer();

		sendContactSb.append(car.getPostname() + "  " + car.getPosttel());
		goodDetailPhoneBtn.setText(sendContactSb.toString());

		goodDetailPhoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Uri uri = Uri.parse("tel:" + car.getPosttel());
				Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
			}
		});

	}

	private void initView() {
		goodDetailTitleTv = (TextView) findViewById(R.id.goodDetailTitleTv);
		goodDetailSendTimeTv = (TextView) findViewById(R.id.goodDetailSendTimeTv);
		goodDetailTypeTv = (TextView) findViewById(R.id.goodDetailTypeTv);
		goodDetailWeightTv = (TextView) findViewById(R.id.goodDetailWeightTv);
		goodDetailVolmeTv = (TextView) findViewById(R.id.goodDetailVolmeTv);
		goodDetailPriceTv = (TextView) findViewById(R.id.goodDetailPriceTv);
		goodDetailFromTv = (TextView) findViewById(R.id.goodDetailFromTv);
		goodDetailToTv = (TextView) findViewById(R.id.goodDetailToTv);
		goodDetailBodyTv = (TextView) findViewById(R.id.goodDetailBodyTv);
		goodDetailImg = (ImageView) findViewById(R.id.goodDetailImg);
		detailRootLayout = (LinearLayout) findViewById(R.id.detailRootLayout);

		goodDetailPhoneBtn = (Button) findViewById(R.id.goodDetailPhoneBtn);

		// Builds pop before the image listener is set, so a tap can show it; the listener skips
		// the call while pop is null.
		initPopuWindows();

		goodDetailImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (pop != null) {
					pop.showAtLocation(detailRootLayout, Gravity.CENTER, 0, 0);
				}

			}
		});
	}

	private void initPopuWindows() {
		popLayout = (LinearLayout) View.inflate(this, R.layout.shop_popwindow, null);
		// The popup covers the whole screen. true makes it focusable.
		pop = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A background drawable is set because older platform versions need one for a PopupWindow
		// to close on outside touches or the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());

		pop.setFocusable(true);
		pop.update();

		// The layout must be focusable in touch mode to receive the key events handled just below.
		popLayout.setFocusableInTouchMode(true);
		popLayout.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// the menu key closes the full-screen popup
				if ((keyCode == KeyEvent.KEYCODE_MENU)) {
					if (pop.isShowing()) {
						pop.dismiss();
						return true;
					}
				}
				// Other keys, and the menu key while the popup is hidden, are left to other
				// handlers.
				return false;
			}
		});

		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (pop.isShowing())
					pop.dismiss();
			}
		});

		ImageView popImage = (ImageView) popLayout.findViewById(R.id.goodsBigImg);
	}

}
