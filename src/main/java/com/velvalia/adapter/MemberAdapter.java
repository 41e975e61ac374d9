/*
 * Lists Member records as near_item rows, each with a name, a type, getCp text, a face image and a
 * distance in metres. The distance is measured from the longitude and latitude given to the
 * constructor. loadView reuses each row's ViewHolder from its tag and computes the distance with
 * GetShortDistance, which treats the short span between two points as flat. A static getSendTime
 * turns millisecond strings into relative time text, falling back to a full date-time string.
 */
package com.velvalia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvalia.mode.Member;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

public class MemberAdapter extends BaseAdapter {
	int getViewNumber = 0;
	private int selectpostion = 0;
	private boolean isMy = false;// 是否是我的
	LayoutInflater inflater;
	private List<Member> listData;
	private Context mContext;
	private NetImpl netImpl;
	private BitmapUtils bitmapUtils;
	/**
	 * lon and lan are the reference point; lan is passed as the latitude argument lat1 of
	 * GetShortDistance.
	 */
	private double lon;
	private double lan;
	
	public MemberAdapter(Context context, List<Member> listData,
			double lon, double lan) {
		this.inflater = LayoutInflater.from(context);
		this.listData = listData;
		this.mContext = context;
		this.netImpl = NetImpl.getInstance();
		this.bitmapUtils = new BitmapUtils(mContext);
		bitmapUtils.configDefaultLoadingImage(R.drawable.no_pic);// 加载过程中显示的图片资源
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.no_pic);// 加载失败显示的图片资源
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		this.isMy = this.isMy;
		this.lon=lon;
		this.lan=lan;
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

	private View loadView(View convertView, int position) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.near_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_near_name = (TextView) convertView
					.findViewById(R.id.tv_near_name);
			viewHolder.tv_near_distance = (TextView) convertView
					.findViewById(R.id.tv_near_distance);
			viewHolder.tv_near_type = (TextView) convertView
					.findViewById(R.id.tv_near_type);
			viewHolder.tv_near_info = (TextView) convertView
					.findViewById(R.id.tv_near_info);
			viewHolder.iv_near = (ImageView) convertView
					.findViewById(R.id.iv_near);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_near_name.setText(listData.get(position).getUname() + "");
		viewHolder.tv_near_type.setText(listData.get(position).getMtype() + "");
		// Appending "" shows a null value as the text "null" instead of throwing.
		viewHolder.tv_near_info.setText(listData.get(position).getCp() + "");
		
		// A longitude or latitude of exactly 0 counts as unknown, so the distance is left blank;
		// points on the equator or the prime meridian show no distance either.
		if(listData.get(position).getLongitude()!=0&&listData.get(position).getLatitude()!=0){
			// The cast drops the fraction, e.g. 1111.9 m shows as 1111米.
			viewHolder.tv_near_distance.setText((int)GetShortDistance(this.lon, this.lan, 
					listData.get(position).getLongitude(),listData.get(position).getLatitude())+"米");	
		}else{
			viewHolder.tv_near_distance.setText("");
		}
		
		bitmapUtils.display(viewHolder.iv_near, listData.get(position).getFace());
		
		return convertView;
	}

	/**
	 * 由 毫秒转为 正常时间
	 */
	public static String getSendTime(String sendTimeStr) {
		// Under 60000 ms gives 刚刚, then whole minutes up to an hour, then whole hours up to a day;
		// e.g. 7500000 ms gives 2小时前. Older or future times get the full yyyy-MM-dd HH:mm:ss text.
		long currentTime = System.currentTimeMillis();
		long sendTimeLong = Long.parseLong(sendTimeStr);

		String sendTimeStrOut = "";
		if (currentTime - sendTimeLong > 0
				&& currentTime - sendTimeLong < 1 * 60 * 1000) {
			sendTimeStrOut = "刚刚";
		} else if (currentTime - sendTimeLong > 1 * 60 * 1000
				&& currentTime - sendTimeLong < 60 * 60 * 1000) {
			sendTimeStrOut = ((currentTime - sendTimeLong) / 1000 / 60) + "分钟前";
		} else if (currentTime - sendTimeLong > 60 * 60 * 1000
				&& currentTime - sendTimeLong < 24 * 60 * 60 * 1000) {
			sendTimeStrOut = ((currentTime - sendTimeLong) / 1000 / 60 / 60)
					+ "小时前";
		} else {
			Date sendDate = new Date(sendTimeLong);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			sendTimeStrOut = formatter.format(sendDate);
		}

		return sendTimeStrOut;
	}

	public static class ViewHolder {
		public TextView tv_near_name;

		public TextView tv_near_distance;

		public TextView tv_near_type;

		public TextView tv_near_info;

		public ImageView iv_near;
	}

	static double DEF_PI = 3.14159265359; // PI
	static double DEF_2PI = 6.28318530712; // 2*PI
	static double DEF_PI180 = 0.01745329252; // PI/180.0
	static double DEF_R = 6370693.5; // radius of earth

	/**
	 * Changes degrees to radians, then treats the east-west and north-south spans as the legs of a
	 * right triangle on a flat surface. The result is in metres, using the DEF_R radius. It holds
	 * only for short distances, where the curve of the earth is negligible.
	 */
	public double GetShortDistance(double lon1, double lat1, double lon2,
			double lat2) {
		double ew1, ns1, ew2, ns2;
		double dx, dy, dew;
		double distance;
		// 角度转换为弧度
		ew1 = lon1 * DEF_PI180;
		ns1 = lat1 * DEF_PI180;
		ew2 = lon2 * DEF_PI180;
		ns2 = lat2 * DEF_PI180;
		// 经度差
		dew = ew1 - ew2;
		// 若跨东经和西经180 度，进行调整
		if (dew > DEF_PI)
			dew = DEF_2PI - dew;
		else if (dew < -DEF_PI)
			dew = DEF_2PI + dew;
		// Only the first point's latitude scales the longitude span, since lines of longitude get
		// closer together as the cosine of the latitude falls.
		dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
		// Example: two points 0.01 degrees of latitude apart on one meridian give dy = 6370693.5 ×
		// 0.0001745329252, about 1111.9 m.
		dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
		// 勾股定理求斜边长
		distance = Math.sqrt(dx * dx + dy * dy);
		// Squaring in the line above removes the signs, so the order of the two points does not
		// change the result.
		return distance;
	}
}
