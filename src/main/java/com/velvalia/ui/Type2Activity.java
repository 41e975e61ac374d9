/*
 * Hosts a four-page tab screen: a CustomViewPager holds goods, car, manager and setting fragments,
 * and four radio buttons act as its tab bar. The static currentItemId records the chosen page
 * index, and onClick, ToFragment and onResume move the pager to an index and repaint each button's
 * checked state and text color to match. The static mContainer and instance fields let other
 * classes reach the pager and this activity. initViews runs in onCreate and must come before
 * onResume or any tab call, since those use the views it looks up. Pressing back asks for
 * confirmation and then exits through AppContext.
 */
package com.velvalia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.velvalia.adapter.FragmentAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.fragment.ManagerFrament;
import com.velvalia.fragment.SettingFrament;
import com.velvalia.service.UpdateVersionService;
import com.velvalia.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

public class Type2Activity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate and returned by getInstance, so it refers to the most recently created
	 * instance and is null before the first onCreate.
	 */
	private static Type2Activity instance;
	private RadioButton goodsFragment, carFragment, manageFrament,
			settingFrament;
	/**
	 * Static and public so other classes can switch pages; it is assigned in initViews.
	 */
	public static CustomViewPager mContainer;
	public static String isSearch = "";
	/**
	 * Page index shared with the fragment order set in initViews: 0 goods, 1 car, 2 manager, 3
	 * setting. Only these four values have a repaint branch, so any other value moves the pager
	 * but leaves the buttons as they were.
	 */
	public static int currentItemId = 0;
	UpdateVersionService mUpdateVersionService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The AppContext registration is paired with finishActivity in onDestroy.
		instance = this;
		AppContext.getInstance().addActivity(this);
		// Android requires requestWindowFeature before setContentView, so this order must stay.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.type2_layout);
		initViews();
		// The update check starts only after the views exist, with this activity as its context.
		mUpdateVersionService = new UpdateVersionService(this);
		mUpdateVersionService.checkUpdate();

	}

	@Override
	protected void onDestroy() {
		AppContext.getInstance().finishActivity(this);
		System.out.println("main tab onDestroy");
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		System.out.println("main tab onStop");
		super.onStop();
	}

	@Override
	protected void onResume() {
		System.out.println("main tab onResume");
		// Re-applies currentItemId on every resume, so an index changed through the static field
		// while this screen was hidden shows on return; e.g. currentItemId 2 shows the manager
		// page with only its button checked and highlighted.
		mContainer.setCurrentItem(currentItemId);
		if (currentItemId == 0) {
			goodsFragment.setChecked(true);
			carFragment.setChecked(false);
			manageFrament.setChecked(false);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		} else if (currentItemId == 1) {
			goodsFragment.setChecked(false);
			carFragment.setChecked(true);
			manageFrament.setChecked(false);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		} else if (currentItemId == 2) {
			goodsFragment.setChecked(false);
			carFragment.setChecked(false);
			manageFrament.setChecked(true);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		} else if (currentItemId == 3) {
			goodsFragment.setChecked(false);
			carFragment.setChecked(false);
			manageFrament.setChecked(false);
			settingFrament.setChecked(true);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
		}
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		mContainer = (CustomViewPager) findViewById(R.id.fragment_container);
		goodsFragment = (RadioButton) findViewById(R.id.goodsRadioBtn);
		carFragment = (RadioButton) findViewById(R.id.carRadioBtn);
		manageFrament = (RadioButton) findViewById(R.id.manageRadioBtn);
		settingFrament = (RadioButton) findViewById(R.id.settingRadioBtn);
		goodsFragment.setOnClickListener(this);
		carFragment.setOnClickListener(this);
		manageFrament.setOnClickListener(this);
		settingFrament.setOnClickListener(this);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new GoodsFragment());
		fragments.add(new CarFragment());
		fragments.add(new ManagerFrament());
		fragments.add(new SettingFrament());

		// A limit of 4 with four pages is meant to keep all fragments alive, so switching tabs
		// does not rebuild them.
		mContainer.setOffscreenPageLimit(4);
		mContainer.setAdapter(new FragmentAdapter(getSupportFragmentManager(),
				fragments));
		mContainer.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goodsRadioBtn:
			currentItemId = 0;
			// A pending search flag is cleared before refreshAll is called on the fragment
			// instance, so each search triggers one refresh when the tab is tapped.
			if (GoodsFragment.isSearch) {
				GoodsFragment.isSearch = false;
				GoodsFragment.getIntance().refreshAll();
			}
			System.out.println("main fragment click" + GoodsFragment.isSearch);
			mContainer.setCurrentItem(0);
			goodsFragment.setChecked(true);
			carFragment.setChecked(false);
			manageFrament.setChecked(false);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			break;
		case R.id.carRadioBtn:
			currentItemId = 1;
			if (CarFragment.isSearch) {
				CarFragment.isSearch = false;
				CarFragment.getIntance().refreshAll();
			}
			System.out.println("main fragment click" + CarFragment.isSearch);
			mContainer.setCurrentItem(1);
			goodsFragment.setChecked(false);
			carFragment.setChecked(true);
			manageFrament.setChecked(false);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			break;
		case R.id.manageRadioBtn:
			// Without login the tap unchecks the manage button again, since the radio click has
			// already checked it, and opens LoginActivity; currentItemId and the pager stay on the
			// previous page.
			if (!AppContext.IS_LOGIN) {
				manageFrament.setChecked(false);
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			currentItemId = 2;
			mContainer.setCurrentItem(2);

			goodsFragment.setChecked(false);
			carFragment.setChecked(false);
			manageFrament.setChecked(true);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			break;
		// The settings page needs no login and has no search flag to reset.
		case R.id.settingRadioBtn:
			currentItemId = 3;
			mContainer.setCurrentItem(3);
			goodsFragment.setChecked(false);
			carFragment.setChecked(false);
			manageFrament.setChecked(false);
			settingFrament.setChecked(true);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			break;
		}

	}

	/**
	 * Unlike onClick, this skips the login check and the search-flag reset, so callers can open
	 * the manager page directly; i should be 0 to 3 to get a matching repaint.
	 */
	public void ToFragment(int i) {
		mContainer.setCurrentItem(i);
		currentItemId = i;
		if (currentItemId == 0) {
			goodsFragment.setChecked(true);
			carFragment.setChecked(false);
			manageFrament.setChecked(false);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		} else if (currentItemId == 1) {
			goodsFragment.setChecked(false);
			carFragment.setChecked(true);
			manageFrament.setChecked(false);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		} else if (currentItemId == 2) {
			goodsFragment.setChecked(false);
			carFragment.setChecked(false);
			manageFrament.setChecked(true);
			settingFrament.setChecked(false);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
			settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		} else if (currentItemId == 3) {
			goodsFragment.setChecked(false);
			carFragment.setChecked(false);
			manageFrament.setChecked(false);
			settingFrament.setChecked(true);
			goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			manageFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
			settingFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
		}
		
	}

	public static Type2Activity getInstance() {
		return instance;
	}

	public void login() {
		// Shows page 2 and repaints the tabs but leaves currentItemId unchanged, so a later
		// onResume goes back to the stored index; e.g. with currentItemId 0, resuming after this
		// call returns to the goods page.
		mContainer.setCurrentItem(2);
		goodsFragment.setChecked(false);
		carFragment.setChecked(false);
		manageFrament.setChecked(true);
		settingFrament.setChecked(false);
		goodsFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		carFragment.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
		manageFrament.setTextColor(getResources().getColor(R.color.tabSelectFontColor));
		settingFrament.setTextColor(getResources().getColor(R.color.tabFontColorWhite));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 matches only the first down event of a press, so holding back does
		// not stack dialogs; returning true consumes the key so the activity is not finished
		// directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Type2Activity.this);
			// Asks whether to exit the app, with an exit button and a cancel button.
			builder.setMessage("是否退出应用？");
			builder.setTitle("提示");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whick) {
					dialog.dismiss();
					// The dialog is dismissed before AppExit so it does not outlive the exiting
					// activity.
					AppContext.getInstance().AppExit();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whick) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			return true;
		}
		// All other keys keep the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
