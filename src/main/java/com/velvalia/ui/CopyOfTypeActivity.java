/*
 * Lets the user pick an origin and a destination area from two sets of cascading spinners and
 * returns both as area codes. Each set has province, city and county spinners; choosing a province
 * loads its cities, choosing a city loads its counties, and each choice replaces the lower lists
 * and adapters. The province list and its adapter are shared by both sets, with an added 全部 entry
 * at position 0. The search button turns the current choices into one code per side, puts them
 * into the result intent as cityfrom and cityto, and finishes.
 */
package com.velvalia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velvalia.utils.AreaOpe;
import com.velvalia.utils.AreaOpe.AreaBean;
import com.velvalia.views.CustomViewPager;

import java.util.ArrayList;

public class CopyOfTypeActivity extends BaseActivity {

	/**
	 * Lists and adapters of the origin set; the lists are read back by spinner position when the
	 * search button builds a code.
	 */
	private ArrayAdapter shengAdapter;
	private ArrayAdapter shiAdapter;
	private ArrayAdapter xianAdapter;
	private ArrayList<AreaBean> shengList;
	private ArrayList<AreaBean> shiList;
	private ArrayList<AreaBean> xianList;
	
	/**
	 * City and county lists of the destination set; the province list is shared with the origin
	 * set.
	 */
	private ArrayList<AreaBean> huoShiList2;
	private ArrayList<AreaBean> huoxianList2;
	
	private ArrayAdapter huoShiAdapter2;
	private ArrayAdapter huoXianAdapter2;

	 public static CustomViewPager mContainer;
	 /**
	  * Static copies of the last codes sent back; each search resets both to empty first.
	  */
	 public static String huocity = "";
	 public static String huoCity2 = "";

	 public static Integer TypeSelectFragment = null;

	 public static boolean selectHuo = false;
	 public static boolean selectChe = false;

	private Spinner huoShengSp;
	private Spinner huoShiSp;
	private Spinner huoXianSp;

	
	private Spinner huoShengSp2;
	private Spinner huoShiSp2;
	private Spinner huoXianSp2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.type_layout);
		// initView has to run first, because initAdapter sets adapters on the spinners it finds.
		initView();

		initAdapter();

	}

	private void initView() {

		mContainer = (CustomViewPager) findViewById(R.id.fragment_container);
		huoShengSp = (Spinner) findViewById(R.id.huoShengSp);
		huoShiSp = (Spinner) findViewById(R.id.huoShiSp);
		huoXianSp = (Spinner) findViewById(R.id.huoXianSp);

		
		huoShengSp2 = (Spinner) findViewById(R.id.huoShengSp2);
		huoShiSp2 = (Spinner) findViewById(R.id.huoShiSp2);
		huoXianSp2 = (Spinner) findViewById(R.id.huoXianSp2);

		findViewById(R.id.huoSearchBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Resetting here means a side left on 全部 returns an empty string.
				huocity = "";
				huoCity2 = "";
				// position 0 of the province spinner is "all", which leaves the city code empty
				if(huoShengSp.getSelectedItemPosition() != 0){
					int shengintcode = Integer.parseInt(shengList.get(huoShengSp.getSelectedItemPosition()).getCode());
					
					// parseInt demands a numeric code, and the value is turned back into text
					// below. Leading zeros are dropped this way, e.g. "0101" becomes "101". A
					// province without cities gives the province code.
					int shicode = shiList.isEmpty() ? shengintcode : Integer.parseInt(shiList.get(huoShiSp.getSelectedItemPosition()).getCode());
					
					// With no counties, the city code, or the province code when there are no
					// cities, becomes the result.
					if(xianList == null || xianList.isEmpty()){
						huocity = shicode+ "";
					}else{
						// A county code is copied as text without parseInt, so unlike the city and
						// province paths it keeps any leading zeros.
						huocity = xianList.get(huoXianSp.getSelectedItemPosition()).getCode();
					}
				}
				
				
				
				
				// Same steps for the destination set, using its own city and county lists.
				if(huoShengSp2.getSelectedItemPosition() != 0){					
					
					int shengintcode = Integer.parseInt(shengList.get(huoShengSp2.getSelectedItemPosition()).getCode());
					
					int shicode = huoShiList2.isEmpty() ? shengintcode : Integer.parseInt(huoShiList2.get(huoShiSp2.getSelectedItemPosition()).getCode());
					
					if (huoxianList2 == null || huoxianList2.isEmpty()) {
						huoCity2 = shicode + "";
					} else {
						huoCity2 = huoxianList2.get(huoXianSp2.getSelectedItemPosition()).getCode();
					}
				}
				
				Intent intent = new Intent();
				intent.putExtra("cityfrom", huocity);
				intent.putExtra("cityto", huoCity2);
				// The caller gets both codes as extras; an empty string means no area was chosen
				// for that side.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void initAdapter() {

		// One adapter serves both province spinners, so they always list the same entries.
		shengAdapter = new ArrayAdapter(CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
		shengList = AreaOpe.getProvinces();
		// Position 0 gets an extra 全部 entry, which the search button treats as no choice.
		shengList.add(0, new AreaBean("0", "全部"));
		System.out.println("shengList.get(0).toString():  " + shengList.get(0).toString());
		if (shengList != null && !shengList.isEmpty()) {
			for (int i = 0; i < shengList.size(); i++) {
				shengAdapter.add(shengList.get(i));
			}
		}

		huoShengSp.setAdapter(shengAdapter);
		huoShengSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the chosen province position; shengList and the spinner share one order
				// because the adapter was filled from the list in sequence.
				shiList = AreaOpe.getCits(shengList.get(arg2).getCode());

				// A null or empty result skips this block and falls through to the code below that
				// clears both lower spinners.
				if (shiList != null && !shiList.isEmpty()) {
					shiAdapter = new ArrayAdapter(
							CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
					for (int i = 0; i < shiList.size(); i++) {
						shiAdapter.add(shiList.get(i));
					}
					huoShiSp.setAdapter(shiAdapter);
					// A new city listener is set for every province choice, replacing the one from
					// the previous province.
					huoShiSp.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// Inside this listener arg2 is the city position and shadows the
							// province position.
							xianList = AreaOpe.getTowns(shiList.get(arg2).getCode());
							if (xianList == null || xianList.isEmpty()) {
								// Stored empty rather than null, so the search button falls back
								// to the city code.
								xianList = new ArrayList<AreaBean>();
								xianAdapter = new ArrayAdapter(
										CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
								huoXianSp.setAdapter(xianAdapter);

								xianAdapter.notifyDataSetChanged();
								return;
							}
							xianAdapter = new ArrayAdapter(
									CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
							for (int i = 0; i < xianList.size(); i++) {
								xianAdapter.add(xianList.get(i));
							}
							huoXianSp.setAdapter(xianAdapter);

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

					// Returning here keeps the clearing steps below for provinces without cities
					// only.
					return;
				}

				// With no cities, both lower lists become empty and the spinners get empty
				// adapters, so the search falls back to the province code.
				shiList = new ArrayList<AreaBean>();

				shiAdapter = new ArrayAdapter(
						CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
				huoShiSp.setAdapter(shiAdapter);

				shiAdapter.notifyDataSetChanged();

				xianList = new ArrayList<AreaBean>();

				xianAdapter = new ArrayAdapter(
						CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
				huoXianSp.setAdapter(xianAdapter);
				xianAdapter.notifyDataSetChanged();

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		
		// The destination set repeats the origin logic step by step but writes only huoShiList2,
		// huoxianList2 and their adapters.
		huoShengSp2.setAdapter(shengAdapter);
		huoShengSp2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				huoShiList2 = AreaOpe.getCits(shengList.get(arg2).getCode());
				
				if (huoShiList2 != null && !huoShiList2.isEmpty()) {
					huoShiAdapter2 = new ArrayAdapter(
							CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
					for (int i = 0; i < huoShiList2.size(); i++) {
						huoShiAdapter2.add(huoShiList2.get(i));
					}
					huoShiSp2.setAdapter(huoShiAdapter2);
					huoShiSp2.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							huoxianList2 = AreaOpe.getTowns(huoShiList2.get(arg2).getCode());
							if (huoxianList2 == null || huoxianList2.isEmpty()) {
								huoxianList2 = new ArrayList<AreaBean>();
								huoXianAdapter2 = new ArrayAdapter(
										CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
								huoXianSp2.setAdapter(huoXianAdapter2);

								huoXianAdapter2.notifyDataSetChanged();
								return;
							}
							huoXianAdapter2 = new ArrayAdapter(
									CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
							for (int i = 0; i < huoxianList2.size(); i++) {
								huoXianAdapter2.add(huoxianList2.get(i));
							}
							huoXianSp2.setAdapter(huoXianAdapter2);

						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

					return;
				}

				// Same clearing as in the origin set, leaving the destination to fall back to its
				// province code.
				huoShiList2 = new ArrayList<AreaBean>();

				huoShiAdapter2 = new ArrayAdapter(
						CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
				huoShiSp2.setAdapter(huoShiAdapter2);

				huoShiAdapter2.notifyDataSetChanged();

				huoxianList2 = new ArrayList<AreaBean>();

				huoXianAdapter2 = new ArrayAdapter(
						CopyOfTypeActivity.this, android.R.layout.simple_list_item_1);
				huoXianSp2.setAdapter(huoXianAdapter2);
				huoXianAdapter2.notifyDataSetChanged();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

	}

}
