/*
 * Shows a list of Cars in an AdapterView, one row per car with its getCarno() value as text.
 * getView hands off to loadView, which inflates the row layout on first use and stores its
 * TextView in a ViewHolder set as the view's tag, so recycled rows skip findViewById.
 */
package com.velvalia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velvalia.mode.Cars;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.R;

import java.util.List;

public class CarGridItemAdapter extends BaseAdapter {
	int getViewNumber = 0;
	private int selectpostion = 0;
	LayoutInflater inflater;
	/**
	 * Holds the caller's list by reference, so edits to it show after the adapter is told its data
	 * changed; a null list makes getCount throw.
	 */
	private List<Cars> listData;
	private Context mContext;
	private NetImpl netImpl;
	private BitmapUtils bitmapUtils;

	public CarGridItemAdapter(Context context, List<Cars> listData) {
		this.inflater = LayoutInflater.from(context);
		this.listData = listData;
		this.mContext = context;
		this.netImpl = NetImpl.getInstance();
		this.bitmapUtils = new BitmapUtils(mContext);

	}

	public int getCount() {
		return listData.size();
	}

	public Object getItem(int position) {
		return listData.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		view = loadView(view, position);
		return view;
	}

	private View loadView(View convertView, int position) {
		ViewHolder viewHolder = null;
		// A null convertView means nothing can be recycled, so the row is inflated and its holder
		// built; otherwise the holder comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_carpublish_step1_select, null);
			viewHolder = new ViewHolder();
			viewHolder.carnoTv = (TextView) convertView.findViewById(R.id.carnoTv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Appending "" turns any carno value into text, and a null shows as "null".
		viewHolder.carnoTv.setText(listData.get(position).getCarno()+"");
		return convertView;
	}

	public static class ViewHolder {
		public TextView carnoTv;

	}

}
