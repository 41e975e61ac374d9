package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Cars;
import com.velvalia.mode.Member;
import com.velvalia.parser.JsonParser;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing one of my vehicles. */
public class MyCarUpdateActivityTest extends AppTestCase {

	/**
	 * Set by each test before myCar is called, because the query uses its mid.
	 */
	private Member member;
	private MyCarUpdateActivity edit;
	private View v;

	/**
	 * Re-reads the member's vehicles from the backend each time, so the result reflects what was
	 * actually saved, not the object the screen was given.
	 */
	private Cars myCar() throws Exception {
		return JsonParser.parserMyCarList(call("CarManagerAction.do?method=queryMycar&page=0&mid=" + member.getMid())).get(0);
	}

	/**
	 * Idling the main looper for two seconds runs any main-thread work posted with delays up to
	 * that long, so the prefilled spinner values are in place before the assertions read them.
	 */
	private void open(Cars car) {
		edit = Robolectric.buildActivity(MyCarUpdateActivity.class, new Intent().putExtra("selectMyCar", car)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		v = edit.getWindow().getDecorView();
	}

	@Test
	public void theVehicleIsPrefilledAndItsEditsAndNewPictureAreSavedAndNotSentAgain() throws Exception {
		member = loggedIn("driver1");
		addCarSource(member, "豫A12345", "410102", "110101", 1893474000L);
		open(myCar());
		assertEquals("豫A12345", ((TextView) v.findViewById(R.id.carnoEt)).getText().toString());
		assertEquals("10", ((TextView) v.findViewById(R.id.carzaizhongEt)).getText().toString());
		// selected joins the chosen item of each spinner with spaces, so one string covers type,
		// length, body style, year and month.
		assertEquals("双桥车 6.8-9.6米 厢式 2013年 5月", selected(v, R.id.carTypeSp, R.id.carLengthSp, R.id.carOutsiseSp, R.id.carByYearSp, R.id.carByMonthSp));
		assertEquals("河南省 郑州市 中原区", selected(v, R.id.carShengSp, R.id.carShiSp, R.id.carXianSp));

		select(v, R.id.carTypeSp, "半挂");
		select(v, R.id.carOutsiseSp, "平板式");
		select(v, R.id.carByYearSp, "2010年");
		((TextView) v.findViewById(R.id.carzaizhongEt)).setText("12");
		// The picture view starts SelectPicActivity; the test then stands in for the pick by
		// setting picPath and delivering RESULT_OK with an empty intent.
		v.findViewById(R.id.picImg).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(SelectPicActivity.class.getName(), pick.getComponent().getClassName());
		AppContext.picPath = jpeg("truck");
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent());
		v.findViewById(R.id.carPublishBtn).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("车辆修改成功!", shadowOf(dialog).getTitle().toString());
		// After a successful save, the vehicle's plate is also held in CarSourcePublish.step1Car.
		assertEquals("豫A12345", CarSourcePublish.step1Car.getCarno());
		// Confirming the dialog is what finishes the editor, so isFinishing is checked only after
		// the dialog's positive button.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(edit.isFinishing());

		Cars saved = myCar();
		// The backend stores codes, not labels: with the choices above, 半挂 becomes type 7 and 平板式
		// becomes outside 4. Only the year changed, so the date becomes 2010-5-1, and the new
		// picture is stored as upload/1.jpg under the server's URL.
		assertEquals("7 4 12 2010-5-1 410102 " + server.url() + "upload/1.jpg", saved.getType() + " " + saved.getOutside() + " "
				+ saved.getWeight() + " " + saved.getYears() + " " + saved.getAddress() + " " + saved.getFilepath());
		// Reopening with the saved vehicle makes the screen load the picture from its stored URL
		// rather than from a local file.
		open(saved);
		ImageView shown = v.findViewById(R.id.picImg);
		// the uploaded 8x8 picture, fetched from its URL
		until(() -> shown.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 8);
		// Clearing the dialog record makes the next wait see only the dialog from this second
		// save, and not the one from the first.
		ShadowAlertDialog.reset();
		v.findViewById(R.id.carPublishBtn).performClick(); // no picture picked on this screen
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The stored path is still upload/1.jpg after saving without a new pick, so the earlier
		// picture was kept as it was.
		assertEquals(server.url() + "upload/1.jpg", myCar().getFilepath());
	}

	@Test
	public void anEmptyPicturePickKeepsTheShownPictureAndLeavingBeforeTheReplyShowsNoDialog() throws Exception {
		member = loggedIn("driver1");
		addCarSource(member, "豫A12345", "410102", "110101", 1893474000L);
		// The controller is kept so the test can drive pause, stop and destroy itself.
		ActivityController<MyCarUpdateActivity> controller = Robolectric.buildActivity(MyCarUpdateActivity.class,
				new Intent().putExtra("selectMyCar", myCar())).setup();
		edit = controller.get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ImageView pic = edit.findViewById(R.id.picImg);
		AppContext.picPath = jpeg("truck");
		pic.performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		// An empty picPath stands for a pick that returned no file.
		AppContext.picPath = "";
		pic.performClick();
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		// The bitmap from the first pick must still be usable after the empty pick, meaning it was
		// neither replaced nor recycled.
		assertFalse(((BitmapDrawable) pic.getDrawable()).getBitmap().isRecycled());

		// Publish, back and destroy all happen before the save's reply is handled; settle then
		// lets the reply arrive after the screen is gone, and no dialog may be shown for it.
		edit.findViewById(R.id.carPublishBtn).performClick();
		edit.onBackPressed();
		controller.pause().stop().destroy();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
