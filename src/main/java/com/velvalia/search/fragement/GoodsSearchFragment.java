/*
 * Lets the user choose an origin and a destination area, each through three cascaded spinners:
 * province, then city, then county, filled from AreaOpe. Choosing a province reloads that side's
 * city list and attaches a city listener, which in turn reloads the county list. The search button
 * turns each side's choice into one area code and returns both in a RESULT_OK intent. The codes go
 * under "cityfrom" and "cityto", and the host activity is then finished. An empty string means the
 * side was left at the leading "全部" entry. The two sides keep separate city and county lists and
 * adapters, but share one province list and adapter.
 */
package com.velvalia.search.fragement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.velvalia.ui.R;
import com.velvalia.utils.AreaOpe;
import com.velvalia.views.CustomViewPager;

import java.util.ArrayList;

public class GoodsSearchFragment extends Fragment {
	/**
	 * Static and reassigned by every initView, so it refers to the container of the most recently
	 * created view.
	 */
	public static CustomViewPager mContainer;

	private Spinner huoShengSp;
	private Spinner huoShiSp;
	private ArrayAdapter shiAdapter;
	/**
	 * Replaced on each origin-province selection; it becomes an empty list rather than null when a
	 * province has no cities, so the search handler can call isEmpty on it.
	 */
	private ArrayList<AreaOpe.AreaBean> shiList;
	private Spinner huoXianSp;

	private ArrayAdapter shengAdapter;
	private ArrayList<AreaOpe.AreaBean> shengList;
	private ArrayAdapter xianAdapter;
	private ArrayList<AreaOpe.AreaBean> xianList;
	/**
	 * Origin code from the last search, also sent as "cityfrom"; being static, it stays readable
	 * after the fragment is gone.
	 */
	public static String huocity = "";
	private TextView emptyTv;

	public static Integer TypeSelectFragment = null;
	/**
	 * Destination counterpart of huocity, sent as "cityto".
	 */
	public static String huoCity2 = "";

	public static boolean selectHuo = false;

	public static boolean selectChe = false;
	private Spinner huoShengSp2;
	private ArrayAdapter huoShiAdapter2;
	private ArrayList<AreaOpe.AreaBean> huoShiList2;
	private Spinner huoShiSp2;
	private ArrayAdapter huoXianAdapter2;
	private ArrayList<AreaOpe.AreaBean> huoxianList2;
	private Spinner huoXianSp2;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.goods_search_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, because initAdapter sets adapters and listeners on the spinners
		// it looks up.
		initView(view);
		initAdapter();

		// The distance between two fixed points is only printed; nothing uses the result.
		LatLng p1 = new LatLng(32.150717, 112.147633);
		LatLng p2 = new LatLng(32.150000, 112.140000);

		System.out.println(DistanceUtil.getDistance(p1, p2)
				+ "=============================");

	}

	private void initView(View view) {
		mContainer = (CustomViewPager) view
				.findViewById(R.id.fragment_container);
		huoShengSp = (Spinner) view.findViewById(R.id.huoShengSp);
		huoShiSp = (Spinner) view.findViewById(R.id.huoShiSp);
		huoXianSp = (Spinner) view.findViewById(R.id.huoXianSp);

		huoShengSp2 = (Spinner) view.findViewById(R.id.huoShengSp2);
		huoShiSp2 = (Spinner) view.findViewById(R.id.huoShiSp2);
		huoXianSp2 = (Spinner) view.findViewById(R.id.huoXianSp2);

		view.findViewById(R.id.huoSearchBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						// Resetting both first means a side left at position 0 returns "", not the
						// previous search's code.
						huocity = "";
						huoCity2 = "";


						// Position 0 is the "全部" entry inserted by initAdapter, which means no
						// filter for this side.
						if (huoShengSp.getSelectedItemPosition() != 0) {
							// parseInt throws NumberFormatException on a non-numeric code. A
							// province without cities gives the province code.
							int shengCode = Integer.parseInt(shengList.get(
									huoShengSp.getSelectedItemPosition())
									.getCode());
							// The city code goes through int and back to String, while a county
							// code is passed through as it stands. So a city code "0101" would
							// come out as "101", but a county code keeps its form.
							int shiCode = shiList.isEmpty() ? shengCode : Integer.parseInt(shiList.get(
									huoShiSp.getSelectedItemPosition())
									.getCode());
							// xianList is still null until a city selection has loaded it; null
							// and empty are both treated as "no counties", so the city code is
							// used.
							if (xianList == null || xianList.isEmpty()) {
								huocity = shiCode + "";
							} else {
								huocity = xianList.get(
										huoXianSp.getSelectedItemPosition())
										.getCode();
							}
						}

						// The destination repeats the origin logic with its own lists. It indexes
						// the shared shengList, which matches because both province spinners use
						// the same adapter.
						if (huoShengSp2.getSelectedItemPosition() != 0) {
							int shengCode = Integer.parseInt(shengList.get(
									huoShengSp2.getSelectedItemPosition())
									.getCode());
							int shiCode = huoShiList2.isEmpty() ? shengCode : Integer.parseInt(huoShiList2.get(
									huoShiSp2.getSelectedItemPosition())
									.getCode());
							if (huoxianList2 == null || huoxianList2.isEmpty()) {
								huoCity2 = shiCode + "";
							} else {
								huoCity2 = huoxianList2.get(
										huoXianSp2.getSelectedItemPosition())
										.getCode();
							}

						}

						Intent intent = new Intent();
						intent.putExtra("cityfrom", huocity);
						intent.putExtra("cityto", huoCity2);
						// RESULT_OK is sent even when both codes are "", so the caller must treat
						// empty as "any".
						getActivity().setResult(Activity.RESULT_OK, intent);
						getActivity().finish();
					}
				});

	}

	private void initAdapter() {

		shengAdapter = new ArrayAdapter(getActivity(),
				android.R.layout.simple_list_item_1);
		// Inserting "全部" at index 0 shifts each province up by one, so every spinner position
		// equals its index in shengList.
		shengList = AreaOpe.getProvinces();
		shengList.add(0, new AreaOpe.AreaBean("0", "全部"));
		System.out.println("shengList.get(0).toString():  "
				+ shengList.get(0).toString());
		if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				shengAdapter.add(shengList.get(i));
			}
		}
		huoShengSp.setAdapter(shengAdapter);

		// Each selection, the first one included, rebuilds the city spinner from the chosen
		// province's code.
		huoShengSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				shiList = AreaOpe.getCits(shengList.get(arg2).getCode());

				// With no cities, both the city and county spinners get fresh empty adapters and
				// the lists become empty. Otherwise entries from the previously chosen province
				// would stay on screen and be read by the search.
				if (shiList == null || shiList.isEmpty()) {
					shiList = new ArrayList<AreaOpe.AreaBean>();
					shiAdapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_list_item_1);
					huoShiSp.setAdapter(shiAdapter);
					shiAdapter.notifyDataSetChanged();

					xianList = new ArrayList<AreaOpe.AreaBean>();
					xianAdapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_list_item_1);
					huoXianSp.setAdapter(xianAdapter);
					xianAdapter.notifyDataSetChanged();
				} else {
					// A new adapter is built each time rather than cleared. The city listener is
					// re-attached on every province pick and reads shiList when it fires, so it
					// always indexes the current list.
					shiAdapter = new ArrayAdapter(getActivity(),
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList.size(); i++) {
						shiAdapter.add(shiList.get(i));
					}
					huoShiSp.setAdapter(shiAdapter);

					huoShiSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							// Counties are looked up by the selected city's code, and the position
							// indexes shiList directly because the adapter was filled in the same
							// order.
							xianList = AreaOpe.getTowns(shiList.get(position)
									.getCode());

							// Same empty handling as for cities: an empty list and an empty
							// adapter, so no stale counties are left.
							if (xianList == null || xianList.isEmpty()) {
								xianList = new ArrayList<AreaOpe.AreaBean>();
								xianAdapter = new ArrayAdapter(getActivity(),
										android.R.layout.simple_list_item_1);
								huoXianSp.setAdapter(xianAdapter);
								xianAdapter.notifyDataSetChanged();
							} else {
								xianAdapter = new ArrayAdapter(getActivity(),
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < xianList.size(); i++) {
									xianAdapter.add(xianList.get(i));
								}
								huoXianSp.setAdapter(xianAdapter);
							}
						}
					});
				}
			}
		});

		// Sharing the adapter keeps both province spinners identical. Adding to or removing from
		// it would change both sides at once.
		huoShengSp2.setAdapter(shengAdapter);

		huoShengSp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// From here on, the destination uses only the *2 fields, so its choices never
				// overwrite the origin's lists.
				huoShiList2 = AreaOpe.getCits(shengList.get(arg2).getCode());

				// No cities for the destination province: clear its city and county spinners, as
				// on the origin side.
				if (huoShiList2 == null || huoShiList2.isEmpty()) {
					huoShiList2 = new ArrayList<AreaOpe.AreaBean>();
					huoShiAdapter2 = new ArrayAdapter(getActivity(),
							android.R.layout.simple_list_item_1);
					huoShiSp2.setAdapter(huoShiAdapter2);
					huoShiAdapter2.notifyDataSetChanged();

					huoxianList2 = new ArrayList<AreaOpe.AreaBean>();
					huoXianAdapter2 = new ArrayAdapter(getActivity(),
							android.R.layout.simple_list_item_1);
					huoXianSp2.setAdapter(huoXianAdapter2);
					huoXianAdapter2.notifyDataSetChanged();
				} else {
					huoShiAdapter2 = new ArrayAdapter(getActivity(),
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < huoShiList2.size(); i++) {
						huoShiAdapter2.add(huoShiList2.get(i));
					}
					huoShiSp2.setAdapter(huoShiAdapter2);

					// Re-attached per province pick; it reads huoShiList2 at selection time.
					huoShiSp2
							.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

								@Override
								public void onNothingSelected(AdapterView<?> arg0) {

								}

								@Override
								public void onItemSelected(AdapterView<?> arg0,
										View arg1, int position, long arg3) {
									huoxianList2 = AreaOpe.getTowns(huoShiList2
											.get(position).getCode());

									// Null or empty counties leave an empty county spinner; the
									// search then falls back to the city code.
									if (huoxianList2 == null
											|| huoxianList2.isEmpty()) {
										huoxianList2 = new ArrayList<AreaOpe.AreaBean>();
										huoXianAdapter2 = new ArrayAdapter(
												getActivity(),
												android.R.layout.simple_list_item_1);
										huoXianSp2.setAdapter(huoXianAdapter2);
										huoXianAdapter2.notifyDataSetChanged();
									} else {
										huoXianAdapter2 = new ArrayAdapter(
												getActivity(),
												android.R.layout.simple_list_item_1);
										for (int i = 0; i < huoxianList2.size(); i++) {
											huoXianAdapter2.add(huoxianList2
													.get(i));
										}
										huoXianSp2.setAdapter(huoXianAdapter2);
									}
								}
							});
				}
			}
		});

	}

}
