/*
 * Binds a list of Cars records to rows of the mycar_listview_item layout, showing each car's
 * number, load, length, a relative send time and a remote photo. getView delegates to loadView,
 * which inflates a row once, caches its child views in a ViewHolder tag and rebinds them on every
 * call so recycled rows show the current item. Each row's update button opens MyCarUpdateActivity
 * with that row's car.
 */
package com.velvalia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.MyCarUpdateActivity;
import com.velvalia.ui.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class MyCarItemAdapter extends BaseAdapter {

	private NetImpl netImpl;
	private Context mContext;
	LayoutInflater inflater;
	private int selectpostion = 0;
	private BitmapUtils bitmapUtils;

	int getViewNumber = 0;
	private List<Cars> listData;

	public MyCarItemAdapter(Context context, List<Cars> data) {
		inflater = LayoutInflater.from(context);
		this.listData = data;
		mContext = context;
		netImpl = NetImpl.getInstance();

		// BitmapUtils loads row images asynchronously; no_pic is shown while loading and after a
		// failed load, and RGB_565 uses two bytes per pixel with no alpha channel.
		bitmapUtils = new BitmapUtils(mContext);

		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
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
			// With a null parent the row root's layout_ attributes are not applied; the holder
			// built here is reused whenever the list recycles this view.
			convertView = inflater.inflate(R.layout.mycar_listview_item, null);
			holder = new ViewHolder();
			holder.carNoTv = (TextView) convertView.findViewById(R.id.carNoTv);
			holder.carDetailTv = (TextView) convertView
					.findViewById(R.id.carDetailTv);
			holder.mycarTimeTv = (TextView) convertView
					.findViewById(R.id.mycarTimeTv);
			holder.updateTv = (TextView) convertView
					.findViewById(R.id.updateTv);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.carNoTv.setText(listData.get(position).getCarno());

		holder.carDetailTv.setText("载重" + listData.get(position).getWeight()
				+ "吨" + "      " + "车长"
				+ AppContext.getCarLength(listData.get(position).getLength() + ""));

		String sendTime = listData.get(position).getSenddate() + "";

		// Appending "000" multiplies the stored send date by 1000 before parsing, so 120 becomes
		// 120000.
		holder.mycarTimeTv.setText(GoodsSourceItemAdapter.getSendTime(sendTime + "000"));

		bitmapUtils.display(holder.img, listData.get(position).getFilepath());

		System.out.println("my car filepath"
				+ listData.get(position).getFilepath());
		// A new listener replaces the one from the view's previous row on each bind, so a recycled
		// row opens the car at its current position.
		holder.updateTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 修改信息
				Intent intent = new Intent(mContext, MyCarUpdateActivity.class);
				Bundle bundle = new Bundle();
				// The car is passed under "selectMyCar" as Serializable, so Cars must implement
				// Serializable.
				bundle.putSerializable("selectMyCar", listData.get(position));
				intent.putExtras(bundle);

				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	public static class ViewHolder {

		public TextView usernametv;

		public ImageView img;

		public TextView carNoTv;
		public TextView carDetailTv;
		public TextView mycarTimeTv;
		public TextView updateTv;
	}

	public static String getSendTime(String goodsTime) {
		String time = "";

		long date = System.currentTimeMillis();
		long send = Long.parseLong(goodsTime);

		// Buckets the age date - send: under a minute gives 刚刚, under an hour whole minutes
		// (150000 ms gives 150000/1000/60 = 2, so "2分钟前"), under a day whole hours; negative ages
		// fall through to the full date.
		if ((date - send) >= 0 && (date - send) < 60 * 1000) {
			time = "刚刚";
		} else if ((date - send) >= 60 * 1000 && (date - send) < 3600 * 1000) {
			time = (date - send) / 1000 / 60 + "分钟前";
		} else if ((date - send) >= 3600 * 1000
				&& (date - send) < 3600 * 1000 * 24) {
			time = (date - send) / 1000 / 60 / 60 + "小时前";
		} else {
			// 相差大于一天

			Date sendDate = new Date(send);

			// Uses the device's default time zone; a non-numeric goodsTime has already failed in
			// Long.parseLong.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			time = formatter.format(sendDate);
		}

		return time;
	}

}
