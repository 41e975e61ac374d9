/*
 * Shows a list of goods sources fetched page by page from the server. The list supports
 * pull-to-refresh, load-more, a city filter, a retry panel, a publish button and a detail screen.
 * Every full load (view creation, retry, filter result, pull refresh, refreshAll) resets page to
 * 0, requests that page through NetImpl, parses it with JsonParser, and replaces
 * goodsSourceDatalist and the adapter. Load-more appends the next page to the same list. page,
 * isSearch, cityfrom and cityto are shared by all these paths, and a success with rows moves page
 * on by one. onViewCreated must run before any other path, because it sets netImpl and
 * goodsListView.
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
import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.GoodsSource;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.GoodsDetailActivity;
import com.velvalia.ui.GoodsSourcePublish;
import com.velvalia.ui.LoginDialogActivity;
import com.velvalia.ui.R;
import com.velvalia.ui.TypeActivity;
import com.velvalia.utils.NetworkDetector;
import com.velvalia.utils.ToastUtils;
import com.velvalia.views.CustomProgressDialog;
import com.velvalia.views.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener, so a pull-down gesture calls onRefresh and a pull-up gesture
 * calls onLoadMore.
 */
public class GoodsFragment extends Fragment implements XListView.IXListViewListener {
	

	/**
	 * Request code passed to TypeActivity; onActivityResult only reacts to results that carry this
	 * code.
	 */
	public static final int GOODSEARCH = 3;

// XListView 控件
	private XListView goodsListView;
	// 适配器
	private GoodsSourceItemAdapter mGoodsSourceItemAdapter;
	// 加载动画
	private CustomProgressDialog customProgressDialog;
	// dateList
	private List<GoodsSource>goodsSourceDatalist;
	// 网络获取
	private NetImpl netImpl;
	// empty
	private TextView emptyTv;
	// refreshLayout
	private LinearLayout refreshLayout;
	// refreshTv
	private TextView refreshTv;
	// url
	private String urlStr ="GoodsSourceManagerAction.do?method=queryAllGoodsSource&page=";
	/**
	 * The filtered variant takes the page number first, then the cities, e.g. hostUrl plus
	 * "...queryAllGoodsSourceByType&page=0&fromwhere=A&towhere=B".
	 */
	private String urlStrByWhere ="GoodsSourceManagerAction.do?method=queryAllGoodsSourceByType&page=";
	/**
	 * Last URL built by any loading path; each path rebuilds it before sending, so it is never
	 * read after a request finishes.
	 */
	private String huoUrl = "";
	
	// 分页
	private int page= 0;
	/**
	 * Static, so the filter mode outlives this fragment and applies to any later instance until
	 * onActivityResult changes it.
	 */
	public static boolean  isSearch= false;
	/**
	 * City filter values from TypeActivity; they keep their previous values when a result lacks
	 * the matching extra.
	 */
	String cityfrom=null;
	String cityto=null;
	/**
	 * Holds the fragment whose view was created last, and stays null until onViewCreated has run
	 * once; it is cleared when that fragment is destroyed.
	 */
	public static GoodsFragment intance;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null parent, the root layout's own layout parameters are not applied by the
		// inflater.
		return inflater.inflate(R.layout.goods_fragment_layout, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Publishes this fragment through the static intance field as soon as its views exist.
		intance = this;
		// 初始化XListView控件
		goodsListView = (XListView) view.findViewById(R.id.goodsListView);
		// Enables the pull-up footer, so onLoadMore can fire; pull-down calls onRefresh through
		// the listener set next.
		goodsListView.setPullLoadEnable(true);
		goodsListView.setXListViewListener(this);
		// emptyview 
		emptyTv = (TextView) view.findViewById(R.id.emptyTv);
		
		refreshLayout = (LinearLayout) view.findViewById(R.id.refreshLayout);
		refreshTv = (TextView) view.findViewById(R.id.refreshTv);
		// The retry panel is registered as the list's empty view but hidden at first. It only
		// appears after an empty result or a failure makes it visible.
		goodsListView.setEmptyView(refreshLayout);
		refreshLayout.setVisibility(View.GONE);
		netImpl = NetImpl.getInstance();
		// refresh button 
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry button restarts from page 0 using the current filter mode, then
				// replaces the whole list like the first load does.
				page = 0;
				if (isSearch) {
					huoUrl = AppContext.hostUrl + urlStrByWhere+ page+ "&fromwhere="+cityfrom+"&towhere="+cityto;
				} else {
					huoUrl = AppContext.hostUrl + urlStr+ page;
					
				}
				
		    	netImpl.requestUrl(huoUrl,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// customProgressDialog is assigned in onStart of this same callback, so
						// this cancel depends on onStart having run before the result arrives.
						customProgressDialog.cancel();
						goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
						if (!goodsSourceDatalist.isEmpty()) {
							System.out.println("**** refresh not null"+
									goodsSourceDatalist.size());
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
							goodsListView.setAdapter(mGoodsSourceItemAdapter);
							// Page 0 has loaded, so page becomes 1 and the next load-more asks for
							// page 1.
							page++;
						} else {
							System.out.println("**** onload error oncreate");
							goodsSourceDatalist = new ArrayList<GoodsSource>();
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
							goodsListView.setAdapter(mGoodsSourceItemAdapter);
							// The list is now empty, so the retry panel is shown again for another
							// try.
							goodsListView.setEmptyView(refreshLayout);
							refreshLayout.setVisibility(View.VISIBLE);
							ToastUtils.show(getActivity(), "没有数据, 请重试");
						}
					}
					
					@Override
					public void onStart() {
						customProgressDialog = CustomProgressDialog.createDialog(getActivity());
						customProgressDialog.setCanceledOnTouchOutside(false);
						customProgressDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(getActivity(), R.string.requestError);
						customProgressDialog.cancel();
						// A failure also swaps in an empty list, so item clicks and load-more
						// later work on an empty list, not a stale one.
						goodsSourceDatalist = new ArrayList<GoodsSource>();
						mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(),goodsSourceDatalist,false);
						goodsListView.setAdapter(mGoodsSourceItemAdapter);
						goodsListView.setEmptyView(refreshLayout);
						refreshLayout.setVisibility(View.VISIBLE);
					}
				});
				
			}
		});
		 //选择城市
		view.findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(),TypeActivity.class);
						// The chosen cities come back in onActivityResult under request code
						// GOODSEARCH.
						startActivityForResult(intent, GOODSEARCH);
					}
				});
		
		 //publish
		view.findViewById(R.id.sendBtn).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							// Logged-out users get the login dialog in place of the publish
							// screen.
							if(AppContext.IS_LOGIN){
								startActivity(new Intent(getActivity(), GoodsSourcePublish.class));
							}else{
								startActivity(new Intent(getActivity(), LoginDialogActivity.class));
							}
							
					}
				});

		goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
				Bundle bundle = new Bundle();
				// The click position is shifted down by one before indexing, so position 1 maps to
				// the first row of goodsSourceDatalist.
				bundle.putSerializable("selectGoodsSource", goodsSourceDatalist.get(arg2-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// With no network detected, nothing is requested and no adapter is set on the new list
		// view.
		if (NetworkDetector.detect(getActivity())) {
			// The first page is fetched only when a network is detected and no rows are held yet.
			// A view recreated over an existing list sends no request and shows the rows held.
			if (goodsSourceDatalist==null||goodsSourceDatalist.isEmpty()) {
				
				if (isSearch) {
					huoUrl = AppContext.hostUrl + urlStrByWhere+ page+ "&fromwhere="+cityfrom+"&towhere="+cityto;
				} else {
					huoUrl = AppContext.hostUrl + urlStr+ page;
					
				}
				
				netImpl.requestUrl(huoUrl,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						customProgressDialog.cancel();
						goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
						if (!goodsSourceDatalist.isEmpty()) {
							System.out.println("**** refresh not null"+
									goodsSourceDatalist.size());
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
							goodsListView.setAdapter(mGoodsSourceItemAdapter);
							page++;
						} else {
							System.out.println("**** onload error oncreate");
							goodsSourceDatalist = new ArrayList<GoodsSource>();
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
							goodsListView.setAdapter(mGoodsSourceItemAdapter);
							goodsListView.setEmptyView(refreshLayout);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onStart() {
						customProgressDialog = CustomProgressDialog.createDialog(getActivity());
						customProgressDialog.setCanceledOnTouchOutside(false);
						customProgressDialog.show();
						super.onStart();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(getActivity(), R.string.requestError);
						customProgressDialog.cancel();
						goodsSourceDatalist = new ArrayList<GoodsSource>();
						mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(),goodsSourceDatalist,false);
						goodsListView.setAdapter(mGoodsSourceItemAdapter);
						goodsListView.setEmptyView(refreshLayout);
						refreshLayout.setVisibility(View.VISIBLE);
					}
				});
			} else {
				// The view is new but the rows are still held, so the existing adapter is attached
				// to the fresh list view.
				goodsListView.setAdapter(mGoodsSourceItemAdapter);
			}
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Only a RESULT_OK reply to the city picker triggers a reload; other results only reach
		 // the superclass.
		 if(GOODSEARCH==requestCode && resultCode == Activity.RESULT_OK){
			System.out.println("search=========");
		
				if (data.hasExtra("cityfrom")) {
							cityfrom = data.getStringExtra("cityfrom");
						}
				if (data.hasExtra("cityto")) {
					cityto = data.getStringExtra("cityto");
				}
				// Filter mode depends on cityfrom alone: a non-empty origin turns it on even when
				// cityto is null, and an empty origin turns it off.
				if (cityfrom!=null && !cityfrom.equals("")) {
					isSearch=true;
				}else{
					isSearch=false;
				}
			 // A changed filter restarts paging, so the first request after it asks for page 0
			 // with the new URL form.
			 page=0;
			 if (isSearch) {
					huoUrl = AppContext.hostUrl + urlStrByWhere+ page+ "&fromwhere="+cityfrom+"&towhere="+cityto;
				} else {
					huoUrl = AppContext.hostUrl + urlStr+ page;
					
				}
				
		    	netImpl.requestUrl(huoUrl,new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						customProgressDialog.cancel();
						goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
						if (!goodsSourceDatalist.isEmpty()) {
							System.out.println("**** refresh not null"+
									goodsSourceDatalist.size());
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
							goodsListView.setAdapter(mGoodsSourceItemAdapter);
							page++;
						} else {
							System.out.println("**** onload error oncreate");
							goodsSourceDatalist = new ArrayList<GoodsSource>();
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
							goodsListView.setAdapter(mGoodsSourceItemAdapter);
							goodsListView.setEmptyView(refreshLayout);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					}
					
					@Override
					public void onStart() {
						customProgressDialog = CustomProgressDialog.createDialog(getActivity());
						customProgressDialog.setCanceledOnTouchOutside(false);
						customProgressDialog.show();
						super.onStart();
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(getActivity(), R.string.requestError);
						customProgressDialog.cancel();
						goodsSourceDatalist = new ArrayList<GoodsSource>();
						mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(),goodsSourceDatalist,false);
						goodsListView.setAdapter(mGoodsSourceItemAdapter);
						goodsListView.setEmptyView(refreshLayout);
						refreshLayout.setVisibility(View.VISIBLE);
					}
				});
		 			
		 }
		// Called for every result, after any reload has been sent.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Returns null before any view is created and after the published fragment is destroyed.
	 */
	public static GoodsFragment getIntance() {
		return intance;
	}
	@Override
	public void onResume() {
		if (goodsSourceDatalist==null||goodsSourceDatalist.isEmpty()) {
		}
		System.out.println("onResume=========  GoodsFragment");
		super.onResume();
	}
	
	@Override
	public void onStart() {
		System.out.println("onStart========= GoodsFragment");
		super.onStart();
	}
	
	@Override
	public void onStop() {
		System.out.println("onStop========= GoodsFragment");
		super.onStop();
	}
	
@Override
public void onDestroy() {
	
	System.out.println("onDestroy========= GoodsFragment");
	// The field is cleared only if it still points here, so destroying an older instance leaves a
	// newer one's reference in place.
	if (intance == this)
		intance = null;
	super.onDestroy();
}
/**
 * Reloads page 0 only when a network is detected. It always uses the unfiltered URL, even when
 * isSearch is true, and it leaves isSearch and the cities unchanged.
 */
public void refreshAll(){
	page=0;
	if (NetworkDetector.detect(getActivity())) {
		huoUrl = AppContext.hostUrl + urlStr+ page;
		
		netImpl.requestUrl(huoUrl, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				customProgressDialog.cancel();
				goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
				if (!goodsSourceDatalist.isEmpty()) {
					System.out.println("**** refresh not null"+
							goodsSourceDatalist.size());
					mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
					goodsListView.setAdapter(mGoodsSourceItemAdapter);
					page++;
				} else {
					System.out.println("**** onload error oncreate");
					goodsSourceDatalist = new ArrayList<GoodsSource>();
					mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
					// Unlike the other full loads, an empty or failed result here does not make
					// the retry panel visible.
					goodsListView.setAdapter(mGoodsSourceItemAdapter);
				}
			}
			
			@Override
			public void onStart() {
				customProgressDialog = CustomProgressDialog.createDialog(getActivity());
				customProgressDialog.setCanceledOnTouchOutside(false);
				customProgressDialog.show();
				super.onStart();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getActivity(), R.string.requestError);
				customProgressDialog.cancel();
				goodsSourceDatalist = new ArrayList<GoodsSource>();
				mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(),goodsSourceDatalist,false);
				goodsListView.setAdapter(mGoodsSourceItemAdapter);
			}
		});
	}
}
	/**
	 * 更新时间
	 */
	private void onLoad() {
		// Ends both the header and footer loading states and stamps the refresh time. Both list
		// callbacks call it, so the list never stays stuck in loading.
		goodsListView.stopRefresh();
		goodsListView.stopLoadMore();
		goodsListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// A pull refresh restarts from page 0 in the current filter mode and shows no progress
		// dialog; the pull header shows the loading state instead.
		page=0; 
		if (isSearch) {
			huoUrl = AppContext.hostUrl + urlStrByWhere+ page+ "&fromwhere="+cityfrom+"&towhere="+cityto;
		} else {
			huoUrl = AppContext.hostUrl + urlStr+ page;
			
		}
		
		netImpl.requestUrl(huoUrl,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result.toString());
				goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
				if (!goodsSourceDatalist.isEmpty()) {
					System.out.println("**** refresh not null"+
							goodsSourceDatalist.size());
					for (int i = 0; i < goodsSourceDatalist.size(); i++) {
						System.out.println(goodsSourceDatalist.get(i).getBody());
					}
					mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
					goodsListView.setAdapter(mGoodsSourceItemAdapter);
					page++;
					// Success toast only when rows came back; an empty result falls to the error
					// toast below.
					ToastUtils.show(getActivity(), R.string.refreshSuccess);
				} else {
					System.out.println("**** refresh error");
					goodsSourceDatalist = new ArrayList<GoodsSource>();
					mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,false);
					goodsListView.setAdapter(mGoodsSourceItemAdapter);
					ToastUtils.show(getActivity(), R.string.refreshRequestError);
				}
				// Reached after either branch, so the header stops spinning whether or not rows
				// arrived.
				onLoad();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(getActivity(), R.string.requestError);
				goodsSourceDatalist = new ArrayList<GoodsSource>();
				mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(),
						goodsSourceDatalist,false);
				goodsListView.setAdapter(mGoodsSourceItemAdapter);
				ToastUtils.show(getActivity(), R.string.refreshRequestError);
				onLoad();
			}
		});
	}

	@Override
	public void onLoadMore() {
		System.out.println("page:"+page);
		
		// page is not reset, so the request asks for the page after the last one loaded. For
		// example, after the first load page is 1, and a full second page moves it to 2.
		if (isSearch) {
			huoUrl = AppContext.hostUrl + urlStrByWhere+ page+ "&fromwhere="+cityfrom+"&towhere="+cityto;
		} else {
			huoUrl = AppContext.hostUrl + urlStr+ page;
			
		}
		
		netImpl.requestUrl(huoUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<GoodsSource> tempInforEntities = new ArrayList<GoodsSource>();
				// The list created just above is discarded; the parsed result replaces it before
				// use.
				tempInforEntities = JsonParser.parserGoogsList(responseInfo.result);
				// An empty page leaves page unchanged, so the next pull-up asks for the same page
				// again.
				if (tempInforEntities.isEmpty()) {
					System.out.println("**** loadmore is null");
					ToastUtils.show(getActivity(), R.string.noMore);
				} else {
					page++;
					// Rows are appended to the list the current adapter was built around, not
					// swapped in for a new list.
					goodsSourceDatalist.addAll(tempInforEntities);
					System.out.println("**** loadmore not null");
				}
				// Needs an adapter from an earlier full load; it runs in both branches so the list
				// redraws after an append.
				mGoodsSourceItemAdapter.notifyDataSetChanged();
				onLoad();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure, page and the held rows stay as they were, so the next pull-up
				// retries the same page.
				ToastUtils.show(getActivity(), R.string.requestError);
				onLoad();
			}
		});
		
	}
}
