/*
 * Binds CarSource records to rows of a shared listing layout: a route title, body text, a relative
 * send time, the poster name and a remote image. loadView reuses each row's ViewHolder from its
 * tag, builds the title with AreaOpe.getMyArea for the from and to places, and turns the send date
 * into text through getSendTime. When built with isMy true, each row also shows an edit link and a
 * review-status label. The edit link opens CarSourceUpdateActivity and passes it the row's record
 * as a Serializable extra.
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
import com.velvalia.mode.CarSource;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.CarSourceUpdateActivity;
import com.velvalia.ui.R;
import com.velvalia.utils.AreaOpe;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class CarSourceItemAdapter extends BaseAdapter {
	int getViewNumber = 0;
	private int selectpostion = 0;
	private boolean isMy = false;// 是否是我的
	LayoutInflater inflater;
	private List<CarSource> listData;
	private Context mContext;
	private NetImpl netImpl;
	private BitmapUtils bitmapUtils;

	public CarSourceItemAdapter(Context context, List<CarSource> listData,
			boolean isMy) {
		this.inflater = LayoutInflater.from(context);
		this.listData = listData;
		this.mContext = context;
		this.netImpl = NetImpl.getInstance();
		this.bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);// 加载过程中显示的图片资源
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);// 加载失败显示的图片资源
		// RGB_565 stores two bytes per pixel with no alpha, which halves bitmap memory compared
		// with ARGB_8888.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		this.isMy = isMy;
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

	public View getView(final int position, View view, ViewGroup parent) {
		view = loadView(view, position);
		return view;
	}

	private View loadView(View convertView, final int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goodssource_listview_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.goodTitleTv = (TextView) convertView
					.findViewById(R.id.goodTitleTv);
			viewHolder.goodsBodyTv = (TextView) convertView
					.findViewById(R.id.goodsBodyTv);
			viewHolder.goodsSendPhoneTv = (TextView) convertView
					.findViewById(R.id.goodsSendPhoneTv);
			viewHolder.goodsTimeTv = (TextView) convertView
					.findViewById(R.id.goodsTimeTv);
			viewHolder.updateTv = (TextView) convertView
					.findViewById(R.id.updateTv);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.checkTv = (TextView) convertView
					.findViewById(R.id.checkTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The title is the from area, the literal 发往, then the to area, joined with no spaces.
		StringBuffer titleSb = new StringBuffer();
		titleSb.append(AreaOpe.getMyArea(listData.get(position).getFromwhere()));
		titleSb.append("发往");
		titleSb.append(AreaOpe.getMyArea(listData.get(position).getTowhere()));
		viewHolder.goodTitleTv.setText(titleSb.toString());
		viewHolder.goodsBodyTv.setText(listData.get(position).getBody() + "");
		// senddate is taken as seconds, and appending "000" multiplies it by 1000 as text, e.g.
		// 1500000000 becomes 1500000000000 ms; if getSenddate() returns null the text is "null000"
		// and Long.parseLong throws NumberFormatException.
		String sendTime = listData.get(position).getSenddate() + "";
		viewHolder.goodsTimeTv.setText(getSendTime(sendTime + "000"));
		// BitmapUtils loads the image off the main thread and shows no_pic while it loads or if it
		// fails.
		bitmapUtils.display(viewHolder.img, listData.get(position)
				.getFilepath());
		StringBuffer sendContactSb = new StringBuffer();
		sendContactSb.append(listData.get(position).getPostname());
		viewHolder.goodsSendPhoneTv.setText(sendContactSb.toString());

		if (isMy) {
			viewHolder.updateTv.setVisibility(View.VISIBLE);
			// The listener is set again on every bind, so a recycled row opens the record at its
			// current position, which the final parameter captures.
			viewHolder.updateTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					Intent intent = new Intent(mContext,
							CarSourceUpdateActivity.class);
					// The record travels under the key selectCarSource, so the receiving screen
					// has to read that same key.
					bundle.putSerializable("selectCarSource",
							listData.get(position));
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			});

			// An ischeck of 0 shows 未审核 in red_light, -1 shows 退回 in checkBack999, and 1 clears
			// the text; any other value leaves the label as it was.
			if (listData.get(position).getIscheck() == 0) {
				viewHolder.checkTv.setText("未审核");
				viewHolder.checkTv.setTextColor(mContext.getResources()
						.getColor(R.color.red_light));
			} else if (listData.get(position).getIscheck() == -1) {
				viewHolder.checkTv.setText("退回");
				viewHolder.checkTv.setTextColor(mContext.getResources()
						.getColor(R.color.checkBack999));
			} else if (listData.get(position).getIscheck() == 1) {
				viewHolder.checkTv.setText("");
			}
		} else {
			viewHolder.updateTv.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 		 由 毫秒转为 正常时间
	 */
	public static String getSendTime(String sendTimeStr) {
		// Turns a millisecond timestamp into text relative to now: under a minute, under an hour,
		// or under a day; anything else gets a month, day, hour and minute stamp.
		long currentTime = System.currentTimeMillis();
		long sendTimeLong = Long.parseLong(sendTimeStr);

		String sendTimeStrOut = "";
		if (currentTime - sendTimeLong > 0
				&& currentTime - sendTimeLong < 1 * 60 * 1000) {
			sendTimeStrOut = "刚刚";
		} else if (currentTime - sendTimeLong > 0
				&& currentTime - sendTimeLong < 60 * 60 * 1000) {
			// Integer division truncates, e.g. a gap of 150000 ms gives 150000/1000/60 = 2, so the
			// text is 2分钟前.
			sendTimeStrOut = ((currentTime - sendTimeLong) / 1000 / 60) + "分钟前";
		} else if (currentTime - sendTimeLong > 60 * 60 * 1000
				&& currentTime - sendTimeLong < 24 * 60 * 60 * 1000) {
			// A gap of 7500000 ms gives 7500000/1000/60/60 = 2, so the text is 2小时前.
			sendTimeStrOut = ((currentTime - sendTimeLong) / 1000 / 60 / 60)
					+ "小时前";
		} else {
			// Gaps of a day or more land here, and so does a send time in the future, since its
			// difference is not positive; formatting uses the default time zone.
			Date sendDate = new Date(sendTimeLong);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateString = formatter.format(sendDate);

			// The pattern is fixed width, so indexes 5-7, 8-10, 11-13 and 14-16 pick out MM, dd,
			// HH and mm, giving MM月dd日HH 时mm分 without the year or seconds.
			sendTimeStrOut = dateString.substring(5, 7) + "月"
					+ dateString.substring(8, 10) + "日"
					+ dateString.substring(11, 13) + " 时"
					+ dateString.substring(14, 16) + "分";

		}

		return sendTimeStrOut;
	}

	public static class ViewHolder {
		public TextView goodTitleTv;

		public TextView goodsBodyTv;

		// 发布时间
		public TextView goodsTimeTv;

		// 修改信息
		public TextView updateTv;

		public TextView goodsSendPhoneTv;

		// 货源图片
		public ImageView img;
		
		public TextView checkTv;

	}
}
