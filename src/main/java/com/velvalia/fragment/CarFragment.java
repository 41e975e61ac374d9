/*
 * Shows a paged list of car sources fetched from the server: either all of them, or only those
 * between a searched pair of cities. Four paths fetch a page: the first view creation when no list
 * is held, a search result returned from the search screen, refreshAll (from pull-down or the
 * refresh text), and load-more. The first three ask for the page in the page field and replace the
 * list and adapter; refreshAll and the search first reset page to 0. Load-more appends to the held
 * list and notifies the adapter. The page field is the next page to ask for and advances only when
 * a fetch returns entries; every fetch rebuilds its URL from it.
 */
package com.velvalia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.CarSourceItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.CarSource;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.CarDetailActivity;
import com.velvalia.ui.CarSearchActivity;
import com.velvalia.ui.CarSourcePublish;
import com.velvalia.ui.LoginDialogActivity;
import com.velvalia.ui.R;
import com.velvalia.utils.ToastUtils;
import com.velvalia.views.CustomProgressDialog;
import com.velvalia.views.XListView;

import java.util.ArrayList;
import java.util.List;

public class CarFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * Created in the onStart of each first-load or search request and cancelled in that request's
	 * success or failure callback; refresh and load-more do not use it.
	 */
	private CustomProgressDialog customProgressDialog;
	private XListView carListView;
	private List<CarSource> carSourceDatalist;
	private CarSourceItemAdapter mcarSourceItemAdapter;
	private NetImpl netImpl;
	/**
	 * Both paths end with "page=" so the page number can be appended directly; the filtered one
	 * then gets fromwhere and towhere parameters after the page.
	 */
	private String urlStr = "CarSourceManagerAction.do?method=queryAllCarSource&page=";
	private String urlStrByWhere = "CarSourceManagerAction.do?method=queryAllCarSourceByWhere&page=";

	/**
	 * The URL of the latest request, rebuilt before each fetch from host, path, page and, in
	 * search mode, the two cities.
	 */
	private String allUrl = "";

	/**
	 * The list's empty view; the first-load callbacks make it visible when nothing loaded, and its
	 * text retries through refreshAll.
	 */
	private LinearLayout refreshLayout;
	private TextView refreshTv;
	private TextView emptyTv;
	/**
	 * Zero-based number of the next page to fetch. Example: a refresh that returns entries asks
	 * for page=0 and leaves page at 1, so the next load-more asks for page=1 and moves page to 2
	 * on success.
	 */
	private int page = 0;

	/**
	 * Set to the fragment whose view was created most recently and read through getIntance.
	 */
	public static CarFragment intance;
	/**
	 * Static, so the search mode is shared by every instance of this class and outlives any one of
	 * them; so are the searched cities it filters by.
	 */
	public static boolean isSearch = false;
	/**
	 * Request code that identifies the search screen's result in onActivityResult.
	 */
	private static final int carSeach = 3;
	private static String cityfrom;
	private static String cityto;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.car_fragment_layout, null);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Published before the list is set up, so getIntance can reach this fragment.
		intance = CarFragment.this;
		refreshLayout = (LinearLayout) view.findViewById(R.id.refreshLayout);
		refreshTv = (TextView) view.findViewById(R.id.refreshTv);
		carListView = (XListView) view.findViewById(R.id.carListView);
		emptyTv = (TextView) view.findViewById(R.id.emptyTv);
		// While the adapter has no items, the list shows refreshLayout in its place.
		carListView.setEmptyView(refreshLayout);
		// Enables the footer that calls onLoadMore; pulling down calls onRefresh.
		carListView.setPullLoadEnable(true);
		carListView.setXListViewListener(this);

		netImpl = NetImpl.getInstance();

		refreshTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				refreshAll();
			}
		});

		view.findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The chosen cities come back to onActivityResult under the request code
						// carSeach.
						startActivityForResult(new Intent(getActivity(),
								CarSearchActivity.class), carSeach);
					}

				});

		view.findViewById(R.id.sendBtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Publishing needs a logged-in user; otherwise the login dialog opens
						// instead.
						if (AppContext.IS_LOGIN) {
							startActivity(new Intent(getActivity(),
									CarSourcePublish.class));
						} else {
							startActivity(new Intent(getActivity(),
									LoginDialogActivity.class));
						}

					}

				});

		carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						CarDetailActivity.class);
				Bundle bundle = new Bundle();
				// position counts the list header, hence the offset
				bundle.putSerializable("selectCarSource",
						carSourceDatalist.get(arg2 - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// Loads only when no data is held, so recreating the view does not refetch a list the
		// fragment still has; the new list view is given the held list's adapter instead.
		if (carSourceDatalist == null || carSourceDatalist.isEmpty()) {
			// Builds the URL from the held page, which is 0 on a fresh fragment, and from the
			// static search state, so a search chosen earlier still filters this load.
			if (isSearch) {
				allUrl = AppContext.hostUrl + urlStrByWhere + page
						+ "&fromwhere=" + cityfrom + "&towhere=" + cityto;
			} else {
				allUrl = AppContext.hostUrl + urlStr + page;
			}

			netImpl.requestUrl(allUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					// The dialog was created in this same callback's onStart.
					customProgressDialog.cancel();
					System.out.println(arg0.result.toString());
					carSourceDatalist = JsonParser.parserCarList(arg0.result);
					// A non-empty page is shown and page advances. An empty one gets an empty list
					// and adapter, so load-more has a list to append to, and the retry view is
					// shown.
					if (!carSourceDatalist.isEmpty()) {
						System.out.println("**** refresh not null"
								+ carSourceDatalist.size());
						mcarSourceItemAdapter = new CarSourceItemAdapter(
								getActivity(), carSourceDatalist, false);
						carListView.setAdapter(mcarSourceItemAdapter);

						page++;
					} else {
						System.out.println("**** onload error oncreate");

						carSourceDatalist = new ArrayList<CarSource>();
						mcarSourceItemAdapter = new CarSourceItemAdapter(
								getActivity(), carSourceDatalist, false);
						carListView.setAdapter(mcarSourceItemAdapter);

						refreshLayout.setVisibility(View.VISIBLE);

					}
				}

				@Override
				public void onStart() {
					customProgressDialog = CustomProgressDialog
							.createDialog(getActivity());
					customProgressDialog.setCanceledOnTouchOutside(false);
					customProgressDialog.show();
					super.onStart();

					// Hidden while loading; the success and failure callbacks show it again when
					// nothing loaded.
					refreshLayout.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					customProgressDialog.cancel();

					// A failed load still leaves an empty list and adapter, so later appends and
					// notifies have targets.
					carSourceDatalist = new ArrayList<CarSource>();
					mcarSourceItemAdapter = new CarSourceItemAdapter(
							getActivity(), carSourceDatalist, false);
					carListView.setAdapter(mcarSourceItemAdapter);

					refreshLayout.setVisibility(View.VISIBLE);
				}
			});
		} else {
			// Reattaches the held adapter to the newly inflated list view.
			carListView.setAdapter(mcarSourceItemAdapter);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the search screen starts a new search.
		if (resultCode == Activity.RESULT_OK && requestCode == carSeach) {
			System.out.println("car search ========");

			// Each city is replaced only when the result carries it; a missing extra keeps the
			// previous static value.
			if (data.hasExtra("cityfrom")) {
				cityfrom = data.getStringExtra("cityfrom");
			}
			if (data.hasExtra("cityto")) {
				cityto = data.getStringExtra("cityto");
			}
			// Search mode depends on the departure city alone. A non-empty cityfrom filters by
			// both cities, while an empty or absent one returns to the unfiltered list.
			if (cityfrom != null && !cityfrom.equals("")) {
				isSearch = true;
			} else {
				isSearch = false;
			}
			// A new search starts again at page 0, whether or not it filters.
			page = 0;
			if (isSearch) {
				allUrl = AppContext.hostUrl + urlStrByWhere + page
						+ "&fromwhere=" + cityfrom + "&towhere=" + cityto;
			} else {
				allUrl = AppContext.hostUrl + urlStr + page;
			}

			netImpl.requestUrl(allUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					customProgressDialog.cancel();
					System.out.println(arg0.result.toString());
					carSourceDatalist = JsonParser.parserCarList(arg0.result);
					// Same handling as the first load, except that the retry view's visibility is
					// left as it is.
					if (!carSourceDatalist.isEmpty()) {
						System.out.println("**** refresh not null"
								+ carSourceDatalist.size());
						mcarSourceItemAdapter = new CarSourceItemAdapter(
								getActivity(), carSourceDatalist, false);
						carListView.setAdapter(mcarSourceItemAdapter);

						page++;
					} else {
						System.out.println("**** onload error oncreate");

						carSourceDatalist = new ArrayList<CarSource>();
						mcarSourceItemAdapter = new CarSourceItemAdapter(
								getActivity(), carSourceDatalist, false);
						carListView.setAdapter(mcarSourceItemAdapter);

					}
				}

				@Override
				public void onStart() {
					customProgressDialog = CustomProgressDialog
							.createDialog(getActivity());
					customProgressDialog.setCanceledOnTouchOutside(false);
					customProgressDialog.show();
					super.onStart();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					customProgressDialog.cancel();

					carSourceDatalist = new ArrayList<CarSource>();
					mcarSourceItemAdapter = new CarSourceItemAdapter(
							getActivity(), carSourceDatalist, false);
					carListView.setAdapter(mcarSourceItemAdapter);

				}
			});
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns the fragment that last created its view, or null before any has.
	 */
	public static CarFragment getIntance() {
		return intance;
	}

	@Override
	public void onResume() {
		if (carSourceDatalist == null || carSourceDatalist.isEmpty()) {
			System.out.println("onresume carSourceDatalist is null");
		} else {
			System.out.println("onresume carSourceDatalist not null"
					+ carSourceDatalist.size());
		}
		System.out.println("onResume  carfrement ");
		super.onResume();
	}

	@Override
	public void onDestroy() {
		System.out.println("onDestroy  carfrement ");
		super.onDestroy();
	}

	@Override
	public void onStop() {
		System.out.println("onstop  carfrement ");

		super.onStop();
	}

	/**
	 * Stops both the pull-down and load-more indicators and sets the shown refresh time; called
	 * from both callbacks of refreshAll and of onLoadMore.
	 */
	private void onLoad() {
		carListView.stopRefresh();
		carListView.stopLoadMore();
		carListView.setRefreshTime("刚刚");
	}

	/**
	 * Reloads from page 0 in the current search mode and replaces the list and adapter. Unlike the
	 * first load and the search, it shows no progress dialog and relies on the list indicator that
	 * onLoad stops.
	 */
	public void refreshAll() {
		page = 0;
		if (isSearch) {
			allUrl = AppContext.hostUrl + urlStrByWhere + page
					+ "&fromwhere=" + cityfrom + "&towhere=" + cityto;
		} else {
			allUrl = AppContext.hostUrl + urlStr + page;
		}

		netImpl.requestUrl(allUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				System.out.println(arg0.result.toString());
				carSourceDatalist = JsonParser.parserCarList(arg0.result);
				// An empty response also replaces the list, so previous entries are cleared and a
				// toast asks for a retry.
				if (!carSourceDatalist.isEmpty()) {
					System.out.println("**** refresh not null"
							+ carSourceDatalist.size());
					for (int i = 0; i < carSourceDatalist.size(); i++) {
						System.out.println(carSourceDatalist.get(i).getBody());
					}
					mcarSourceItemAdapter = new CarSourceItemAdapter(
							getActivity(), carSourceDatalist, false);
					carListView.setAdapter(mcarSourceItemAdapter);

					page++;
				} else {
					System.out.println("**** refresh error");
					carSourceDatalist = new ArrayList<CarSource>();
					mcarSourceItemAdapter = new CarSourceItemAdapter(
							getActivity(), carSourceDatalist, false);
					carListView.setAdapter(mcarSourceItemAdapter);
					ToastUtils.show(getActivity(), "没有数据,请重试");

				}

				onLoad();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(getActivity(), "刷新失败,请重试");
				// A failed refresh also drops the previous entries, leaving an empty list for
				// later appends.
				carSourceDatalist = new ArrayList<CarSource>();
				mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(),
						carSourceDatalist, false);
				carListView.setAdapter(mcarSourceItemAdapter);
				onLoad();
			}
		});

	}

	@Override
	public void onRefresh() {
		refreshAll();
	}

	/**
	 * Fetches the page held in page without resetting it and appends the result. Since page
	 * advances only when entries return, an empty page is asked for again next time. Example: with
	 * page at 2, a reply of 10 entries grows the list by 10 and sets page to 3.
	 */
	@Override
	public void onLoadMore() {
		System.out.println("page:" + page);
		if (isSearch) {
			allUrl = AppContext.hostUrl + urlStrByWhere + page
					+ "&fromwhere=" + cityfrom + "&towhere=" + cityto;
		} else {
			allUrl = AppContext.hostUrl + urlStr + page;
		}
		netImpl.requestUrl(allUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				List<CarSource> tempInforEntities = new ArrayList<CarSource>();
				tempInforEntities = JsonParser.parserCarList(arg0.result);
				if (tempInforEntities.isEmpty()) {
					System.out.println("**** loadmore is null");
					ToastUtils.show(getActivity(), R.string.noMore);
				} else {

					page++;
					// Appends to carSourceDatalist, the list last passed to the adapter, and then
					// notifies that adapter rather than building a new one.
					carSourceDatalist.addAll(tempInforEntities);
					System.out.println("**** loadmore not null");
				}

				mcarSourceItemAdapter.notifyDataSetChanged();

				onLoad();
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failure leaves page and the list unchanged.
				ToastUtils.show(getActivity(), R.string.requestError);
				onLoad();
			}
		});

	}
}
