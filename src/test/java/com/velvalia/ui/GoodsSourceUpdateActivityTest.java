/*
 * Edits a member's goods source and checks the result in the member's list. open() reads the
 * member's first goods source from the backend, launches the edit screen with it as the
 * "selectGoodsSource" extra, and runs a second of looper time so the fields, spinners and picture
 * are prefilled. The test checks the prefill against the fields goods() sends, saves a new weight,
 * confirms the success dialog, then opens the manage tab of a fresh Type2Activity to see the
 * edited title.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvalia.mode.GoodsSource;
import com.velvalia.mode.Member;
import com.velvalia.parser.JsonParser;
import com.velvalia.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing one of my goods sources. */
public class GoodsSourceUpdateActivityTest extends GoodsTestCase {

	private GoodsSourceUpdateActivity screen;
	private View root;

	private void open(Member me) throws Exception {
		GoodsSource g = JsonParser.parserGoogsList(call("GoodsSourceManagerAction.do?method=queryAllGoodsSourceByMid&page=0&mid=" + me.getMid())).get(0);
		screen = Robolectric.buildActivity(GoodsSourceUpdateActivity.class, new Intent().putExtra("selectGoodsSource", g)).setup().get();
		root = screen.getWindow().getDecorView();
		later(1000);
	}

	@Test
	public void anEditIsPrefilledSavedAndShownInMyGoods() throws Exception {
		Member me = loggedIn("seller1");
		goods(me, "410102", LAT, LON, "新鲜苹果");
		open(me);
		assertEquals("5", text(root, R.id.weightEt));
		// The tariff of 800 comes back as a double, so the price field shows 800.0.
		assertEquals("800.0", text(root, R.id.priceEt));
		assertEquals("新鲜苹果", text(root, R.id.askEt));
		assertEquals("瓜果", shown(screen.findViewById(R.id.goodsType1Sp)));
		assertEquals("苹果", shown(screen.findViewById(R.id.goodsType2Sp)));
		assertEquals("中原区", shown(screen.findViewById(R.id.xianSp)));
		assertEquals("北京市", shown(screen.findViewById(R.id.shengSp2)));
		assertEquals("东城区", shown(screen.findViewById(R.id.xianSp2)));
		assertTrue(showsThePicture(screen.findViewById(R.id.picImg)));

		((EditText) root.findViewById(R.id.weightEt)).setText("8");
		screen.findViewById(R.id.goodsSendBtn).performClick();
		// The save answers asynchronously, so the dialog is polled for.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("货源修改成功!", shadowOf(done).getTitle().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(screen.isFinishing());

		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.manageRadioBtn).performClick();
		XListView list = main.findViewById(R.id.mysourceListView);
		// Waits for the manage list to load; the edited source is read at adapter position 1.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("中原区8吨苹果发往东城区", text(list.getAdapter().getView(1, null, list), R.id.goodTitleTv));
	}
}
