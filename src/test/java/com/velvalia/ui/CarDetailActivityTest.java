/*
 * Opens the car-source detail screen with a CarSource passed as the extra "selectCarSource" and
 * checks its texts and its dial button. Most tests store a car source through the backend and read
 * it back through the car source list, so the screen gets the fields the backend fills in; the
 * last one builds a CarSource with Gson to cover an empty plate and a route through another place.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalia.AppTestCase;
import com.velvalia.mode.CarSource;
import com.velvalia.parser.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Viewing a car source and calling its poster. */
public class CarDetailActivityTest extends AppTestCase {

	/** Departure time (epoch seconds), years after the publishing. */
	private static final long FROMDATE = 1893474000L;

	/**
	 * The source is passed as the "selectCarSource" extra and the activity runs the whole setup
	 * lifecycle.
	 */
	private CarDetailActivity open(CarSource source) {
		return Robolectric.buildActivity(CarDetailActivity.class, new Intent().putExtra("selectCarSource", source)).setup().get();
	}

	private CarDetailActivity openPublished() throws Exception {
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", FROMDATE);
		// Reading the source back from the first page of all car sources gives the backend-filled
		// fields, such as the poster, rather than only the values that were sent.
		return open(JsonParser.parserCarList(call("CarSourceManagerAction.do?method=queryAllCarSource&page=0")).get(0));
	}

	private static String text(CarDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCarSourceWithItsDepartureDate() throws Exception {
		CarDetailActivity detail = openPublished();
		assertEquals("中原区发往东城区", text(detail, R.id.carDetailTitleTv));
		assertEquals("车源提供: 张三  13800138000", text(detail, R.id.carDetailProvideTv));
		assertEquals("车牌号: 豫A12345", text(detail, R.id.carDetailcarNumTv));
		// FROMDATE is in seconds, so it is scaled to milliseconds and formatted in the JVM's
		// default time zone as the screen does.
		assertEquals("发车日期: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(FROMDATE * 1000)),
				text(detail, R.id.carDetailStartTimeTv));
		assertEquals("出发地: 河南省郑州市中原区", text(detail, R.id.carDetailFromTv));
		assertEquals("目的地: 北京市东城区", text(detail, R.id.carDetailToTv));
		assertEquals("豫A12345 空车", text(detail, R.id.carDetailBodyTv));
		// A source without a pass hides the via row.
		assertEquals(View.GONE, detail.findViewById(R.id.carDetailTujingTv).getVisibility());
	}

	@Test
	public void phoneButtonDialsThePoster() throws Exception {
		CarDetailActivity detail = openPublished();
		detail.findViewById(R.id.carDetailPhoneBtn).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The dial intent only prefills the poster's number as a tel: URI; it does not place the
		// call.
		assertEquals("tel:13800138000", dial.getData().toString());
	}

	@Test
	public void aSourceWithoutPlateShowsUnknownAndItsPassShows() {
		// An empty plate and a pass of 郑州, with no poster fields.
		CarDetailActivity detail = open(new Gson().fromJson("{\"fromwhere\":\"410102\",\"towhere\":\"110101\",\"carno\":\"\","
				+ "\"pass\":\"郑州\",\"senddate\":1400000000,\"fromdate\":1400000000}", CarSource.class));
		// An empty plate is shown as 未知.
		assertEquals("车牌号: 未知", text(detail, R.id.carDetailcarNumTv));
		detail.findViewById(R.id.carDetailcarNumTv).performClick();
		// Tapping the unknown plate starts no other screen.
		assertNull(shadowOf(detail).getNextStartedActivity());
		assertEquals("途      经: 郑州", text(detail, R.id.carDetailTujingTv));
		// A non-empty pass shows the via row.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.carDetailTujingTv).getVisibility());
	}
}
