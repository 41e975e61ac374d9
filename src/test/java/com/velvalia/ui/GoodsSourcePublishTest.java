/*
 * Publishes goods sources from the goods tab against the test backend. open() starts
 * Type2Activity, taps the goods fragment's send button, checks that GoodsSourcePublish was started
 * and launches it with that intent. It then waits a second so the origin spinners are preselected
 * from the device's area. send() taps send and settles, and saved() reads the member's first page
 * of goods sources back from the server. The tests cover validation, the picture upload and stored
 * fields, a same-area refusal, a failed upload, and the login prompt when nobody is logged in.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.velvalia.application.AppContext;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.mode.Member;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a goods source from the goods tab. */
public class GoodsSourcePublishTest extends GoodsTestCase {

	private GoodsSourcePublish screen;
	private View root;

	/** 发布 on the goods tab while logged in; waits for the origin preselection. */
	private void open() throws Exception {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		GoodsFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsSourcePublish.class.getName(), next.getComponent().getClassName());
		screen = Robolectric.buildActivity(GoodsSourcePublish.class, next).setup().get();
		root = screen.getWindow().getDecorView();
		// One second of looper time lets the device fix and area code 410102 preselect 河南省, 郑州市
		// and 中原区.
		later(1000);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private void send() {
		screen.findViewById(R.id.goodsSendBtn).performClick();
		settle();
	}

	private JSONArray saved(Member m) throws Exception {
		return new JSONObject(call("GoodsSourceManagerAction.do?method=queryAllGoodsSourceByMid&page=0&mid=" + m.getMid())).getJSONArray("resultContent");
	}

	@Test
	public void theFormIsCheckedThenPublishedWithItsPicture() throws Exception {
		Member m = loggedIn("seller1");
		open();
		assertEquals("河南省", shown(screen.findViewById(R.id.shengSp)));
		assertEquals("郑州市", shown(screen.findViewById(R.id.shiSp)));
		assertEquals("中原区", shown(screen.findViewById(R.id.xianSp)));
		select(root, R.id.goodsType1Sp, "蔬菜");
		select(root, R.id.goodsType2Sp, "西红柿");
		select(root, R.id.shengSp2, "广东省");
		select(root, R.id.shiSp2, "东莞市");
		select(root, R.id.validateTimeSp, "15天");
		// Validation runs weight before price: each empty field stops the send with its own toast,
		// and nothing reaches the server meanwhile.
		send();
		assertEquals("请输入重量", ShadowToast.getTextOfLatestToast());
		type(R.id.weightEt, "12");
		send();
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		assertEquals(0, saved(m).length());
		type(R.id.priceEt, "800");
		type(R.id.volumeEt, "20");

		screen.findViewById(R.id.picImg).performClick();
		// The picker is started for a result, so the intent is read from the for-result record.
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// Set before the result arrives, since the screen takes the picture from
		// AppContext.picPath when the picker returns.
		AppContext.picPath = jpeg("pic");
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent());
		send();
		until(() -> "货源发布成功,请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());

		JSONObject g = saved(m).getJSONObject(0);
		// The category codes stored for the 蔬菜 and 西红柿 choice.
		assertEquals(2, g.getInt("reid"));
		assertEquals(23, g.getInt("typeid"));
		assertEquals("410102", g.getString("fromwhere"));
		// Only 广东省 and 东莞市 are chosen for the destination, giving 441900.
		assertEquals("441900", g.getString("towhere"));
		assertEquals("12", g.getString("weight"));
		assertEquals("20", g.getString("volume"));
		assertEquals(800, g.getDouble("tariffs"), 0);
		// 15天 means 15 × 86400 = 1296000 seconds between senddate and validdate, allowing 5
		// seconds of drift.
		assertEquals(15 * 86400, g.getLong("validdate") - g.getLong("senddate"), 5);
		assertEquals(LAT, g.getDouble("latitude"), 1e-9);
		// Fetches the stored picture path relative to the server URL to show that the uploaded
		// picture is served with content.
		assertTrue(call(g.getString("filepath").substring(server.url().length())).length() > 0);
	}

	@Test
	public void aRefusedOrFailedPublishKeepsTheFormForAnotherArea() throws Exception {
		Member m = loggedIn("seller1");
		// A goods source from the same area (410102) already published today makes the first send
		// below be refused.
		goods(m, "410102", LAT, LON, "早上的货");
		open();
		type(R.id.weightEt, "12");
		type(R.id.priceEt, "800");
		screen.findViewById(R.id.goodsSendBtn).performClick(); // tapped twice: each request closes its own dialog
		send();
		until(() -> "今天已经发布过当前地区的货源".equals(ShadowToast.getTextOfLatestToast()));
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		// An unreachable host makes the upload fail; the screen must stay open so the form can be
		// sent again.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		send();
		until(() -> "上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());

		AppContext.hostUrl = server.url();
		// Changing the county to 金水区 (410105) avoids the same-area refusal, and the send succeeds.
		select(root, R.id.xianSp, "金水区");
		send();
		until(() -> "货源发布成功,请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("410105", saved(m).getJSONObject(0).getString("fromwhere"));
	}

	@Test
	public void sendingWithNoMemberOpensTheLoginDialog() throws Exception {
		// No member is logged in here, so sending opens the login prompt instead of publishing.
		screen = Robolectric.buildActivity(GoodsSourcePublish.class).setup().get();
		type(R.id.weightEt, "12");
		type(R.id.priceEt, "800");
		screen.findViewById(R.id.goodsSendBtn).performClick();
		assertEquals(LoginDialogActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
