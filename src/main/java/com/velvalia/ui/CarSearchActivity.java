/*
 * Lets the user pick a departure and a destination area, each through three chained spinners fed
 * by AreaOpe, and returns the chosen codes to the caller. Each spinner's list has a placeholder
 * with code "0" at index 0, so a spinner position maps straight to a list index. Choosing a
 * top-tier entry rebuilds that side's middle spinner from AreaOpe.getCits, and choosing a middle
 * entry rebuilds its lowest spinner from AreaOpe.getTowns. The search button takes the code of the
 * deepest non-placeholder choice on each side, stores it in the static cheCity fields and finishes
 * with the codes as result extras. When a location code and a logged-in user exist, delayed
 * runnables preselect the departure side to match that location.
 */
package com.velvalia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velvalia.application.AppContext;
import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;
import com.velvalia.views.CustomViewPager;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * 车源搜索控制类
 */
public class CarSearchActivity extends BaseActivity {
	public static CustomViewPager mContainer;
	/**
	 * Departure code chosen at search time; set to "" at the start of each click, so it is "" when
	 * every departure spinner is on its placeholder.
	 */
	public static String cheCity="";// 选择的json自动截取的正确的城市代码
	/**
	 * Destination code, filled the same way as cheCity from the second group of spinners.
	 */
	public static String cheCity2="";// 选择的json自动截取的正确的城市代码
	public static Integer TypeSelectFragment = null;

	public static boolean selectHuo = false;
	public static boolean selectChe = false;

	
	//车输出地Adapter
	private ArrayAdapter<AreaOpe.AreaBean> cheShengAdapter,cheShiAdapter,cheXianAdapter;
	/**
	 * Backing lists for the departure spinners; each keeps the placeholder at index 0 so that
	 * list.get(spinner position) is the shown item.
	 */
	private ArrayList<AreaOpe.AreaBean> cheShengList,cheShiList,cheXianList;
	private Spinner cheShengSp, cheShiSp, cheXianSp;
	
	//车目地Adapter
	private ArrayAdapter<AreaOpe.AreaBean> cheShiAdapter2,cheXianAdapter2;
	/**
	 * Destination lists; the destination top tier reuses cheShengList and cheShengAdapter rather
	 * than a list of its own.
	 */
	private ArrayList<AreaOpe.AreaBean> cheShiList2,cheXianList2;
	private Spinner cheShengSp2, cheShiSp2, cheXianSp2;
	
	
	/**
	 * Area breakdown of the current location, keyed "sheng", "shi" and "xian", used only by the
	 * preselection in initAdapter.
	 */
	HashMap<String, AreaOpe.AreaBean> from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carsearch_layout);
		// initView must come first: initAdapter sets adapters and listeners on the spinners that
		// initView looks up.
		initView();
		initAdapter();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		mContainer = (CustomViewPager) findViewById(R.id.fragment_container);
		cheShengSp = (Spinner) findViewById(R.id.cheShengSp);
		cheShiSp = (Spinner) findViewById(R.id.cheShiSp);
		cheXianSp = (Spinner) findViewById(R.id.cheXianSp);
		
		cheShengSp2 = (Spinner) findViewById(R.id.cheShengSp2);
		cheShiSp2 = (Spinner) findViewById(R.id.cheShiSp2);
		cheXianSp2 = (Spinner) findViewById(R.id.cheXianSp2);

		// Search button: for each side it checks the lowest spinner first, then the middle one,
		// then the top one, and takes the first non-placeholder choice, so a finer choice
		// overrides a coarser one.
		findViewById(R.id.cheSearchBtn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				cheCity="";
				cheCity2="";
				// Example: lowest spinner on 0, middle on 3, top on 5 gives cheCity =
				// cheShiList.get(3).getCode(), and the top-tier choice is ignored.
				if(cheXianSp.getSelectedItemPosition() !=0){
					cheCity = cheXianList.get(cheXianSp.getSelectedItemPosition()).getCode();
				}else if(cheShiSp.getSelectedItemPosition() !=0){
					cheCity = cheShiList.get(cheShiSp.getSelectedItemPosition()).getCode()+"";
				}else if(cheShengSp.getSelectedItemPosition() !=0){
					cheCity = cheShengList.get(cheShengSp.getSelectedItemPosition()).getCode();
				}else{
					cheCity = "";
				}
				if(cheXianSp2.getSelectedItemPosition() !=0){
					cheCity2 = cheXianList2.get(cheXianSp2.getSelectedItemPosition()).getCode();
				}else if(cheShiSp2.getSelectedItemPosition() !=0){
					cheCity2 = cheShiList2.get(cheShiSp2.getSelectedItemPosition()).getCode()+"";
				}else if(cheShengSp2.getSelectedItemPosition() !=0){
					// Reading cheShengList is consistent here because cheShengSp2 shares
					// cheShengAdapter, which was filled from that same list.
					cheCity2 = cheShengList.get(cheShengSp2.getSelectedItemPosition()).getCode();
				}else{
					cheCity2 = "";
				}
				System.out.println("cheCity2:"+cheCity2);

				// The caller receives the two codes as "cityfrom" and "cityto" in onActivityResult
				// with RESULT_OK; an unset side comes through as "".
				final Intent data = new Intent();
				data.putExtra("cityfrom", cheCity);
				data.putExtra("cityto", cheCity2);
				CarSearchActivity.this.setResult(RESULT_OK, data);		//返回选中的标签值
	            CarSearchActivity.this.finish();
			}
		});
		
		// Back finishes without setResult, so the caller gets RESULT_CANCELED and no codes.
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					CarSearchActivity.this.finish();
			}
		});
	
	}
	
	private void initAdapter(){
		
		// The list from getProvinces gets the placeholder inserted in place at index 0, and every
		// later lookup by spinner position relies on that shift.
		cheShengList = AreaOpe.getProvinces();
		cheShengList.add(0,new AreaBean("0","省"));
		cheShiList = new ArrayList<AreaOpe.AreaBean>();
		cheXianList = new ArrayList<AreaOpe.AreaBean>();
		cheShiList2 = new ArrayList<AreaOpe.AreaBean>();
		cheXianList2 = new ArrayList<AreaOpe.AreaBean>();
		
		cheShengAdapter = new ArrayAdapter<AreaOpe.AreaBean>(this, android.R.layout.simple_list_item_1);
		if (cheShengList != null && !cheShengList.isEmpty()) {
			for (int i = 0; i < cheShengList.size(); i++) {
				cheShengAdapter.add(cheShengList.get(i));
			}
		}
		cheShengSp.setAdapter(cheShengAdapter);
		// Each top-tier selection, the placeholder included, replaces the middle adapter and
		// re-registers the middle listener, so the middle and lowest spinners always match the
		// current top-tier choice.
		cheShengSp.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Picking the placeholder passes code "0" to getCits; a null or empty result goes
				// to the else branch, which leaves the middle and lowest spinners holding only
				// their placeholders.
				cheShiList = AreaOpe.getCits(cheShengList.get(position).getCode());
				if (cheShiList != null && !cheShiList.isEmpty()) {
					cheShiList.add(0,new AreaBean("0","市"));
					cheShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
							android.R.layout.simple_list_item_1);

					for (int i = 0; i < cheShiList.size(); i++) {
						cheShiAdapter.add(cheShiList.get(i));
					}
					cheShiSp.setAdapter(cheShiAdapter);
					cheShiSp.setOnItemSelectedListener(new OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							// Same cascade one level down: the chosen middle code feeds getTowns,
							// and the lowest spinner is rebuilt with its placeholder first.
							cheXianList = AreaOpe.getTowns(cheShiList.get(position).getCode());
							if (cheXianList != null && !cheXianList.isEmpty()) {
								cheXianList.add(0,new AreaBean("0","县区"));
								cheXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
										android.R.layout.simple_list_item_1);

								for (int i = 0; i < cheXianList.size(); i++) {
									cheXianAdapter.add(cheXianList.get(i));
								}
								cheXianSp.setAdapter(cheXianAdapter);
							} else {
								// With no towns, the lowest spinner gets a list holding only the
								// placeholder, so the search click treats it as unset.
								cheXianList = new ArrayList<AreaOpe.AreaBean>();
								cheXianList.add(new AreaBean("0","县区"));
								cheXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
										android.R.layout.simple_list_item_1);
								cheXianAdapter.add(cheXianList.get(0));
								cheXianSp.setAdapter(cheXianAdapter);
								cheXianAdapter.notifyDataSetChanged();
							}
						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				} else {
					// Both lower spinners are reset together, so no lowest-tier choice from an
					// earlier top-tier entry can stay selectable.
					cheShiList = new ArrayList<AreaOpe.AreaBean>();
					cheShiList.add(new AreaBean("0","市"));
					cheShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
							android.R.layout.simple_list_item_1);
					cheShiAdapter.add(cheShiList.get(0));
					cheShiSp.setAdapter(cheShiAdapter);
					cheShiAdapter.notifyDataSetChanged();
					
					cheXianList = new ArrayList<AreaOpe.AreaBean>();
					cheXianList.add(new AreaBean("0","县区"));
					cheXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
							android.R.layout.simple_list_item_1);
					cheXianAdapter.add(cheXianList.get(0));
					cheXianSp.setAdapter(cheXianAdapter);
					cheXianAdapter.notifyDataSetChanged();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The destination side repeats the departure cascade on its own lists and adapters,
		// sharing only the top-tier list and adapter.
		cheShengSp2.setAdapter(cheShengAdapter);
		cheShengSp2.setOnItemSelectedListener(new OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				cheShiList2 = AreaOpe.getCits(cheShengList.get(position).getCode());
				if (cheShiList2 != null && !cheShiList2.isEmpty()) {
					cheShiList2.add(0,new AreaBean("0","市"));
					cheShiAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
							android.R.layout.simple_list_item_1);
					for (int i = 0; i < cheShiList2.size(); i++) {
						cheShiAdapter2.add(cheShiList2.get(i));
					}
					cheShiSp2.setAdapter(cheShiAdapter2);
					cheShiAdapter2.notifyDataSetChanged();
					System.out.println("sheng click position "+position+" shilist"+cheShiList2.size());
					cheShiSp2.setOnItemSelectedListener(new OnItemSelectedListener() {

						public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
							cheXianList2 = AreaOpe.getTowns(cheShiList2.get(position).getCode());
							if (cheXianList2 != null && !cheXianList2.isEmpty()) {
								cheXianList2.add(0,new AreaBean("0","县区"));
								cheXianAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
										android.R.layout.simple_list_item_1);
 
								for (int i = 0; i < cheXianList2.size(); i++) {
									cheXianAdapter2.add(cheXianList2.get(i));
								}
								cheXianSp2.setAdapter(cheXianAdapter2);
								cheXianAdapter2.notifyDataSetChanged();
								System.out.println("shi click position "+position+" shilist"+cheXianList2.size());
							} else {
								cheXianList2 = new ArrayList<AreaOpe.AreaBean>();
								cheXianList2.add(new AreaBean("0","县区"));
								cheXianAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
										android.R.layout.simple_list_item_1);
								cheXianAdapter2.add(cheXianList2.get(0));
								cheXianSp2.setAdapter(cheXianAdapter2);
								cheXianAdapter2.notifyDataSetChanged();
							}
						}

						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});
				} else {
					cheShiList2 = new ArrayList<AreaOpe.AreaBean>();
					cheShiList2.add(new AreaBean("0","市"));
					cheShiAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
							android.R.layout.simple_list_item_1);
					cheShiAdapter2.add(cheShiList2.get(0));
					cheShiSp2.setAdapter(cheShiAdapter2);
					cheShiAdapter2.notifyDataSetChanged();
					cheXianList2 = new ArrayList<AreaOpe.AreaBean>();
					cheXianList2.add(new AreaBean("0","县区"));
					cheXianAdapter2 = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
							android.R.layout.simple_list_item_1); 
					cheXianAdapter2.add(cheXianList2.get(0));
					cheXianSp2.setAdapter(cheXianAdapter2);
					cheXianAdapter2.notifyDataSetChanged();
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			
			}
		});
		
		
		
		// 按当前定位依次预选出发地的省、市、县区
		if(AppContext.currentLocationCode!=null && AppContext.loginUser!=null){
			// Preselection runs only when both a location code and a logged-in user are present;
			// otherwise every spinner starts on its placeholder.
			from = AreaOpe.GetAreaDetail(AppContext.currentLocationCode);
			// Scans the top-tier list for the entry whose code matches the location's "sheng" code
			// and posts a delayed selection for each match.
			for (int i = 0; i < cheShengList.size(); i++) {
				if((cheShengList.get(i).getCode().equals(from.get("sheng").getCode()))){
					final int shengpostion = i;
					// The Handler is created during onCreate, so its runnables run on the main
					// thread after the given delay, once the spinners have been laid out.
					Handler handler=new Handler();
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							// Setting the selection also triggers the top-tier listener, which
							// rebuilds the middle spinner; the lines below then rebuild it again
							// directly so the position search runs against the fresh cheShiList.
							cheShengSp.setSelection(shengpostion,true);
							System.out.println(from.get("sheng").getCode()+"==============="+cheShengList.get(shengpostion).getName());
							cheShiList = AreaOpe.getCits(cheShengList.get(shengpostion).getCode());
								
							if (cheShiList!= null && !cheShiList.isEmpty()) {
								cheShiList.add(0,new AreaBean("0","市"));
								cheShiAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
										android.R.layout.simple_list_item_1);
								for (int i = 0; i < cheShiList.size(); i++) {
									cheShiAdapter.add(cheShiList.get(i));
								}
								cheShiSp.setAdapter(cheShiAdapter);
								cheShiAdapter.notifyDataSetChanged();
								// The match is looked up by code in the rebuilt list, so
								// shipostion counts the placeholder; for example, if the
								// location's "shi" code is the second real entry, shipostion is 2.
								for (int j = 0; j < cheShiList.size(); j++) {
									// If the location has no "shi" entry, nothing is posted and
									// only the top-tier spinner is preselected.
									if((from.get("shi")!=null && cheShiList.get(j).getCode().equals(from.get("shi").getCode()))){
										final int shipostion = j;
										Handler handler=new Handler();
										// The middle selection runs 200 ms after the top-tier one,
										// and the lowest one 300 ms after that, so each step runs
										// after the adapter it depends on has been replaced.
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												cheShiSp.setSelection(shipostion);
												cheXianList = AreaOpe.getTowns(cheShiList.get(shipostion).getCode());
												if (cheXianList != null && !cheXianList.isEmpty()) {
													cheXianList.add(0,new AreaBean("0","县区"));
													cheXianAdapter = new ArrayAdapter<AreaOpe.AreaBean>(CarSearchActivity.this,
															android.R.layout.simple_list_item_1);
													for (int i = 0; i < cheXianList.size(); i++) {
														cheXianAdapter.add(cheXianList.get(i));
													}
													cheXianSp.setAdapter(cheXianAdapter);
													cheXianAdapter.notifyDataSetChanged();
													// Same code match for the lowest tier against the
													// "xian" entry; when it is absent the lowest spinner
													// stays on its placeholder.
													for (int k = 0; k < cheXianList.size(); k++) {
														if(from.get("xian")!=null&&cheXianList.get(k).getCode().equals(from.get("xian").getCode())){
															final int xianpostion = k;
															Handler handler=new Handler();
															handler.postDelayed(new Runnable() {
																
																@Override
																public void run() {
																	cheXianSp.setSelection(xianpostion);
																}
															}, 300);
															System.out.println(from.get("xian").getCode()+"相同 ==============="+cheXianList.get(k).getName() +"");
														}
														
													}
												}else{
													cheXianList = new ArrayList<AreaOpe.AreaBean>();
													cheXianList.add(new AreaBean("0","县区"));
													cheXianAdapter.notifyDataSetChanged();
												}
												
											}
										}, 200);
										System.out.println(from.get("shi").getCode()+"相同 ==============="+cheShiList.get(j).getName());
									}
									
								}
							}else{
								cheShiList = new ArrayList<AreaOpe.AreaBean>();
								cheShiList.add(new AreaBean("0","市"));
								cheShiAdapter.notifyDataSetChanged();
								cheXianList = new ArrayList<AreaOpe.AreaBean>();
								cheXianList.add(new AreaBean("0","县区"));
								cheXianAdapter.notifyDataSetChanged();
							}
						}
					}, 100 );
					
				}
				
			}
			

		}
		
		
	
	}

}
