/*
 * Base for the publish-step fragments: it holds the ViewPager that hosts the steps, given through
 * setViewPager, and a listener a step can call to move on.
 */
package com.velvalia.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

public class CarPublishBaseFragment extends Fragment {

	protected OnNextListener mOnNextListener;
	protected ViewPager viewPager;

	public interface OnNextListener {
		void next();
	}

	public void setOnNextListener(OnNextListener onNextListener) {
		this.mOnNextListener = onNextListener;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
	}
	
}
