/*
 * Shows a screen whose content area swaps between a goods search list and a Baidu-map goods
 * search, driven by a radio group. onCreate first launches BaiduMapActivity on top of this screen,
 * then builds both fragments once, wires the radio group, and commits the list fragment as the
 * first content. Each switch replaces R.id.content with one of the two kept instances rather than
 * a new one.
 */
package com.velvalia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RadioGroup;

import com.baidu.mapapi.map.SupportMapFragment;
import com.velvalia.search.fragement.GoodsSearchBaiduMapFragment;
import com.velvalia.search.fragement.GoodsSearchFragment;

public class Copy_2_of_TypeActivity extends FragmentActivity{
	
	private FragmentManager fragmentManager;
	private GoodsSearchFragment searchFragment;
	private GoodsSearchBaiduMapFragment searchMapFragment;
	private RadioGroup radioGroup;
	SupportMapFragment map;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.type_layout);
		// The map activity is started before the fragments are set up, so it opens over this
		// screen as soon as this one is created.
		Intent intent = new Intent(this,BaiduMapActivity.class);
		startActivity(intent);
		
		searchFragment = new GoodsSearchFragment();
		searchMapFragment = new GoodsSearchBaiduMapFragment();
		

		fragmentManager = getSupportFragmentManager();
		
		radioGroup=(RadioGroup)findViewById(R.id.twocheck);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than twocheckFirst shows the map fragment.
				if (checkedId == R.id.twocheckFirst) {
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.replace(R.id.content, searchFragment);
					ft.commit();
				} else {
					FragmentTransaction ft1 = fragmentManager.beginTransaction();
					
					ft1.replace(R.id.content, searchMapFragment);
					ft1.commit();
				}
			}
		});
		
		
		
		// The listener only reacts to later changes of the radio group, so this commit is what
		// puts the list fragment in place at start-up.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content, searchFragment);
		ft.commit();
	}

}
