/*
 * Opens the car-source search from the car tab, picks origin and destination with spinners, and
 * feeds the screen's result back to the main screen. The car tab's list then shows only the
 * matching sources until the car tab button is pressed again. Lists are compared by their plates,
 * newest first, and waits are used because each reload is asynchronous.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.mode.CarSource;
import com.velvalia.mode.Member;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Searching car sources by origin and destination. */
public class CarSearchActivityTest extends AppTestCase {

	/**
	 * Adapter position 0 and the last position are the header and footer, so only the positions
	 * between them are read. A null adapter gives an empty string, so until can poll before the
	 * first load.
	 */
	private static String plates(ListAdapter rows) {
		StringBuilder sb = new StringBuilder();
		for (int i = 1; rows != null && i < rows.getCount() - 1; i++)
			sb.append(((CarSource) rows.getItem(i)).getCarno()).append(' ');
		return sb.toString().trim();
	}

	/**
	 * The intent that started the search screen; receiveResult needs it to route the result back
	 * to the main screen.
	 */
	private Intent started;

	/**
	 * The search button on the car tab starts CarSearchActivity on the main screen, and the test
	 * builds that screen from the started intent.
	 */
	private CarSearchActivity openSearch(Activity main) {
		CarFragment.getIntance().getView().findViewById(R.id.btn_gongqiu_type_back).performClick();
		started = shadowOf(main).getNextStartedActivity();
		assertEquals(CarSearchActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(CarSearchActivity.class, started).setup().get();
	}

	@Test
	public void searchingByOriginListsItsCarSourcesAndTheCarTabClearsTheFilter() throws Exception {
		// With no current location, no origin is preselected.
		AppContext.currentLocationCode = null;
		Member m = loggedIn("driver1");
		addCarSource(m, "豫A12345", "410102", "110101", 1893474000L);
		// Saved second, 京B54321 is the newer source and is listed first.
		addCarSource(m, "京B54321", "110101", "410102", 1893474000L);
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.carRadioBtn).performClick();
		ListView list = CarFragment.getIntance().getView().findViewById(R.id.carListView);
		until(() -> plates(list.getAdapter()).equals("京B54321 豫A12345"));

		CarSearchActivity search = openSearch(main);
		select(search.getWindow().getDecorView(), R.id.cheShengSp, "河南省");
		// A province and city with no county give the city-level code 410100 as cityfrom, and an
		// untouched destination gives an empty cityto.
		select(search.getWindow().getDecorView(), R.id.cheShiSp, "郑州市");
		search.findViewById(R.id.cheSearchBtn).performClick();
		ShadowActivity result = shadowOf(search);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		assertEquals("410100", result.getResultIntent().getStringExtra("cityfrom"));
		assertEquals("", result.getResultIntent().getStringExtra("cityto"));
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, result.getResultIntent());
		// Once the result reaches the main screen, the car tab lists only sources from that
		// origin.
		until(() -> plates(list.getAdapter()).equals("豫A12345"));

		// Pressing the car tab again drops the filter and lists every source.
		main.findViewById(R.id.carRadioBtn).performClick();
		until(() -> plates(list.getAdapter()).equals("京B54321 豫A12345"));
	}

	@Test
	public void theLocationPreselectsTheOriginCountyAndAProvinceAloneGivesItsCode() throws Exception {
		// The location code 410102 is what the search screen uses to preselect its origin county.
		AppContext.currentLocationCode = "410102";
		loggedIn("driver1");
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		CarSearchActivity search = openSearch(main);
		// The preselection is applied on posted main-looper work, so the test idles for two
		// seconds of looper time before choosing the destination.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		select(search.getWindow().getDecorView(), R.id.cheShengSp2, "北京市");
		search.findViewById(R.id.cheSearchBtn).performClick();
		assertEquals("410102", shadowOf(search).getResultIntent().getStringExtra("cityfrom"));
		// A destination province with no city gives its province code 110000.
		assertEquals("110000", shadowOf(search).getResultIntent().getStringExtra("cityto"));
	}
}
