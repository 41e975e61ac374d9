/*
 * Opens Copy_2_of_TypeActivity, switches to its map through the second radio of twocheck, and
 * checks that the first location fix centres the map on LAT, that button1 switches to the "跟随"
 * mode, and that after the user pans, the later fixes during three more seconds leave the pan in
 * place.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My location on the map of the older goods search, with the mode toggle. */
public class GoodsSearchBaiduMapFragmentTest extends GoodsTestCase {

	/**
	 * Projects the centre pixel of the view back to a coordinate, so centring is measured on what
	 * the map shows.
	 */
	private static double centreLatitude(MapView view) {
		return view.getMap().getProjection().fromScreenLocation(new Point(view.getWidth() / 2, view.getHeight() / 2)).latitude;
	}

	@Test
	public void theFirstFixCentresTheMapAndLaterFixesLeaveAPanAlone() throws Exception {
		Copy_2_of_TypeActivity screen = Robolectric.buildActivity(Copy_2_of_TypeActivity.class).setup().get();
		((RadioButton) ((ViewGroup) screen.findViewById(R.id.twocheck)).getChildAt(1)).performClick();
		// The first fix arrives on the next looper run after the location set in GoodsTestCase, so
		// a short run is enough.
		later(100);
		MapView view = screen.findViewById(R.id.bmapView);
		// A tolerance of 1e-3 degrees allows for projection rounding.
		assertEquals(LAT, centreLatitude(view), 1e-3);
		Button mode = screen.findViewById(R.id.button1);
		mode.performClick();
		assertEquals("跟随", mode.getText().toString());

		view.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(LAT + 1, LON))); // the user pans
		// Three seconds let further fixes arrive; the centre must stay at the panned LAT + 1.
		later(3000);
		assertEquals(LAT + 1, centreLatitude(view), 1e-3);
	}
}
