/*
 * Runs a paged car-publishing flow of three fragments and loads the signed-in member's cars for
 * it. onCreate finds the views, builds the fragments in a fixed order, hands each one the same
 * pager and installs them, then requests the car list. A segmented switch jumps between pages 0
 * and 1, and onPageSelected hides that switch and changes the title on page 2. The parsed car list
 * is kept in a static field that other code can read, and an empty or missing list also hides the
 * switch.
 */
package com.velvalia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.velvalia.adapter.FragmentAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarPublishBaseFragment;
import com.velvalia.fragment.CarPublishStep1NewCarFrament;
import com.velvalia.fragment.CarPublishStep1SelectCarFrament;
import com.velvalia.fragment.CarPublishStep2Frament;
import com.velvalia.mode.Cars;
import com.velvalia.parser.JsonParser;
import com.velvalia.parser.NetImpl;
import com.velvalia.views.CustomViewPager;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.ArrayList;
import java.util.List;

public class CarSourcePublish extends FragmentActivity implements ViewPager.OnPageChangeListener {

	/**
	 * Assigned in initViews, so initViews has to run before the fragments receive this pager
	 * through setViewPager.
	 */
	private CustomViewPager customViewPager;

	private int index = 0;

	private NetImpl netImpl;

	public static Cars step1Car;
	
	/**
	 * Static, so it is shared by every instance of this activity and keeps its value after the
	 * activity finishes. It is replaced when the car-list request succeeds and set to null when it
	 * fails.
	 */
	public static List<Cars> myCarDatalist;
	
	/**
	 * Relative path; onCreate prefixes AppContext.hostUrl and appends the member id as the mid
	 * parameter.
	 */
	private String myCarUrlStr = "CarManagerAction.do?method=queryMyAllcar";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_carsource_publish);
		initViews();
		netImpl = NetImpl.getInstance();

		// List order fixes the page indexes: 0, 1 and 2 here are the positions that the switch
		// listener and onPageSelected use.
		List<Fragment> fragments = new ArrayList<Fragment>();
		CarPublishBaseFragment fragment1 = new CarPublishStep1NewCarFrament();
		fragment1.setViewPager(customViewPager);

		CarPublishBaseFragment fragment2 = new CarPublishStep1SelectCarFrament();
		fragment2.setViewPager(customViewPager);

		CarPublishBaseFragment fragment3 = new CarPublishStep2Frament();
		fragment3.setViewPager(customViewPager);

		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);

		customViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
		
		// AppContext.loginUser must be set before this activity opens. A failed request empties
		// myCarDatalist to null, so no earlier visit's or member's cars stay in it, and keeps the
		// switch visible.
		netImpl.requestUrl(AppContext.hostUrl + myCarUrlStr + "&mid="+ AppContext.loginUser.getMid(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				myCarDatalist = null;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
					System.out.println(arg0.result.toString());
					// Whatever the parser returns, including null, replaces the previous static
					// list.
					myCarDatalist = JsonParser.parserMyCarList(arg0.result);
					// without existing cars there is nothing to select, so hide the new/select switch
					if(myCarDatalist == null || myCarDatalist.isEmpty()){
						radioGroup.setVisibility(View.GONE);
					}
			}
		});
		

	}
	
	private TextView titleTv;

	private void initViews() {
		
		findViewById(R.id.btn_gongqiu_type_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		titleTv = (TextView)findViewById(R.id.titleTv);
		
		customViewPager = (CustomViewPager) findViewById(R.id.fragment_container);
		customViewPager.setOnPageChangeListener(this);
		
		radioGroup = (SegmentedRadioGroup)findViewById(R.id.twocheck);
		// Only twocheckFirst leads to page 0; every other checked id, including -1 after a cleared
		// check, leads to page 1.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
					switch (arg1) {
					case R.id.twocheckFirst:
						customViewPager.setCurrentItem(0);
						break;

					default:
						customViewPager.setCurrentItem(1);						
						break;
					}
			}
		});
	}
	

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	/**
	 * Assigned in initViews and read by the request callback and by onPageSelected.
	 */
	SegmentedRadioGroup radioGroup;

	/**
	 * Page 2 hides the switch, while pages 0 and 1 show it again, even after a successful request
	 * with no cars had hidden it.
	 */
	@Override
	public void onPageSelected(int position) {
		if(position == 2){
			radioGroup.setVisibility(View.GONE);
			titleTv.setText("第二步, 输入车源信息");
			
		}else{
			radioGroup.setVisibility(View.VISIBLE);
			titleTv.setText("第一步, 新增或者选择车辆");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
