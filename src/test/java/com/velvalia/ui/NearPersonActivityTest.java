package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.velvalia.application.AppContext;
import com.velvalia.utils.MD5;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Members near the device, on the map and in the list. */
public class NearPersonActivityTest extends GoodsTestCase {

	private NearPersonActivity screen;

	/**
	 * The password is sent as an MD5 hash and text values are URL-encoded as UTF-8; every member
	 * registered this way is a dealer of 大葱 in area 410102.
	 */
	private void member(String user, String name, String phone, double lat, double lon) throws Exception {
		call("MemberAction.do?method=register&memberType=" + URLEncoder.encode("经销商", "utf-8") + "&userid=" + user + "&pwd="
				+ MD5.GetMD5Code("secret1") + "&city=410102&productName=" + URLEncoder.encode("大葱", "utf-8") + "&phone=" + phone
				+ "&realName=" + URLEncoder.encode(name, "utf-8") + "&longitude=" + lon + "&latitude=" + lat + "&remodeIp=127.0.0.1");
	}

	private void open() {
		screen = Robolectric.buildActivity(NearPersonActivity.class).setup().get();
		settle();
	}

	@Test
	public void membersNearTheDeviceAreMarkedWithAPopupThatShowsAgainAfterATapClosedItAndListedNearestFirst() throws Exception {
		// Both members sit north of the device position, at offsets of 0.01 and 0.001 degrees of
		// latitude; they are registered far first, so the nearest-first order cannot come from
		// insertion order.
		member("far1", "远邻", "13900000002", LAT + 0.01, LON);
		member("near1", "近邻", "13900000001", LAT + 0.001, LON);
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.settingRadioBtn).performClick();
		// Checks only that the settings page's link starts this screen; the screen itself is then
		// built fresh by open.
		main.findViewById(R.id.nearPersonTv).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NearPersonActivity.class.getName(), next.getComponent().getClassName());
		open();
		MapView map = screen.findViewById(R.id.bmapView);
		// Two children means both markers have been placed and no popup is showing yet.
		until(() -> map.getChildCount() == 2);

		// Marker 1 is the far member; its popup is added as child 2 with the member's name and
		// phone.
		map.getChildAt(1).performClick();
		View info = map.getChildAt(2);
		assertEquals("远邻", text(info, R.id.markTitleTv));
		assertEquals("13900000002", text(info, R.id.markBodyTv));
		info.findViewById(R.id.mapLayout).performClick();
		assertEquals(View.GONE, info.findViewById(R.id.mapLayout).getVisibility());
		// Clicking marker 0 after the popup was closed by a tap must show the same popup again,
		// this time for the near member.
		map.getChildAt(0).performClick();
		View again = map.getChildAt(2).findViewById(R.id.mapLayout);
		assertEquals(View.VISIBLE, again.getVisibility());
		assertEquals("近邻", text(again, R.id.markTitleTv));

		screen.findViewById(R.id.showListTv).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.listFrameLayout).getVisibility());
		ListView list = screen.findViewById(R.id.nearGoodsListview);
		assertEquals(2, list.getAdapter().getCount());
		View nearest = list.getAdapter().getView(0, null, list);
		assertEquals("近邻", text(nearest, R.id.tv_near_name));
		assertEquals("经销商", text(nearest, R.id.tv_near_type));
		assertEquals("大葱", text(nearest, R.id.tv_near_info));
		// At about 111 km per degree of latitude, an offset of 0.001 degrees gives 111 m, and 0.01
		// gives the 1111 m expected below.
		assertEquals("111米", text(nearest, R.id.tv_near_distance));
		assertEquals("1111米", text(list.getAdapter().getView(1, null, list), R.id.tv_near_distance));
	}

	@Test
	public void aRetryAfterAnEmptyOrFailedLoadSaysSo() throws Exception {
		// No members are registered, so the load finds nothing and the retry layout appears.
		open();
		View retry = screen.findViewById(R.id.refreshLayout);
		until(() -> retry.getVisibility() == View.VISIBLE);
		retry.findViewById(R.id.refreshTv).performClick();
		settle();
		assertEquals("没有数据, 请重试", ShadowToast.getTextOfLatestToast());

		// Port 1 on the local host refuses connections, so the retry fails; the retry layout must
		// stay visible for another attempt.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		retry.findViewById(R.id.refreshTv).performClick();
		until(() -> screen.getString(R.string.requestError).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(retry.getVisibility() == View.VISIBLE);
	}

	@Test
	public void membersFoundByARetryAreMarkedOnTheMapToo() throws Exception {
		// The first load fails, so the screen starts with no markers and shows the retry layout.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		open();
		View retry = screen.findViewById(R.id.refreshLayout);
		until(() -> retry.getVisibility() == View.VISIBLE);
		member("near1", "近邻", "13900000001", LAT + 0.001, LON);
		AppContext.hostUrl = server.url();
		retry.findViewById(R.id.refreshTv).performClick();
		settle();
		MapView map = screen.findViewById(R.id.bmapView);
		// The marker placed by the retry is the only child, so its popup is added as child 1.
		assertEquals(1, map.getChildCount());
		map.getChildAt(0).performClick();
		assertEquals("近邻", text(map.getChildAt(1), R.id.markTitleTv));
	}
}
