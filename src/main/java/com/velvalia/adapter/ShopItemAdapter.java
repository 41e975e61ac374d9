/*
 * Displays a list of ShopInforBean shops, each with name, card count, recharge details, a remote
 * card image and either a card balance or an apply button. loadView builds or reuses a row through
 * a cached ViewHolder, fills text and image, then decides from AppContext.IS_LOGIN and the shop's
 * B_U_sate which of balance and apply button are visible. Tapping apply sends a Regcard request
 * through NetImpl with the shop id and the global user token, showing a progress dialog until the
 * response arrives.
 */
package com.velvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.application.AppContext;
import com.velvalia.mode.ShopInforBean;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.R;
import com.velvalia.utils.ToastUtils;
import com.velvalia.utils.UIHelper;

import java.util.List;

public class ShopItemAdapter extends BaseAdapter {

	private NetImpl netImpl;
	private Context mContext;
	LayoutInflater inflater;
	private int selectpostion = 0;
	private BitmapUtils bitmapUtils;

	int getViewNumber = 0;
	private List<ShopInforBean> listData;

	public ShopItemAdapter(Context context, List<ShopInforBean> data) {
		inflater = LayoutInflater.from(context);
		this.listData = data;
		mContext = context;
		netImpl = NetImpl.getInstance();

		bitmapUtils = new BitmapUtils(mContext);
	}

	public int getCount() {

		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = loadView(convertView, position);
		return convertView;
	}

	private View loadView(View convertView, final int position) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shoplist_item, null);
			holder = new ViewHolder();
			holder.cardyuTv = (TextView) convertView
					.findViewById(R.id.cardyuTv);
			holder.cardyuTileTv = (TextView) convertView
					.findViewById(R.id.cardyuTileTv);
			holder.shopNameTv = (TextView) convertView
					.findViewById(R.id.shopNameTv);
			holder.cardAmountTv = (TextView) convertView
					.findViewById(R.id.cardAmountTv);
			holder.cardDetailTv = (TextView) convertView
					.findViewById(R.id.cardDetailTv);
			holder.shopItemImg = (ImageView) convertView
					.findViewById(R.id.shopItemImg);

			holder.shengqingImg = (ImageView) convertView
					.findViewById(R.id.shengqingImg);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.shopNameTv.setText(listData.get(position).getB_jname() + "");
		holder.cardAmountTv.setText(listData.get(position).getCord_num());
		holder.cardDetailTv.setText("充值详情: "
				+ listData.get(position).getB_recharge());

		// A null or empty balance is shown as 0.00 rather than left blank.
		if (listData.get(position).getB_ye() != null
				&& !listData.get(position).getB_ye().equals("")) {
			holder.cardyuTv.setText(listData.get(position).getB_ye());

		} else {
			holder.cardyuTv.setText("0.00");

		}

		// The image address is a fixed upload path plus the shop's b_cordimg file name;
		// BitmapUtils loads it asynchronously into the reused ImageView.
		bitmapUtils.display(holder.shopItemImg,
				"http://www.cardshop.example/active/upload/shop/"
						+ listData.get(position).getB_cordimg());

		holder.shengqingImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request body is a JSON object with method Regcard, the shop's b_id and
				// AppContext.USER_TOKEN, sent as a string through requestCommon.
				JsonObject temp = new JsonObject();

				temp.addProperty("method", "Regcard");
				temp.addProperty("b_id", listData.get(position).getB_id());
				temp.addProperty("userToken", AppContext.USER_TOKEN);

				netImpl.requestCommon(temp.toString(),
						new RequestCallBack<String>() {

							// The dialog opened here is dismissed in both onSuccess and onFailure;
							// a failure also shows the requestError toast.
							@Override
							public void onStart() {
								UIHelper.showDialog(mContext);
								super.onStart();
							}

							@Override
							public void onStopped() {
								super.onStopped();
							}

							@Override
							public void onSuccess(
									ResponseInfo<String> arg0) {
								UIHelper.dismissDialog();
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								UIHelper.dismissDialog();
								ToastUtils.show(mContext,
										R.string.requestError);
							}
						});

			}
		});
		// Each branch sets all three views explicitly, because a recycled row may still carry the
		// visibility chosen for another shop. Logged out hides balance and apply button; logged in
		// with state "1" shows the balance and hides apply; any other state shows apply and hides
		// the balance.
		if (AppContext.IS_LOGIN == false) {
			holder.shengqingImg.setVisibility(View.GONE);
			holder.cardyuTv.setVisibility(View.GONE);
			holder.cardyuTileTv.setVisibility(View.GONE);

		} else {

			if (listData.get(position).getB_U_sate().equals("1")) {

				holder.shengqingImg.setVisibility(View.GONE);
				holder.cardyuTv.setVisibility(View.VISIBLE);
				holder.cardyuTileTv.setVisibility(View.VISIBLE);

			} else {
				holder.shengqingImg.setVisibility(View.VISIBLE);
				holder.cardyuTv.setVisibility(View.GONE);
				holder.cardyuTileTv.setVisibility(View.GONE);

			}
		}

		return convertView;
	}

	/**
	 * Child views looked up once at inflation and stored as the row's tag.
	 */
	public static class ViewHolder {

		public TextView shopNameTv;
		public TextView cardAmountTv;
		public TextView cardDetailTv;
		public ImageView shopItemImg;
		public ImageView shengqingImg;

		public TextView cardyuTv;
		public TextView cardyuTileTv;
	}
}
