/*
 * Drives the car-source edit screen under Robolectric against the test backend. open() logs a
 * member in, adds one car source for that member, reads it back from the member's list query and
 * launches the edit screen with it as the "selectCarSource" extra. save() taps publish, confirms
 * the success dialog and re-reads the stored record, so the assertions check what the server kept
 * rather than the form. The tests cover prefilling, saving edited fields, a new departure time and
 * picture, a failed request, and leaving before the reply arrives.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Member;
import com.velvalia.parser.JsonParser;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing one of my car sources. */
public class CarSourceUpdateActivityTest extends AppTestCase {

	/**
	 * Set by open(); text() and save() read through these, so every test calls open() first.
	 */
	private Member member;
	private CarSourceUpdateActivity edit;
	private View v;

	private void open() throws Exception {
		member = loggedIn("driver1");
		// The departure time is in seconds: 1893474000 becomes 1893474000000 ms when the date
		// field is checked, and it comes back unchanged as fromdate after saving.
		addCarSource(member, "豫A12345", "410102", "110101", 1893474000L);
		// Takes the first entry of page 0 of the member's car sources, which is the one just
		// added.
		edit = Robolectric.buildActivity(CarSourceUpdateActivity.class, new Intent().putExtra("selectCarSource",
				JsonParser.parserCarList(call("CarSourceManagerAction.do?method=queryAllCarSourceByMid&page=0&mid=" + member.getMid())).get(0)))
				.setup().get();
		// Runs two seconds of main-looper time so the screen's posted work fills the spinners and
		// fields before anything is asserted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		v = edit.getWindow().getDecorView();
	}

	private String text(int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Saves, confirms the dialog and returns the car source the server now holds. */
	private JSONObject save() throws Exception {
		v.findViewById(R.id.carPublishBtn).performClick();
		// The save request answers asynchronously, so the dialog is polled for instead of read
		// right after the click.
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车源修改成功!", shadowOf(dialog).getTitle().toString());
		// Confirming the dialog finishes the screen, which the next assertion checks.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(edit.isFinishing());
		return new JSONObject(call("CarSourceManagerAction.do?method=queryAllCarSourceByMid&page=0&mid=" + member.getMid()))
				.getJSONArray("resultContent").getJSONObject(0);
	}

	@Test
	public void theCarSourceIsPrefilledAndTheEditsAreSavedWithoutAPicturePickedElsewhere() throws Exception {
		// A picture path left in the shared AppContext.picPath before the screen opens must not be
		// uploaded; the saved filepath is expected to stay empty.
		AppContext.picPath = jpeg("goods");
		open();
		assertEquals("豫A12345", text(R.id.carnoEt));
		assertEquals("豫A12345 空车", text(R.id.askEt));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893474000000L)), text(R.id.startTimeEt));
		assertTrue(((RadioButton) v.findViewById(R.id.carstatusRadiostart)).isChecked());
		assertEquals("车主", selected(v, R.id.carOwnSp));
		assertEquals("河南省 郑州市 中原区", selected(v, R.id.startShengSp, R.id.startShiSp, R.id.startXianSp));
		assertEquals("北京市 市辖区 东城区", selected(v, R.id.reachShengSp, R.id.reachShiSp, R.id.reachXianSp));

		select(v, R.id.carOwnSp, "货运信息部");
		v.findViewById(R.id.carstatusRadioback).performClick();
		select(v, R.id.reachXianSp, "西城区");
		((TextView) v.findViewById(R.id.askEt)).setText("明天回程");
		JSONObject saved = save();
		// 货运信息部 gives usertype 2, the return radio gives linetype 2, and 西城区 turns towhere from
		// 110101 into 110102; fromwhere and fromdate keep their stored values.
		assertEquals("2 2 410102 110102 1893474000 明天回程", saved.get("usertype") + " " + saved.get("linetype") + " "
				+ saved.get("fromwhere") + " " + saved.get("towhere") + " " + saved.get("fromdate") + " " + saved.get("body"));
		assertEquals("", saved.optString("filepath"));
	}

	@Test
	public void aNewDepartureTimeAndAPictureAreSentAndAFailureIsToldOf() throws Exception {
		open();
		v.findViewById(R.id.fromTimelayout).performClick();
		Intent wheel = shadowOf(edit).getNextStartedActivity();
		assertEquals(WheelViewDateActivity.class.getName(), wheel.getComponent().getClassName());
		// The wheel returns both a seconds value and a display string: the string is shown in the
		// field, while fromdate is stored as 1900000000.
		shadowOf(edit).receiveResult(wheel, Activity.RESULT_OK, new Intent().putExtra("time", "1900000000").putExtra("date", "2030-03-17 01:46"));
		assertEquals("2030-03-17 01:46", text(R.id.startTimeEt));
		v.findViewById(R.id.carSelectBtn).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		// The path is set before the result arrives because the screen reads AppContext.picPath
		// when the picker returns.
		AppContext.picPath = jpeg("truck");
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent());

		// Loopback port 1 refuses the connection, so publishing must fail and show the failure
		// toast; the real host is restored before save() to show the screen still works
		// afterwards.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		v.findViewById(R.id.carPublishBtn).performClick();
		until(() -> "修改车源信息失败".equals(ShadowToast.getTextOfLatestToast()));
		AppContext.hostUrl = server.url();
		JSONObject saved = save();
		assertEquals(1900000000L, saved.getLong("fromdate"));
		assertEquals(server.url() + "upload/1.jpg", saved.get("filepath"));
	}

	@Test
	public void leavingBeforeTheReplyShowsNoDialog() throws Exception {
		open();
		v.findViewById(R.id.carPublishBtn).performClick();
		// Back is pressed before the reply arrives; after settling no dialog may appear and the
		// stored body is still the one open() added.
		edit.onBackPressed();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("豫A12345 空车", new JSONObject(call("CarSourceManagerAction.do?method=queryAllCarSourceByMid&page=0&mid=" + member.getMid()))
				.getJSONArray("resultContent").getJSONObject(0).get("body"));
	}
}
