/*
 * Shows the logged-in user's cars in a grid. Tapping one stores it as the publish flow's chosen
 * car and moves the pager to item 2. The list is refetched on every resume, and each fetch
 * installs a new adapter. An empty reply or a failure installs an empty list, so the grid shows
 * nothing.
 */
package com.velvalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.CarGridItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.CarSourcePublish;
import com.velvalia.ui.R;
import com.velvalia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CarPublishStep1SelectCarFrament extends CarPublishBaseFragment {

	private GridView carGridView;
	private CarGridItemAdapter mCarGridItemAdapter;
	private List<Cars> myCarData;
	private CarGridItemAdapter myCarItemAdapter;

	NetImpl netImpl;
	private String myCarUrlStr = "CarManagerAction.do?method=queryMyAllcar";

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// netImpl is set here, before onResume, whose initData uses it.
		netImpl = NetImpl.getInstance();
		return inflater.inflate(R.layout.fragment_carpublish_step1_select, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
	}

	@Override
	public void onResume() {
		initData();
		super.onResume();
	}

	private void initView(View view) {
		carGridView = (GridView) view.findViewById(R.id.carGridView);

		carGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The grid position indexes myCarData, the list the current adapter was built
				// from; getViewPager returns the pager given through setViewPager.
				CarSourcePublish.step1Car = myCarData.get(arg2);
				getViewPager().setCurrentItem(2);
			}
		});
	}

	private void initData() {

		// The request carries the logged-in user's mid, so AppContext.loginUser must be set before
		// this fragment resumes.
		netImpl.requestUrl(
				AppContext.hostUrl + myCarUrlStr + "&mid="
						+ AppContext.loginUser.getMid(),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						System.out.println(arg0.result.toString());
						myCarData = JsonParser.parserMyCarList(arg0.result);
						// A non-empty reply gets a new adapter. An empty one is replaced by an
						// empty list, so the adapter and item clicks still have a list.
						if (!myCarData.isEmpty()) {
							System.out.println("**** refresh not null"
									+ myCarData.size());
							myCarItemAdapter = new CarGridItemAdapter(
									getActivity(), myCarData);
							carGridView.setAdapter(myCarItemAdapter);
							myCarItemAdapter.notifyDataSetChanged();
						} else {
							System.out.println("**** onload error oncreate");

							myCarData = new ArrayList<Cars>();
							myCarItemAdapter = new CarGridItemAdapter(
									getActivity(), myCarData);
							carGridView.setAdapter(myCarItemAdapter);

						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(getActivity(), R.string.requestError);
						// On failure the grid is cleared with an empty list after the error toast.
						myCarData = new ArrayList<Cars>();
						myCarItemAdapter = new CarGridItemAdapter(
								getActivity(), myCarData);
						carGridView.setAdapter(myCarItemAdapter);
					}
				});
	}
}
