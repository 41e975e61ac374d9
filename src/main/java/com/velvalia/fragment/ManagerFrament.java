/*
 * Shows the logged-in member's profile header above one pull-to-refresh list, which switches among
 * three tabs: the member's goods sources, car sources and cars. A tab check, or the first resume
 * after a login, calls initData. initData fills the header from AppContext.loginUser and requests
 * the selected tab's current page. refreshAll refetches page 0 on a pull-down or on a tap of the
 * empty view, and onLoadMore appends the next page. The three tabs share one page counter and one
 * list view, and each network reply replaces or extends the list field and adapter of its own tab.
 */
package com.velvalia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.CarSourceItemAdapter;
import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.adapter.MyCarItemAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.mode.CarSource;
import com.velvalia.mode.Cars;
import com.velvalia.mode.GoodsSource;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.ui.CarDetailActivity;
import com.velvalia.ui.GoodsDetailActivity;
import com.velvalia.ui.MyCarDetailActivity;
import com.velvalia.ui.R;
import com.velvalia.utils.ToastUtils;
import com.velvalia.views.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements XListView.IXListViewListener so the list view calls onRefresh for a pull-down and
 * onLoadMore for a pull-up on this fragment.
 */
public class ManagerFrament extends Fragment implements XListView.IXListViewListener {
	private ImageView manageFaceImg;//user face
	private TextView manageNameTv;//user name
	private TextView manageRank;//user rank
	private TextView manageJinbiTv;//user jinbi
	private TextView manageXiaodouTv;//user xiaodou
	private TextView manageXinyongTv;//user all xinyong

	private RadioButton manageGoodsourceRtn;//货源
	private RadioButton manageCarsourceRtn;//车源
	private RadioButton manageCarRtn;//我的车辆
	private XListView mysourceListView;//list view
	
	private NetImpl netImpl;
	private BitmapUtils bitmapUtils;
	
	/**
	 * One adapter per tab. The reply callbacks build a new adapter over the tab's freshly assigned
	 * list and set it on the shared list view, so the adapter shown belongs to whichever reply
	 * came last.
	 */
	private GoodsSourceItemAdapter mGoodsSourceItemAdapter;
	private CarSourceItemAdapter mcarSourceItemAdapter;
	private MyCarItemAdapter myCarItemAdapter;
	
	/**
	 * Null until a tab's first reply arrives. onLoadMore treats a null or empty list as "no page
	 * loaded yet", and the item click handler reads the tapped row from here.
	 */
	private List<GoodsSource> goodsSourceDatalist;
	private List<CarSource> carSourceDatalist;
	private List<Cars> myCarDatalist;
	
	/**
	 * Each path ends in "page=", so callers append the page number, then "&mid=" and the member's
	 * mid. For example, page 0 of goods sources is hostUrl + this path + "0&mid=" + mid.
	 */
	private String goodsUrlStr = "GoodsSourceManagerAction.do?method=queryAllGoodsSourceByMid&page=";
	private String carUrlStr = "CarSourceManagerAction.do?method=queryAllCarSourceByMid&page=";
	private String myCarUrlStr = "CarManagerAction.do?method=queryMycar&page=";
	
	/**
	 * The next page to request, shared by all three tabs. A tab check, a refresh or the first
	 * resume after a login sets it to 0, and each reply with rows adds one. After page 0 loads it
	 * is 1, so load-more asks for page 1, and after that for page 2.
	 */
	private int page = 0;//current page
	/**
	 * Holds one of the three select constants below. The radio listeners set it, and every load,
	 * refresh, load-more and item tap branches on it.
	 */
	private int selectRadio = 1;//select goodsource radio button
	private Button sendBtn;
	private TextView emptyTv;
	private LinearLayout refreshLayout;//refresh layout
	private TextView refreshTv;//refresh textview
	
	/**
	 * Values stored in selectRadio. The branches only compare them, so only their being distinct
	 * matters.
	 */
	private static final int selectCarSource = 2;
	private static final int selectCar = 3;
	private static final int selectGoodsSource = 1;
	/**
	 * Static, so every instance shares it. It is false after the first onResume that runs while
	 * logged in, until SettingFrament's log-out sets it again.
	 */
	static boolean isFirst = true;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Returns the inflated layout; onViewCreated then looks up its views and wires the
		// listeners.
		return inflater.inflate(R.layout.manage_fragment_layout, null);
	}
	
	/**
	 * Everything initData uses (the views, netImpl, bitmapUtils and the list listeners) is set up
	 * here before the guarded initData call at the end.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
		
		// Turns on the footer whose pull-up calls onLoadMore; the pull-down header reaches
		// onRefresh through the listener set next.
		mysourceListView.setPullLoadEnable(true);
		mysourceListView.setXListViewListener(this);
		
		// The default face drawable covers both the loading state and a failed load. RGB_565 keeps
		// two bytes per pixel and no alpha, half the memory of ARGB_8888.
		netImpl = NetImpl.getInstance();
		bitmapUtils = new BitmapUtils(getActivity());
		bitmapUtils.configDefaultLoadingImage(R.drawable.iv_face_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.iv_face_default);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		// selectRadio picks both the list the row comes from and the detail screen. Each detail
		// activity gets the row as a Serializable extra under its own key.
		mysourceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = null;
				Bundle bundle = new Bundle();
				// position is offset by one for the list header
				if(selectRadio == selectGoodsSource){
				intent = new Intent(getActivity(), GoodsDetailActivity.class);
				bundle.putSerializable("selectGoodsSource", goodsSourceDatalist.get(position - 1));
				}else if(selectRadio == selectCarSource){
					intent = new Intent(getActivity(), CarDetailActivity.class);
					bundle.putSerializable("selectCarSource", carSourceDatalist.get(position - 1));
				}else{
					intent = new Intent(getActivity(), MyCarDetailActivity.class);
					bundle.putSerializable("selectMyCar", myCarDatalist.get(position - 1));
				}
				intent.putExtras(bundle);
				ManagerFrament.this.startActivity(intent);
			}
		});
		// initData reads AppContext.loginUser, so it runs only while logged in, and not before the
		// first resume after a login, which loads the tab itself.
		if (AppContext.IS_LOGIN && !isFirst)
			initData();
	}

	private void initView(View view) {
		manageFaceImg = (ImageView)view.findViewById(R.id.manageFaceImg);
		manageNameTv = (TextView)view.findViewById(R.id.manageNameTv);
		manageRank = (TextView)view.findViewById(R.id.manageRank);
		manageJinbiTv = (TextView)view.findViewById(R.id.manageJinbiTv);
		manageXiaodouTv = (TextView)view.findViewById(R.id.manageXiaodouTv);
		manageXinyongTv = (TextView)view.findViewById(R.id.manageXinyongTv);
		emptyTv = (TextView)view.findViewById(R.id.emptyTv);
		
		refreshTv = (TextView)view.findViewById(R.id.refreshTv);
		refreshLayout = (LinearLayout)view.findViewById(R.id.refreshLayout);
		// Starts hidden. After setEmptyView below, the list view shows it while the adapter has no
		// rows.
		refreshLayout.setVisibility(View.GONE);
		
		manageGoodsourceRtn = (RadioButton)view.findViewById(R.id.manageGoodsourceRtn);
		manageCarsourceRtn = (RadioButton)view.findViewById(R.id.manageCarsourceRtn);
		manageCarRtn = (RadioButton)view.findViewById(R.id.manageCarRtn);
		mysourceListView = (XListView)view.findViewById(R.id.mysourceListView);
		// A tab whose reply had no rows, or whose request failed, therefore shows the refresh
		// text, and a tap on that text reloads page 0 of the selected tab.
		mysourceListView.setEmptyView(refreshLayout);
		sendBtn = (Button)view.findViewById(R.id.sendBtn);
		
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refreshAll();
			}
		});
		// The three listeners differ only in the constant they store. selectRadio must change
		// before initData runs, because initData picks the tab's request from it.
		manageGoodsourceRtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// This runs when the button is checked and also when it is unchecked. Only a check
				// loads, so the tab being left does not advance the shared page.
				page = 0;
				// A tab that is unchecked also resets page here. This does no harm, because the
				// tab being checked starts from page 0 as well.
				if(isChecked)
				selectRadio = selectGoodsSource;
				
				if(isChecked && AppContext.IS_LOGIN)
					initData();
			}
		});
		manageCarsourceRtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Same rule as the goods source listener: only a check loads.
				page = 0;
				if(isChecked)
				selectRadio = selectCarSource;
				
				if(isChecked && AppContext.IS_LOGIN)
					initData();
			}
		});
		manageCarRtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Same rule as the goods source listener: only a check loads.
				page = 0;
				if(isChecked)
				selectRadio = selectCar;
				
				if(isChecked && AppContext.IS_LOGIN)
					initData();
			}
		});
	}

	/**
	 * Expects AppContext.loginUser to be set; every caller checks IS_LOGIN first. It fills the
	 * header, then for the selected tab empties the list field and requests page `page` of that
	 * tab.
	 */
	private void initData(){
		System.out.println("mid initdata"+AppContext.loginUser.getMid());
		
		// Concatenating "" turns each value into a String, so a numeric value never reaches
		// setText(int), which would read it as a string resource id.
		manageNameTv.setText(AppContext.loginUser.getUserid() + "");
		manageRank.setText(AppContext.loginUser.getRank() + "");
		manageXinyongTv.setText(AppContext.loginUser.getXinyong() + "");
		manageJinbiTv.setText(AppContext.loginUser.getMoney()  + "");
		manageXiaodouTv.setText(AppContext.loginUser.getScores()  + "");
		// Loads the face image asynchronously, with the default face configured in onViewCreated
		// shown meanwhile.
		bitmapUtils.display(manageFaceImg, AppContext.loginUser.getFace());
		
		// The numeric rank set above is replaced by a label only for ranks up to 10 and for 50,
		// 101, 102, 118 and 120. Any other rank, for example 30, keeps showing "30". Ranks 118 and
		// 120 set no color, so their label keeps the color the view already had.
		if(AppContext.loginUser.getRank() <= 10){
			manageRank.setText("普通会员");
			manageRank.setTextColor(getActivity().getResources().getColor(R.color.userNomarColor));
			
		}else if(AppContext.loginUser.getRank() == 50 ){
			manageRank.setText("绿果通讯员");
			manageRank.setTextColor(getActivity().getResources().getColor(R.color.userTongxunColor));
		}else if(AppContext.loginUser.getRank() == 101 ){
			manageRank.setText("金牌VIP");
			manageRank.setTextColor(getActivity().getResources().getColor(R.color.userJingpaiColor));
		}else if(AppContext.loginUser.getRank() == 102 ){
			manageRank.setText("皇冠VIP");
			manageRank.setTextColor(getActivity().getResources().getColor(R.color.userHuangguanColor));
		}else if(AppContext.loginUser.getRank() == 118){
			manageRank.setText("村干部");
		}else if(AppContext.loginUser.getRank() == 120){
			manageRank.setText("村长");
		}
		// Each tab branch runs the same three steps: drop the old rows, request page `page`, then
		// let the reply install a new list and adapter.
		if(selectRadio == selectCarSource){
			// Emptying the field makes the check below pass, so a tab that already has an adapter
			// fetches again. Until the reply arrives, onLoadMore sees an empty list and only stops
			// its footer.
			if(mcarSourceItemAdapter != null){
				carSourceDatalist = new ArrayList<CarSource>();
				mcarSourceItemAdapter.notifyDataSetChanged();
			}
			// A list field is assigned only by the reply callbacks, which also set its adapter, or
			// by the reset above, so this check passes on every call.
			if(carSourceDatalist == null || carSourceDatalist.isEmpty()){
				netImpl.requestUrl(AppContext.hostUrl + carUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						carSourceDatalist = JsonParser.parserCarList(responseInfo.result);
						if(!carSourceDatalist.isEmpty()){
							System.out.println("**** refresh not null" + carSourceDatalist.size());
							for(int i=0 ;i<carSourceDatalist.size() ;i++){
								System.out.println(carSourceDatalist.get(i).getBody());
							}
							mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(), carSourceDatalist,true);
							mysourceListView.setAdapter(mcarSourceItemAdapter);
							mcarSourceItemAdapter.notifyDataSetChanged();
							
							// Only a page with rows moves the counter on. After an empty page the
							// list stays empty, and onLoadMore skips the request.
							page += 1;//刷新
						}else{
							System.out.println("**** onload error oncreate");
							// An empty reply still installs an empty adapter, so the empty view
							// with the refresh text shows.
							carSourceDatalist =  new ArrayList<CarSource>();
							mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(), carSourceDatalist,true);
							mysourceListView.setAdapter(mcarSourceItemAdapter);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(getActivity(), R.string.requestError);
						// On failure the tab is left with an empty list and adapter, which
						// onLoadMore takes for a tab with no rows to add to.
						carSourceDatalist =  new ArrayList<CarSource>();
						mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(), carSourceDatalist,true);
						mysourceListView.setAdapter(mcarSourceItemAdapter);
					}
				});
			}
		}else if(selectRadio == selectGoodsSource){
			if(mGoodsSourceItemAdapter != null){
				goodsSourceDatalist = new ArrayList<GoodsSource>();
				mGoodsSourceItemAdapter.notifyDataSetChanged();
			}
			if(goodsSourceDatalist == null || goodsSourceDatalist.isEmpty()){
				netImpl.requestUrl(AppContext.hostUrl + goodsUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
						if(!goodsSourceDatalist.isEmpty()){
							System.out.println("**** refresh not null" + goodsSourceDatalist.size());
							for(int i=0 ;i<goodsSourceDatalist.size() ;i++){
								System.out.println(goodsSourceDatalist.get(i).getBody());
							}
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,true);
							mysourceListView.setAdapter(mGoodsSourceItemAdapter);
							mGoodsSourceItemAdapter.notifyDataSetChanged();
							
							// As in the car source branch, a first page with rows leaves page at 1
							// when initData started from 0.
							page += 1;//刷新
						}else{
							System.out.println("**** onload error oncreate");
							goodsSourceDatalist =  new ArrayList<GoodsSource>();
							mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,true);
							mysourceListView.setAdapter(mGoodsSourceItemAdapter);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(getActivity(), R.string.requestError);
						goodsSourceDatalist =  new ArrayList<GoodsSource>();
						mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,true);
						mysourceListView.setAdapter(mGoodsSourceItemAdapter);
					}
				});
			}
		}else if(selectRadio == selectCar){
			if(myCarItemAdapter != null){
				myCarDatalist = new ArrayList<Cars>();
				myCarItemAdapter.notifyDataSetChanged();
			}
			if(myCarDatalist == null || myCarDatalist.isEmpty()){
				// Each tab has its own endpoint, but all of them take the shared page and the
				// member's mid.
				netImpl.requestUrl(AppContext.hostUrl + myCarUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println(responseInfo.result.toString());
						myCarDatalist = JsonParser.parserMyCarList(responseInfo.result);
						if(!myCarDatalist.isEmpty()){
							System.out.println("**** refresh not null" + myCarDatalist.size());
							myCarItemAdapter = new MyCarItemAdapter(getActivity(), myCarDatalist);
							mysourceListView.setAdapter(myCarItemAdapter);
							myCarItemAdapter.notifyDataSetChanged();
							
							page += 1;//刷新
						}else{
							System.out.println("**** onload error oncreate");
							myCarDatalist =  new ArrayList<Cars>();
							myCarItemAdapter = new MyCarItemAdapter(getActivity(), myCarDatalist);
							mysourceListView.setAdapter(myCarItemAdapter);
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(getActivity(), R.string.requestError);
						myCarDatalist =  new ArrayList<Cars>();
						myCarItemAdapter = new MyCarItemAdapter(getActivity(), myCarDatalist);
						mysourceListView.setAdapter(myCarItemAdapter);
					}
				});
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on the first resume after each login: the log-out sets the flag again, so the next
		// member's header and list are fetched from page 0.
		if(AppContext.IS_LOGIN && isFirst){
			isFirst = false;
			// The previous member's lists may have moved the counter past 0, so the new member's
			// first fetch starts over at page 0.
			page = 0;
			initData();
		}
	}

	/**
	 * Ends both the pull-down and the load-more animation, whichever started the request, and sets
	 * the header's last-refresh text to a fixed label. Success replies call this, while the
	 * failure paths stop only their own animation.
	 */
	private void onLoad() {
		mysourceListView.stopRefresh();
		mysourceListView.stopLoadMore();
		mysourceListView.setRefreshTime("刚刚");
	}
	/**
	 * listview refresh
	 */
	@Override
	public void onRefresh() {
		// The pull-down and the empty view's refresh text both lead to refreshAll.
		refreshAll();
	}
	
	/**
	 * Unlike initData, this does not touch the header or empty the list first: the old rows stay
	 * on screen until the reply replaces the tab's list and adapter. It reads AppContext.loginUser
	 * for the mid, so it expects a logged-in user.
	 */
	private void refreshAll(){
		// The request is always for page 0, and a reply with rows leaves page at 1, ready for
		// load-more.
		page = 0;
		if(selectRadio == selectCarSource){
			netImpl.requestUrl(AppContext.hostUrl + carUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result.toString());
					carSourceDatalist = JsonParser.parserCarList(responseInfo.result);
					if(!carSourceDatalist.isEmpty()){
						System.out.println("**** refresh not null" + carSourceDatalist.size());
						for(int i=0 ;i<carSourceDatalist.size() ;i++){
							System.out.println(carSourceDatalist.get(i).getBody());
						}
						mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(), carSourceDatalist,true);
						mysourceListView.setAdapter(mcarSourceItemAdapter);
						
						page += 1;//刷新
						// Only the car and goods source tabs toast the result of a refresh.
						ToastUtils.show(getActivity(), R.string.refreshSuccess);
					}else{
						System.out.println("**** refresh error");
						carSourceDatalist =  new ArrayList<CarSource>();
						mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(), carSourceDatalist,true);
						mysourceListView.setAdapter(mcarSourceItemAdapter);
						// An empty first page is reported as a refresh error, and the empty view
						// appears.
						ToastUtils.show(getActivity(), R.string.refreshRequestError);
					}
					onLoad();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failure shows two toasts (requestError, then refreshRequestError),
					// installs an empty adapter so the refresh text shows, and stops only the
					// pull-down animation.
					ToastUtils.show(getActivity(), R.string.requestError);
					carSourceDatalist =  new ArrayList<CarSource>();
					mcarSourceItemAdapter = new CarSourceItemAdapter(getActivity(), carSourceDatalist,true);
					mysourceListView.setAdapter(mcarSourceItemAdapter);
					ToastUtils.show(getActivity(), R.string.refreshRequestError);
					mysourceListView.stopRefresh();
				}
			});
		}else if(selectRadio == selectGoodsSource){
			netImpl.requestUrl(AppContext.hostUrl + goodsUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result.toString());
					goodsSourceDatalist = JsonParser.parserGoogsList(responseInfo.result);
					if(!goodsSourceDatalist.isEmpty()){
						System.out.println("**** refresh not null" + goodsSourceDatalist.size());
						for(int i=0 ;i<goodsSourceDatalist.size() ;i++){
							System.out.println(goodsSourceDatalist.get(i).getBody());
						}
						mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,true);
						mysourceListView.setAdapter(mGoodsSourceItemAdapter);
						
						page += 1;//刷新
						ToastUtils.show(getActivity(), R.string.refreshSuccess);
					}else{
						System.out.println("**** refresh error");
						goodsSourceDatalist =  new ArrayList<GoodsSource>();
						mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,true);
						mysourceListView.setAdapter(mGoodsSourceItemAdapter);
						ToastUtils.show(getActivity(), R.string.refreshRequestError);
					}
					onLoad();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					goodsSourceDatalist =  new ArrayList<GoodsSource>();
					mGoodsSourceItemAdapter = new GoodsSourceItemAdapter(getActivity(), goodsSourceDatalist,true);
					mysourceListView.setAdapter(mGoodsSourceItemAdapter);
					ToastUtils.show(getActivity(), R.string.refreshRequestError);
					mysourceListView.stopRefresh();
				}
			});
		}else if(selectRadio == selectCar){
			netImpl.requestUrl(AppContext.hostUrl + myCarUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					System.out.println(responseInfo.result.toString());
					myCarDatalist = JsonParser.parserMyCarList(responseInfo.result);
					if(!myCarDatalist.isEmpty()){
						System.out.println("**** refresh not null" + myCarDatalist.size());
						myCarItemAdapter = new MyCarItemAdapter(getActivity(), myCarDatalist);
						mysourceListView.setAdapter(myCarItemAdapter);
						myCarItemAdapter.notifyDataSetChanged();
						
						// The my-cars tab gives no refresh toast on success or on an empty page;
						// only its failure path toasts.
						page += 1;//刷新
					}else{
						System.out.println("**** onload error oncreate");
						myCarDatalist =  new ArrayList<Cars>();
						myCarItemAdapter = new MyCarItemAdapter(getActivity(), myCarDatalist);
						mysourceListView.setAdapter(myCarItemAdapter);
					}
					onLoad();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					myCarDatalist =  new ArrayList<Cars>();
					myCarItemAdapter = new MyCarItemAdapter(getActivity(), myCarDatalist);
					mysourceListView.setAdapter(myCarItemAdapter);
					// The empty adapter set above brings up the refresh text, so the user can
					// retry from it.
					mysourceListView.stopRefresh();
				}
			});
		}
	}
	/**
	 * listview load more
	 */
	@Override
	public void onLoadMore() {
		// Requests page `page` and appends it to the current tab's list. This needs that list and
		// adapter filled by a reply to initData or refreshAll: until the tab's first page has come
		// (its list is null, or emptied while initData fetches it again) only the footer is reset.
		System.out.println("page:"+ page);
		//load more
		if(selectRadio == selectCarSource && carSourceDatalist != null && !carSourceDatalist.isEmpty()){
			// page holds the page after the last one that returned rows. After pages 0 and 1 have
			// loaded, this asks for page 2.
			netImpl.requestUrl(AppContext.hostUrl + carUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					List<CarSource> tempInforEntities = new ArrayList<CarSource>();
					tempInforEntities = JsonParser.parserCarList(responseInfo.result);
					// A null or empty page means there are no more rows. The toast says so, and
					// page stays, so the next pull-up asks for the same page again.
					if(tempInforEntities != null && !tempInforEntities.isEmpty()){
						page += 1;//刷新成功后 page值加一
						carSourceDatalist.addAll(tempInforEntities);
						System.out.println("**** loadmore not null");
						mcarSourceItemAdapter.notifyDataSetChanged();
					}else{
						System.out.println("**** loadmore is null");
						ToastUtils.show(getActivity(), R.string.noMore);
					}
					onLoad();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					// A failure leaves both page and the list as they were, so pulling up again
					// retries the same page.
					mysourceListView.stopLoadMore();
				}
			});
		}else if(selectRadio == selectGoodsSource && goodsSourceDatalist != null && !goodsSourceDatalist.isEmpty()){
			// Same flow as the car source branch, with the goods source list, parser and adapter.
			netImpl.requestUrl(AppContext.hostUrl + goodsUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					List<GoodsSource> tempInforEntities = new ArrayList<GoodsSource>();
					tempInforEntities = JsonParser.parserGoogsList(responseInfo.result);
					if(tempInforEntities != null && !tempInforEntities.isEmpty()){
						page += 1;//刷新成功后 page值加一
						goodsSourceDatalist.addAll(tempInforEntities);
						System.out.println("**** loadmore not null");
						mGoodsSourceItemAdapter.notifyDataSetChanged();
					}else{
						System.out.println("**** loadmore is null");
						ToastUtils.show(getActivity(), R.string.noMore);
					}
					onLoad();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					mysourceListView.stopLoadMore();
				}
			});
		}else if(selectRadio == selectCar && myCarDatalist != null && !myCarDatalist.isEmpty()){
			// Same flow again, for the member's cars.
			netImpl.requestUrl(AppContext.hostUrl + myCarUrlStr + page + "&mid=" + AppContext.loginUser.getMid(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					List<Cars> tempInforEntities = new ArrayList<Cars>();
					tempInforEntities = JsonParser.parserMyCarList(responseInfo.result);
					if(tempInforEntities != null && !tempInforEntities.isEmpty()){
						page += 1;//刷新成功后 page值加一
						myCarDatalist.addAll(tempInforEntities);
						System.out.println("**** loadmore not null");
						myCarItemAdapter.notifyDataSetChanged();
					}else{
						System.out.println("**** loadmore is null");
						ToastUtils.show(getActivity(), R.string.noMore);
					}
					onLoad();
				}

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(getActivity(), R.string.requestError);
					mysourceListView.stopLoadMore();
				}
			});
		}else{
			mysourceListView.stopLoadMore();
		}
	}

}
