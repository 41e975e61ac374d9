/*
 * Runs the car-source publish wizard opened from the car tab: either a new vehicle is entered with
 * photos on page 0, or one of the member's vehicles is picked on page 1, and then the route, time
 * and remarks are entered on page 2. The pages are fragments of a ViewPager, read through its
 * FragmentAdapter, and each Send click is followed by settle so the backend reply is handled
 * before the checks. After a send, the stored rows are read back straight from the backend.
 * Bimp.drr is static, so it is cleared before each test.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.adapter.FragmentAdapter;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.mode.CarSource;
import com.velvalia.mode.Cars;
import com.velvalia.mode.Member;
import com.velvalia.photo.Bimp;
import com.velvalia.photo.DecideImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The car-source publish wizard (a new vehicle or one of mine, then route and time). */
public class CarSourcePublishTest extends AppTestCase {

	/**
	 * Kept so the tests can drive the wizard's lifecycle, e.g. pause and resume to redraw the
	 * photo grid, or destroy it while a request is pending.
	 */
	private ActivityController<CarSourcePublish> controller;
	private CarSourcePublish publish;

	/**
	 * Clears the static photo list left by earlier tests and sets the location code that
	 * preselects the start of page 2's route.
	 */
	@Before
	public void noPhotosYet() {
		Bimp.clear();
		AppContext.currentLocationCode = "410102";
	}

	/** Opens the wizard as the car tab's 发布 does. */
	private void open() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		CarFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		// The wizard is built from the intent the car tab's button started.
		controller = Robolectric.buildActivity(CarSourcePublish.class, shadowOf(main).getNextStartedActivity()).setup();
		publish = controller.get();
		settle();
	}

	private ViewPager pager() {
		return publish.findViewById(R.id.fragment_container);
	}

	private View page(int i) {
		// Page 0 holds the new-vehicle form, page 1 the member's vehicle grid, page 2 the route
		// form.
		return ((FragmentAdapter) pager().getAdapter()).getItem(i).getView();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(publish).getNextStartedActivity();
		// Asserts which screen was started next and returns its intent for a following
		// receiveResult.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Step 2 as a user fills it: 物流公司, return trip, to 东城区 (the start is pre-selected), remarks. */
	private void fillStep2(String body) {
		// The start needs no selection because the location code preselects it.
		View step2 = page(2);
		select(step2, R.id.carOwnSp, "物流公司");
		step2.findViewById(R.id.carstatusRadioback).performClick();
		select(step2, R.id.reachShengSp, "北京市");
		select(step2, R.id.reachShiSp, "市辖区");
		select(step2, R.id.reachXianSp, "东城区");
		type(step2, R.id.askEt, body);
	}

	/** The departure time, as WheelViewDateActivity returns it. */
	private void pickTime() {
		// Tapping the time row starts WheelViewDateActivity; the test answers in its place with
		// epoch seconds under "time" and display text under "date".
		page(2).findViewById(R.id.fromTimelayout).performClick();
		shadowOf(publish).receiveResult(next(WheelViewDateActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("time", "1893474000").putExtra("date", "2030-01-01 05:00"));
		// The date text shown in the field is the one the result carried.
		assertEquals("2030-01-01 05:00", text(page(2), R.id.startTimeEt));
	}

	private void send(int page) {
		// Each page has its own publish button, so page selects which form is sent.
		page(page).findViewById(R.id.carPublishBtn).performClick();
		settle();
	}

	private static String fields(JSONObject o, String... keys) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (String k : keys)
			sb.append(sb.length() > 0 ? " " : "").append(o.get(k));
		return sb.toString();
	}

	@Test
	public void aNewVehicleWithTwoPhotosIsSavedThenItsCarSourcePublished() throws Exception {
		Member m = loggedIn("driver1");
		open();
		// A driver without vehicles does not see the switch between a new vehicle and his
		// vehicles.
		assertEquals(View.GONE, publish.findViewById(R.id.twocheck).getVisibility());
		View step1 = page(0);
		GridView photos = step1.findViewById(R.id.noScrollgridview);
		// Position 0 of the empty grid is the add cell, which starts SelectAlbumActivity.
		photos.performItemClick(null, 0, 0);
		next(SelectAlbumActivity.class);
		// The test adds two picked paths to the shared photo list in place of the album screen.
		Bimp.drr.add(jpeg("front"));
		Bimp.drr.add(jpeg("side"));
		// Pausing and resuming the wizard redraws the grid from Bimp.drr: two photos plus the add
		// cell give 3 children.
		controller.pause().resume();
		until(() -> photos.getChildCount() == 3);
		photos.performItemClick(null, 1, 0);
		// A photo cell opens DecideImageActivity with its position as "ID".
		assertEquals(1, next(DecideImageActivity.class).getIntExtra("ID", -1));

		select(step1, R.id.shengjianchengSp, "豫");
		send(0);
		// With only the province abbreviation picked, sending asks for the plate first.
		assertEquals("请输入车牌号", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.carnoEt, "A12345");
		select(step1, R.id.carTypeSp, "双桥车");
		select(step1, R.id.carLengthSp, "6.8-9.6米");
		select(step1, R.id.carOutsiseSp, "厢式");
		select(step1, R.id.carByYearSp, "2013年");
		select(step1, R.id.carByMonthSp, "5月");
		send(0);
		// A complete form without a load is rejected next.
		assertEquals("请输入载重", ShadowToast.getTextOfLatestToast());
		type(step1, R.id.carzaizhongEt, "10");
		send(0);
		// Saving a new vehicle moves the pager straight to page 2 and shows the step two title.
		until(() -> pager().getCurrentItem() == 2);
		assertEquals("新增车辆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("第二步, 输入车源信息", text(publish.getWindow().getDecorView(), R.id.titleTv));
		JSONObject car = new JSONObject(call("CarManagerAction.do?method=queryMyAllcar&mid=" + m.getMid())).getJSONArray("resultContent").getJSONObject(0);
		// The stored vehicle joins the province abbreviation with the typed plate, keeps the
		// spinner choices in their stored form, and takes its address from the location code.
		assertEquals("豫A12345 2 3 2 10 2013-5-1 410102 1,2", fields(car, "carno", "type", "length", "outside", "weight", "years", "address", "carpic"));

		fillStep2("空车配货");
		pickTime();
		send(2);
		assertEquals("车源发布成功,请等待审核", ShadowToast.getTextOfLatestToast());
		assertTrue(publish.isFinishing());
		// The newest car source is at index 0 of the first page.
		JSONObject source = new JSONObject(call("CarSourceManagerAction.do?method=queryAllCarSource&page=0")).getJSONArray("resultContent").getJSONObject(0);
		// The source refers to vehicle 1 and takes that vehicle's first uploaded photo as its
		// filepath.
		assertEquals("豫A12345 1 410102 110101 3 2 1893474000 空车配货 " + server.url() + "upload/1.jpg",
				fields(source, "carno", "carid", "fromwhere", "towhere", "usertype", "linetype", "fromdate", "body", "filepath"));
	}

	/** Step 1's switch to my vehicles: the grid, once it shows the one vehicle. */
	private GridView myVehicles() {
		((RadioGroup) publish.findViewById(R.id.twocheck)).getChildAt(1).performClick();
		// Page 1's grid is filled from the backend after the switch, so the test waits for its one
		// vehicle.
		GridView grid = page(1).findViewById(R.id.carGridView);
		until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		return grid;
	}

	@Test
	public void aSecondCarSourceTakesMyVehicleFromTheGridNeedsATimeAndTheCarTabListsBoth() throws Exception {
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", 1893474000L);
		open();
		GridView grid = myVehicles();
		assertEquals("豫A12345", ((Cars) grid.getAdapter().getItem(0)).getCarno());
		grid.performItemClick(null, 0, 0);
		// Picking a vehicle skips to page 2 with no form to fill.
		assertEquals(2, pager().getCurrentItem());
		fillStep2("第二趟");
		send(2);
		assertEquals("请输入发车时间", ShadowToast.getTextOfLatestToast());
		// Without a time the wizard stays open.
		assertFalse(publish.isFinishing());
		pickTime();
		send(2);
		assertTrue(publish.isFinishing());

		// A new main screen reloads the car tab so both sources appear.
		Robolectric.buildActivity(Type2Activity.class).setup();
		ListView list = CarFragment.getIntance().getView().findViewById(R.id.carListView);
		// Four adapter positions: header, two sources and footer.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// The new source is newest, so it is first after the header; the earlier one comes next.
		assertEquals("第二趟", ((CarSource) list.getAdapter().getItem(1)).getBody());
		assertEquals("豫A12345 空车", ((CarSource) list.getAdapter().getItem(2)).getBody());
	}

	@Test
	public void thePlateIsCheckedAgainstTheServerWhileTyped() throws Exception {
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", 1893474000L);
		open();
		View step1 = page(0);
		select(step1, R.id.shengjianchengSp, "豫");
		type(step1, R.id.carnoEt, "A123");
		// A plate that is too short is rejected locally, before any request.
		assertEquals("请输入正确车牌号", text(step1, R.id.carnoErrorTv));
		type(step1, R.id.carnoEt, "A12345");
		// A full plate that the backend already has is flagged once its reply arrives.
		until(() -> text(step1, R.id.carnoErrorTv).equals("车牌已存在"));
		type(step1, R.id.carnoEt, "A12346");
		// An unused plate hides the error label.
		until(() -> step1.findViewById(R.id.carnoErrorTv).getVisibility() == View.GONE);
	}

	@Test
	public void anEmptyPicturePickKeepsTheShownPictureAndLeavingBeforeTheReplyIsSafe() throws Exception {
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", 1893474000L);
		open();
		GridView grid = myVehicles();
		grid.performItemClick(null, 0, 0);
		ImageView pic = page(2).findViewById(R.id.picImg);
		// With picPath set to a real file, the first pick shows that picture.
		AppContext.picPath = jpeg("truck");
		pic.performClick();
		shadowOf(publish).receiveResult(next(SelectPicActivity.class), Activity.RESULT_OK, new Intent());
		// An empty picPath makes the second pick return nothing usable.
		AppContext.picPath = "";
		pic.performClick();
		shadowOf(publish).receiveResult(next(SelectPicActivity.class), Activity.RESULT_OK, new Intent());
		// The picture from the first pick is kept and its bitmap has not been recycled.
		assertFalse(((BitmapDrawable) pic.getDrawable()).getBitmap().isRecycled());

		fillStep2("第二趟");
		pickTime();
		page(2).findViewById(R.id.carPublishBtn).performClick();
		// The wizard is destroyed right after sending, before the reply is handled, to check that
		// the pending reply does not fail on a dead screen.
		controller.pause().stop().destroy();
		settle();
		// The request still reached the backend: the seeded source plus the new one make 2.
		assertEquals(2, new JSONObject(call("CarSourceManagerAction.do?method=queryAllCarSource&page=0")).getJSONArray("resultContent").length());
	}
}
