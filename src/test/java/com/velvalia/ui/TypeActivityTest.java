/*
 * Exercises TypeActivity in two modes. As a search form it hands the chosen origin and destination
 * codes back to the main screen through an activity result. After nearby() switches its radio
 * group, it shows nearby goods as markers on the MapView and as a list. Goods are created through
 * GoodsTestCase helpers before the screen loads, and until() and later() give the asynchronous
 * loads time to land.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.map.MapView;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.mode.GoodsSource;
import com.velvalia.mode.Member;
import com.velvalia.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Searching goods by origin and destination, and nearby goods on the map and in the list. */
public class TypeActivityTest extends GoodsTestCase {

	private TypeActivity screen;

	/**
	 * Taps search and checks the form finished with RESULT_OK; the returned intent carries
	 * cityfrom and cityto, each an empty string where no level was chosen.
	 */
	private Intent search() {
		screen.findViewById(R.id.huoSearchBtn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	/** The goods source of the detail screen just opened. */
	private String opened() {
		// Asserts that the next started activity is the detail screen and returns the body of the
		// GoodsSource passed as selectGoodsSource.
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		return ((GoodsSource) detail.getSerializableExtra("selectGoodsSource")).getBody();
	}

	/**
	 * Opens a default TypeActivity and clicks the second button of the twocheck group to switch it
	 * to nearby goods.
	 */
	private void nearby() throws Exception {
		screen = Robolectric.buildActivity(TypeActivity.class).setup().get();
		((RadioButton) ((ViewGroup) screen.findViewById(R.id.twocheck)).getChildAt(1)).performClick();
		settle();
	}

	@Test
	public void searchingByOriginFiltersTheGoodsTabUntilItsTabIsTappedAgain() throws Exception {
		Member m = loggedIn("seller1");
		goods(m, "410102", LAT, LON, "郑州的货");
		goods(m, "410302", 34.68, 112.45, "洛阳的货");
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		XListView list = GoodsFragment.getIntance().getView().findViewById(R.id.goodsListView);
		until(() -> list.getAdapter() != null && rows(list) == 2);

		GoodsFragment.getIntance().getView().findViewById(R.id.btn_gongqiu_type_back).performClick();
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(TypeActivity.class.getName(), asked.intent.getComponent().getClassName());
		// The screen is built from the intent the goods fragment started it with, so the county
		// spinner is prefilled with 中原区. Search returns that code, 410102, as the origin, and
		// cityto is empty because no destination was picked.
		screen = Robolectric.buildActivity(TypeActivity.class, asked.intent).setup().get();
		later(1000);
		assertEquals("中原区", shown(screen.findViewById(R.id.huoXianSp)));
		Intent result = search();
		assertEquals("410102", result.getStringExtra("cityfrom"));
		assertEquals("", result.getStringExtra("cityto"));

		// Feeding the result back filters the list down to the one goods source whose origin is
		// 410102.
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, result);
		until(() -> rows(list) == 1);
		// The goods row sits at adapter position 1. A click on position 0 refreshes and shows
		// refreshSuccess, and the filter survives the refresh, leaving one row.
		assertEquals("郑州的货", text(list.getAdapter().getView(1, null, list), R.id.goodsBodyTv));
		list.getAdapter().getView(0, null, list).performClick();
		settle();
		assertEquals(main.getString(R.string.refreshSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(list));

		// Tapping the goods tab again drops the filter, and both goods sources return.
		main.findViewById(R.id.goodsRadioBtn).performClick();
		until(() -> rows(list) == 2);
	}

	@Test
	public void theMostSpecificLevelChosenIsReturnedAndNoOriginMeansNone() throws Exception {
		screen = Robolectric.buildActivity(TypeActivity.class).setup().get();
		later(1000);
		assertEquals("全部", shown(screen.findViewById(R.id.huoShengSp)));
		select(screen.getWindow().getDecorView(), R.id.huoShengSp2, "北京市");
		select(screen.getWindow().getDecorView(), R.id.huoShiSp2, "市辖区");
		select(screen.getWindow().getDecorView(), R.id.huoXianSp2, "东城区");
		Intent result = search();
		// Origin stays at 全部, so cityfrom is empty; the destination returns its deepest level, the
		// county code 110101.
		assertEquals("", result.getStringExtra("cityfrom"));
		assertEquals("110101", result.getStringExtra("cityto"));

		screen = Robolectric.buildActivity(TypeActivity.class).setup().get();
		select(screen.getWindow().getDecorView(), R.id.huoShengSp, "河南省");
		// With only a province chosen, the city spinner shows its placeholder 市 and cityfrom is
		// the province code 410000.
		assertEquals("市", shown(screen.findViewById(R.id.huoShiSp)));
		assertEquals("410000", search().getStringExtra("cityfrom"));
	}

	@Test
	public void nearbyGoodsAreMarkedOnTheMapAndListedNearestFirst() throws Exception {
		Member m = register("seller1", "secret1", 0, 0);
		goods(m, "410302", 34.68, 112.45, "洛阳的货");
		goods(m, "410102", LAT + 0.01, LON, "郑州的货");
		nearby();
		MapView map = screen.findViewById(R.id.bmapView);
		// There is one marker per goods source. Child 0 is the one at LAT + 0.01, since the info
		// window opened from it leads to 郑州的货.
		until(() -> map.getChildCount() == 2);

		map.getChildAt(0).performClick();
		// A marker click adds the info window after the two markers, so it is child 2; a click on
		// it opens the goods detail.
		View info = map.getChildAt(2);
		assertEquals("中原区5吨苹果发往东城区", text(info, R.id.goodTitleTv));
		assertEquals("张三  13800138000", text(info, R.id.goodsSendPhoneTv));
		info.performClick();
		assertEquals("郑州的货", opened());

		screen.findViewById(R.id.showListTv).performClick();
		assertEquals("显示地图", text(screen.getWindow().getDecorView(), R.id.showListTv));
		assertEquals(View.GONE, map.getVisibility());
		ListView list = screen.findViewById(R.id.nearGoodsListview);
		assertEquals(2, list.getAdapter().getCount());
		// The list is nearest first, so the goods at 34.68, 112.45 sits at position 1.
		assertEquals("洛阳的货", text(list.getAdapter().getView(1, null, list), R.id.goodsBodyTv));
		list.performItemClick(null, 1, 1);
		assertEquals("洛阳的货", opened());
	}

	@Test
	public void aRetryAfterAnEmptyOrFailedLoadSaysSo() throws Exception {
		nearby();
		View retry = screen.findViewById(R.id.refreshLayout);
		// With no goods the load ends with the retry layout visible, and a retry that still finds
		// none says so in a toast.
		until(() -> retry.getVisibility() == View.VISIBLE);
		retry.findViewById(R.id.refreshTv).performClick();
		settle();
		assertEquals("没有数据, 请重试", ShadowToast.getTextOfLatestToast());

		// Pointing hostUrl at port 1 on the local machine makes the next request fail to connect,
		// and both the failure toast and requestError are shown.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		retry.findViewById(R.id.refreshTv).performClick();
		until(() -> "请求失败, 请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ShadowToast.showedToast(screen.getString(R.string.requestError)));
	}

	@Test
	public void goodsFoundByARetryAreMarkedOnTheMapToo() throws Exception {
		nearby();
		View retry = screen.findViewById(R.id.refreshLayout);
		until(() -> retry.getVisibility() == View.VISIBLE);
		goods(register("seller1", "secret1", 0, 0), "410102", LAT + 0.01, LON, "郑州的货");
		retry.findViewById(R.id.refreshTv).performClick();
		settle();
		MapView map = screen.findViewById(R.id.bmapView);
		// The goods source was created only after the empty load, so this single marker comes from
		// the retry; once it is clicked, its info window becomes child 1.
		assertEquals(1, map.getChildCount());
		map.getChildAt(0).performClick();
		assertEquals("郑州的货", text(map.getChildAt(1), R.id.goodsBodyTv));
	}
}
