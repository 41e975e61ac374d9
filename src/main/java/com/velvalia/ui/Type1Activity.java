/*
 * Shows a paged list of shop records for the current city, fetched through NetImpl with a JSON
 * request whose method is ShowBinfor and whose frist field carries a page size of 20. onCreate
 * asks for page 0 with no filters. Pressing Enter in the keyword box, pulling to refresh and
 * loading more all send the same kind of request, adding the shoptype and keyWords filters when
 * they are set. A first-page reply replaces shopInforBeans and builds a new ShopItemAdapter, while
 * load-more appends to that same list and notifies the adapter, so load-more depends on a first
 * page having set both.
 */
package com.velvalia.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.ShopItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.ShopInforBean;
import com.velvalia.mode.ShopTypeBean;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.utils.ToastUtils;
import com.velvalia.utils.UIHelper;
import com.velvalia.views.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城主页面
 */
public class Type1Activity extends BaseActivity implements XListView.IXListViewListener {
	
	/**
	 * Shared request helper from NetImpl.getInstance(), assigned in onCreate before any request is
	 * sent.
	 */
	private NetImpl netImpl;
	/**
	 * Pull-to-refresh list; this activity is its IXListViewListener, so the list calls onRefresh
	 * and onLoadMore.
	 */
	private XListView shopListview;
	private ArrayList<View> mViewArray = new ArrayList<View>();
	/**
	 * Drop-down filter panel built in initPopuWindows and shown under expandTabView when that tab
	 * is clicked.
	 */
	private PopupWindow pop;
	
	/**
	 * Root of the inflated shop_popwindow layout; it takes focus in touch mode so its key listener
	 * can close pop on MENU.
	 */
	private LinearLayout popLayout;
	private LinearLayout expandTabView;
	private ListView shoptypeListview;
	private ShopItemAdapter mShopItemAdapter;
	
	/**
	 * Zero-based number of the last page loaded. onRefresh and a search reset it to 0, and onLoadMore
	 * raises it by one for each page that returns rows.
	 */
	private int index = 0;//分页
	
	private ImageView shoptypeImg;
	private EditText keywordsEt;
	private TextView shopTypeNameTv;
	/**
	 * Type filter sent as b_type; an empty string means no filter, and the key is then left out of
	 * the request.
	 */
	private String shoptype="";
	/**
	 * Keyword sent as b_jname once a search sets it; empty means the key is left out. Refresh and
	 * load-more read it, so a search stays in effect until Enter is pressed again.
	 */
	private String keyWords="";
	
	private ImageView backImage;
	
	/**
	 * List shown by the current adapter. A first-page load replaces it, load-more extends it, and
	 * it stays null until the first reply arrives.
	 */
	private List<ShopInforBean> shopInforBeans;
	private List<ShopTypeBean> shopTypeBeans;


	/**
	 * Builds the screen, then sends the first-page request with no type or keyword filter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop);
		
		// netImpl and shopListview are assigned before initview, which attaches listeners to
		// shopListview.
		netImpl = NetImpl.getInstance();
		shopListview = (XListView) findViewById(R.id.shopListview);
		initview();
			JsonObject temp = new JsonObject();
			temp.addProperty("method", "ShowBinfor");
			// index is 0 here, so pageNum is sent as "0".
			temp.addProperty("pageNum", index + "");
			temp.addProperty("frist", 20 + "");
			temp.addProperty("b_city",
					AppContext.CityId);
			// The token is added only for a logged-in user; otherwise the request goes out without
			// userToken.
			if (AppContext.IS_LOGIN) {
				temp.addProperty("userToken",
						AppContext.USER_TOKEN);
			}
			System.out.println(temp.get("method")+"******");
			netImpl.requestCommon(temp.toString(), new RequestCallBack<String>() {

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
				}

				@Override
				public void onStart() {
					// Any exception from showing the dialog is swallowed so it does not escape
					// onStart.
					try {
						UIHelper.showDialog(Type1Activity.this);
					} catch (Exception e) {
					}
					super.onStart();
				}

				@Override
				public void onStopped() {
					super.onStopped();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// isEmpty is called directly on the result, so this path needs parserShopInfor
					// to return a list and not null.
					shopInforBeans = JsonParser.parserShopInfor(responseInfo.result);
					if (!shopInforBeans.isEmpty()) {
						mShopItemAdapter = new ShopItemAdapter(
								Type1Activity.this, shopInforBeans);
						shopListview.setAdapter(mShopItemAdapter);
						System.out.println("**** refresh not null"
								+ shopInforBeans.size());
						for (int i = 0; i < shopInforBeans.size(); i++) {
							System.out.println(shopInforBeans.get(i).getB_name());
						}
					} else {
						// An empty reply still gets a fresh empty list and adapter, so load-more
						// later has a list and an adapter to work with.
						shopInforBeans = new ArrayList<ShopInforBean>();
						mShopItemAdapter = new ShopItemAdapter(
								Type1Activity.this, shopInforBeans);
						shopListview.setAdapter(mShopItemAdapter);
						System.out.println("**** refresh is null");
					}
					// Stops any pull indicator and sets the refresh-time label.
					onLoad();
					try {
						UIHelper.dismissDialog();
					} catch (Exception e) {
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(Type1Activity.this,
							R.string.requestError);
					// On failure the shown list becomes empty with a new adapter; onLoad is not
					// called on this path.
					shopInforBeans = new ArrayList<ShopInforBean>();
					mShopItemAdapter = new ShopItemAdapter(
							Type1Activity.this, shopInforBeans);
					shopListview.setAdapter(mShopItemAdapter);
					UIHelper.dismissDialog();
				}

			});
	}
	
	/**
	 * Redraws the rows when the screen returns. The null check covers the first resume, which runs
	 * right after onCreate and before any reply.
	 */
	@Override
	protected void onResume() {
		if (shopInforBeans != null && !shopInforBeans.isEmpty()) {
			mShopItemAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	/**
	 * Sends a request with the given page number and filters, then replaces the shown list with
	 * the reply; the Enter-key search uses it. An empty shopType or keywords leaves b_type or
	 * b_jname out: for example, shopType "" and keywords "tea" send only b_jname="tea".
	 */
	private void initData(String pageNum, String shopType, String keywords) {
		JsonObject temp = new JsonObject();
		temp.addProperty("method", "ShowBinfor");
		temp.addProperty("pageNum", pageNum);
		temp.addProperty("frist", 20 + "");
		temp.addProperty("b_city",
				AppContext.CityId);
		if (AppContext.IS_LOGIN) {
			temp.addProperty("userToken",
					AppContext.USER_TOKEN);
		}
		if (!shopType.equals("")) {
			temp.addProperty("b_type", shopType+"");
		}
		if (!keywords.equals("")) {
			temp.addProperty("b_jname", keywords+"");
		}
		System.out.println(temp.get("method")+"******");
		netImpl.requestCommon(temp.toString(), new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				UIHelper.showDialog(Type1Activity.this);
				super.onStart();
			}

			@Override
			public void onStopped() {
				super.onStopped();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				shopInforBeans = JsonParser.parserShopInfor(responseInfo.result);
				if (!shopInforBeans.isEmpty()) {
					mShopItemAdapter = new ShopItemAdapter(
							Type1Activity.this, shopInforBeans);
					shopListview.setAdapter(mShopItemAdapter);
					System.out.println("**** refresh not null"
							+ shopInforBeans.size());
					for (int i = 0; i < shopInforBeans.size(); i++) {
						System.out.println(shopInforBeans.get(i).getB_name());
					}
				} else {
					shopInforBeans = new ArrayList<ShopInforBean>();
					mShopItemAdapter = new ShopItemAdapter(
							Type1Activity.this, shopInforBeans);
					shopListview.setAdapter(mShopItemAdapter);
					System.out.println("**** refresh is null");
				}
				// Clears the pull indicators even when a search, not a pull, started this request.
				onLoad();
				UIHelper.dismissDialog();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				shopInforBeans = new ArrayList<ShopInforBean>();
				mShopItemAdapter = new ShopItemAdapter(
						Type1Activity.this, shopInforBeans);
				shopListview.setAdapter(mShopItemAdapter);
				ToastUtils.show(Type1Activity.this,
						R.string.requestError);
				UIHelper.dismissDialog();
			}

		});
	}

	/**
	 * Finds the search views and wires up the list, the clear button, the filter tab, the
	 * Enter-key search and the back image. initPopuWindows runs before the tab gets its click
	 * handler.
	 */
	private void initview() {
		shoptypeImg = (ImageView) findViewById(R.id.shoptypeImg);
		keywordsEt = (EditText) findViewById(R.id.keywordsEt);
		shopTypeNameTv = (TextView) findViewById(R.id.shopTypeNameTv);
		
		// Turns on the load-more footer so onLoadMore can fire.
		shopListview.setPullLoadEnable(true);
		shopListview.setXListViewListener(this);
		shopListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Every row opens ShopDetailActivity with an intent that carries no extras.
				Intent intent = new Intent(Type1Activity.this,
						ShopDetailActivity.class);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.shopDeleteImg).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears only the text box; keyWords keeps the last searched keyword until Enter
				// is pressed again.
				keywordsEt.setText("");
			}
		});
		
		expandTabView = (LinearLayout) findViewById(R.id.expandtab_view);
		initPopuWindows();
		expandTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.showAsDropDown(expandTabView);
				}
			}
		});
		
		keywordsEt.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter searches, so one press sends one request.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager m = 
		                    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		               // Hides the soft keyboard using the window token of the view that currently
		               // has focus.
		               m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		               
		               // A search starts over from the first page, and refresh and load-more keep its keyword.
		               index = 0;
		               keyWords = keywordsEt.getText().toString();
		               initData(index+"",shoptype,keyWords);
				
				}
				// Returning false lets the EditText handle the key as well.
				return false;
			}
		});
		
		findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes this screen and returns to the previous one.
				Type1Activity.this.finish();
			}
		});
	}

	/**
	 * Ends whichever XListView animation was running, refresh or load-more, and sets the
	 * refresh-time label to the literal text.
	 */
	private void onLoad() {
		shopListview.stopRefresh();
		shopListview.stopLoadMore();
		shopListview.setRefreshTime("刚刚");
	}

	/**
	 * Reloads page 0 with the current type and keyword filters and replaces the shown list. Unlike
	 * the other first-page loads it shows no progress dialog, and it shows a toast on success or
	 * on an empty result.
	 */
	@Override
	public void onRefresh() {
		// Resetting index makes the next load-more ask for page 1.
		index = 0;
		JsonObject temp = new JsonObject();
		temp.addProperty("method", "ShowBinfor");
		temp.addProperty("pageNum", index + "");
		temp.addProperty("frist", 20 + "");
		temp.addProperty("b_city",
				AppContext.CityId);
		if (AppContext.IS_LOGIN) {
			temp.addProperty("userToken",
					AppContext.USER_TOKEN);
		}
		if (!shoptype.equals("")) {
			temp.addProperty("b_type", shoptype + "");
		}
		if (!keyWords.equals("")) {
			temp.addProperty("b_jname", keyWords + "");
		}
		netImpl.requestCommon(temp.toString(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				shopInforBeans = JsonParser.parserShopInfor(responseInfo.result);
				if (!shopInforBeans.isEmpty()) {
					mShopItemAdapter = new ShopItemAdapter(
							Type1Activity.this, shopInforBeans);
					shopListview.setAdapter(mShopItemAdapter);
					System.out.println("**** refresh not null"
							+ shopInforBeans.size());
					for (int i = 0; i < shopInforBeans.size(); i++) {
						System.out.println(shopInforBeans.get(i).getB_name());
					}
					ToastUtils.show(Type1Activity.this, R.string.refreshSuccess);
				} else {
					System.out.println("**** refresh is null");
					ToastUtils.show(Type1Activity.this, R.string.no_data);
					shopInforBeans = new ArrayList<ShopInforBean>();
					mShopItemAdapter = new ShopItemAdapter(Type1Activity.this, shopInforBeans);
					shopListview.setAdapter(mShopItemAdapter);
				}
				onLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(Type1Activity.this,
						R.string.requestError);
				shopInforBeans = new ArrayList<ShopInforBean>();
				mShopItemAdapter = new ShopItemAdapter(
						Type1Activity.this, shopInforBeans);
				shopListview.setAdapter(mShopItemAdapter);
				onLoad();
			}

		});
	}

	/**
	 * Asks for the page after index and appends its rows. index moves forward only when the reply
	 * has rows. For example, with index 2 it requests pageNum "3"; if that reply is empty, index
	 * stays 2 and the next pull asks for page 3 again.
	 */
	@Override
	public void onLoadMore() {
		JsonObject temp = new JsonObject();
		temp.addProperty("method", "ShowBinfor");
		temp.addProperty("pageNum", (index+1) + "");
		temp.addProperty("frist", 20 + "");
		temp.addProperty("b_city",
				AppContext.CityId);
		if (AppContext.IS_LOGIN) {
			temp.addProperty("userToken",
					AppContext.USER_TOKEN);
		}
		if (!shoptype.equals("")) {
			temp.addProperty("b_type", shoptype + "");
		}
		if (!keyWords.equals("")) {
			temp.addProperty("b_jname", keyWords + "");
		}
		netImpl.requestCommon(temp.toString(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				List<ShopInforBean> tempInforEntities = new ArrayList<ShopInforBean>();
				tempInforEntities = JsonParser.parserShopInfor(responseInfo.result);
				if (tempInforEntities.isEmpty()) {
					System.out.println("**** loadmore is null");
					ToastUtils.show(Type1Activity.this, R.string.noMore);
				} else {
					index++;
					// Appending in place to the list the adapter already holds lets
					// notifyDataSetChanged show the new rows without building a new adapter.
					shopInforBeans.addAll(tempInforEntities);
					System.out.println("**** loadmore not null");
				}
				// Runs on both branches; after an empty page it only redraws the same rows.
				mShopItemAdapter.notifyDataSetChanged();
				onLoad();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(Type1Activity.this,
						R.string.requestError);
				// index is unchanged on failure, so the next pull asks for the same page.
				onLoad();
			}
		});
	}

	/**
	 * Builds the full-screen, focusable filter pop-up from shop_popwindow.
	 */
	private void initPopuWindows(){
		popLayout = (LinearLayout) View.inflate(this, R.layout.shop_popwindow, null);
		pop = new PopupWindow(popLayout, LayoutParams.MATCH_PARENT,
				 LayoutParams.MATCH_PARENT, true);
		// The PopupWindow is given a background drawable so that touching outside it or pressing
		// back can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.update();
		
		popLayout.setFocusableInTouchMode(true);
		popLayout.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// MENU closes the pop-up while it is showing; any other key returns false and
				// passes on.
				if ((keyCode == KeyEvent.KEYCODE_MENU) && (pop.isShowing())) {
					pop.dismiss();
					return true;
				}
				return false;
			}
		});

		
	}
	

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog still open before the activity is torn down.
		UIHelper.dismissDialog();
		super.onDestroy();
	}

}
