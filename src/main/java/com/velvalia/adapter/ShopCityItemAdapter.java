/*
 * Shows a list of CityBean entries, one shopcity_item row each, holding only the entry's b_c_name
 * text. Rows are inflated once and their TextView cached in a ViewHolder tag, so recycled views
 * are rebound without searching the layout again.
 */
package com.velvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvalia.mode.CityBean;
import com.velvalia.ui.R;

import java.util.List;

public class ShopCityItemAdapter extends BaseAdapter {

	private Context mContext;
	LayoutInflater inflater;

	int getViewNumber = 0;
	private List<CityBean> listData;

	public ShopCityItemAdapter(Context context, List<CityBean> data) {
		inflater = LayoutInflater.from(context);
		this.listData = data;
		mContext = context;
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
			convertView = inflater.inflate(R.layout.shopcity_item, null);
			holder = new ViewHolder();
			holder.shopTypeNameTv = (TextView) convertView
					.findViewById(R.id.shoptypeName);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		// The + "" turns the value into a String, so a null name is shown as the text null.
		holder.shopTypeNameTv.setText(listData.get(position).getB_c_name()
				+ "");

		return convertView;
	}

	public static class ViewHolder {

		public TextView shopTypeNameTv;

	}

}
