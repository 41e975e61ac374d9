/*
 * Opens the goods detail screen for a goods source published through goods() and checks the
 * rendered fields, the view counter, the picture popup and the dial intent. listed() takes the
 * first goods source on page 0 of the public list, and open() launches the screen with it as the
 * "selectGoodsSource" extra and settles so that the screen's requests finish.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.velvalia.mode.GoodsSource;
import com.velvalia.parser.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Viewing a goods source and calling its poster. */
public class GoodsDetailActivityTest extends GoodsTestCase {

	private GoodsDetailActivity screen;
	private View root;

	private GoodsSource listed() throws Exception {
		return JsonParser.parserGoogsList(call("GoodsSourceManagerAction.do?method=queryAllGoodsSource&page=0")).get(0);
	}

	private void open(GoodsSource g) {
		screen = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("selectGoodsSource", g)).setup().get();
		root = screen.getWindow().getDecorView();
		settle();
	}

	@Test
	public void theDetailShowsTheSourceCountsTheViewAndEnlargesThePicture() throws Exception {
		goods(register("seller1", "secret1", 0, 0), "410102", LAT, LON, "新鲜苹果");
		GoodsSource g = listed();
		open(g);
		assertEquals("中原区5吨苹果发往东城区", text(root, R.id.goodDetailTitleTv));
		// senddate is in seconds, so it is multiplied by 1000 before formatting.
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(g.getSenddate() * 1000L), text(root, R.id.goodDetailSendTimeTv));
		assertEquals("货物种类: 瓜果 - 苹果", text(root, R.id.goodDetailTypeTv));
		assertEquals("重      量: 5吨", text(root, R.id.goodDetailWeightTv));
		// goods() sends an empty volume, which is shown as 未知.
		assertEquals("体      积: 未知", text(root, R.id.goodDetailVolmeTv));
		// The tariff of 800 comes back as a double and is shown as 800.0.
		assertEquals("运      价: 800.0元/吨", text(root, R.id.goodDetailPriceTv));
		assertEquals("出发地: 河南省郑州市中原区", text(root, R.id.goodDetailFromTv));
		assertEquals("目的地: 北京市东城区", text(root, R.id.goodDetailToTv));
		assertEquals("新鲜苹果", text(root, R.id.goodDetailBodyTv));
		// Opening the detail once raises the stored click count to 1.
		assertEquals(1, new JSONObject(call("GoodsSourceManagerAction.do?method=queryAllGoodsSource&page=0"))
				.getJSONArray("resultContent").getJSONObject(0).getInt("click"));
		ImageView picture = screen.findViewById(R.id.goodDetailImg);
		assertTrue(showsThePicture(picture));

		// Tapping the picture opens a popup with the enlarged picture; tapping the popup's content
		// closes it again.
		picture.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertTrue(showsThePicture(pop.getContentView().findViewById(R.id.goodsBigImg)));
		pop.getContentView().performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void theContactButtonDialsThePoster() throws Exception {
		goods(register("seller1", "secret1", 0, 0), "410102", LAT, LON, "新鲜苹果");
		open(listed());
		assertEquals("张三  13800138000", text(root, R.id.goodDetailPhoneBtn));
		root.findViewById(R.id.goodDetailPhoneBtn).performClick();
		Intent dial = shadowOf(screen).getNextStartedActivity();
		// The button starts a dial intent carrying the poster's number as a tel: URI.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800138000", dial.getDataString());
	}
}
