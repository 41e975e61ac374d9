package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.parser.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The vehicle of a car source (looked up by plate) and my vehicle (passed in). */
public class MyCarDetailActivityTest extends AppTestCase {

	/**
	 * Casts the found view to TextView, so an id that belongs to another kind of view fails with a
	 * ClassCastException rather than an assertion error.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The expected strings follow from the car source seeded by addCarSource with plate 豫A12345
	 * and area 410102; the title joins the county, type and length that the later lines show
	 * separately.
	 */
	private static void assertVehicleShown(Activity a) {
		assertEquals("中原区双桥车6.8-9.6米", text(a, R.id.carDetailTitleTv));
		assertEquals("外    观: 厢式", text(a, R.id.carOutsideTv));
		assertEquals("车    长: 6.8-9.6米", text(a, R.id.carLengthTv));
		assertEquals("载    重: 10/吨", text(a, R.id.carZaizhongTv));
		assertEquals("类    型: 双桥车", text(a, R.id.carTypeTv));
		assertEquals("上牌日期: 2013-5-1", text(a, R.id.carBuytimeTv));
		assertEquals("地    址: 河南省郑州市中原区", text(a, R.id.carWhereTv));
		assertEquals("车    牌: 豫A12345", text(a, R.id.carNoTv));
	}

	@Test
	public void thePlateOfACarSourceOpensItsVehicle() throws Exception {
		// Seeds a single car source, so the first entry of page 0 of the car source list below is
		// that one.
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", 1893474000L);
		// The car source detail screen gets the same object the list would pass, parsed from the
		// backend's list reply.
		CarDetailActivity source = Robolectric.buildActivity(CarDetailActivity.class, new Intent().putExtra("selectCarSource",
				JsonParser.parserCarList(call("CarSourceManagerAction.do?method=queryAllCarSource&page=0")).get(0))).setup().get();
		source.findViewById(R.id.carDetailcarNumTv).performClick();
		Intent next = shadowOf(source).getNextStartedActivity();
		assertEquals(MyCarDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("豫A12345", next.getStringExtra("carno"));

		// The screen starts from the plate alone and fetches the vehicle asynchronously, so the
		// test waits for the plate label before checking the rest.
		MyCarDetailActivity car = Robolectric.buildActivity(MyCarDetailActivity.class, next).setup().get();
		until(() -> text(car, R.id.carNoTv).endsWith("豫A12345"));
		assertVehicleShown(car);
		// The phone button shows the contact name and number separated by two spaces, and clicking
		// it starts an activity whose data is a tel: URI for that number.
		assertEquals("张三  13800138000", text(car, R.id.carDetailPhoneBtn));
		car.findViewById(R.id.carDetailPhoneBtn).performClick();
		assertEquals("tel:13800138000", shadowOf(car).getNextStartedActivity().getData().toString());

		// With the server stopped, a second screen built from the same intent can only fail its
		// lookup, and the only visible sign of this is the request-failure toast.
		server.stop();
		Robolectric.buildActivity(MyCarDetailActivity.class, next).setup();
		until(() -> "网络请求失败,请重试".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myVehiclePassedInShowsAndItsContactHidesWhenLoggedOut() throws Exception {
		// queryMycar is asked for mid=1, so this relies on the logged-in driver being member 1 in
		// a fresh backend.
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", 1893474000L);
		Cars mine = JsonParser.parserMyCarList(call("CarManagerAction.do?method=queryMycar&page=0&mid=1")).get(0);
		MyCarDetailActivity car = Robolectric.buildActivity(MyCarDetailActivity.class, new Intent().putExtra("selectMyCar", mine)).setup().get();
		assertVehicleShown(car);
		assertEquals("张三  13800138000", text(car, R.id.carDetailPhoneBtn));

		// Both login statics are cleared, and then a new screen is built; the check expects the
		// login state as it stands when the screen is set up.
		AppContext.loginUser = null;
		AppContext.IS_LOGIN = false;
		car = Robolectric.buildActivity(MyCarDetailActivity.class, new Intent().putExtra("selectMyCar", mine)).setup().get();
		assertEquals(View.GONE, car.findViewById(R.id.carDetailPhoneBtn).getVisibility());
	}
}
