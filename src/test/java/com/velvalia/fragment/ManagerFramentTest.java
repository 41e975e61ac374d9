/*
 * Checks the manager tab of the main screen: its header shows the logged-in member's name, rank
 * label, credit, money, scores and avatar, and its list of the member's own sources pages and
 * resets its indicators. Header tests set the logged-in member directly with logInAs, while the
 * list tests log in through the backend with loggedIn and store sources before opening the tab
 * with openManagerTab. The tab is selected with its radio button and the main looper is settled so
 * the tab's fragment can load before the assertions.
 */
package com.velvalia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Member;
import com.velvalia.ui.R;
import com.velvalia.ui.Type2Activity;
import com.velvalia.views.XListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My profile: the manager tab's header. */
public class ManagerFramentTest extends AppTestCase {

	/**
	 * Sets the static login state directly, with no backend call: a Member is built by Gson from
	 * JSON, with the given rank and face path, and IS_LOGIN is set to true.
	 */
	private static void logInAs(int rank, String face) {
		AppContext.loginUser = new Gson().fromJson("{\"mid\":1,\"userid\":\"tester1\",\"rank\":" + rank
				+ ",\"xinyong\":\"88\",\"money\":\"120\",\"scores\":\"35\",\"face\":\"" + face + "\"}", Member.class);
		AppContext.IS_LOGIN = true;
	}

	/**
	 * Reads a TextView anywhere in the main screen's hierarchy by id.
	 */
	private static String text(Type2Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void managerTabShowsTheMembersProfile() throws Exception {
		// The avatar is a real 8 by 8 PNG written to the app's cache directory, so the header can
		// decode it from the face path.
		File face = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
		try (FileOutputStream out = new FileOutputStream(face)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		logInAs(101, face.getPath());
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.manageRadioBtn).performClick();
		settle();
		// Index 2 of the shared ViewPager is the manager tab.
		assertEquals(2, Type2Activity.mContainer.getCurrentItem());
		assertEquals("tester1", text(main, R.id.manageNameTv));
		// Rank 101 is shown as 金牌VIP, in the userJingpaiColor color checked next.
		assertEquals("金牌VIP", text(main, R.id.manageRank));
		assertEquals(main.getResources().getColor(R.color.userJingpaiColor), ((TextView) main.findViewById(R.id.manageRank)).getCurrentTextColor());
		assertEquals("88", text(main, R.id.manageXinyongTv));
		assertEquals("120", text(main, R.id.manageJinbiTv));
		assertEquals("35", text(main, R.id.manageXiaodouTv));
		ImageView avatar = main.findViewById(R.id.manageFaceImg);
		// Checks that the shown bitmap was created from the face file's path, i.e. the avatar came
		// from face rather than a default image.
		assertEquals(face.getPath(), shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromPath());
	}

	@Test
	public void rankLabelsFollowTheRank() {
		logInAs(0, "");
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		// The goods and car list tabs inside the manager page.
		RadioButton[] tabs = { main.findViewById(R.id.manageGoodsourceRtn), main.findViewById(R.id.manageCarsourceRtn) };
		// 50 is a title after the brand name
		Object[][] ranks = { { 10, "普通会员" }, { 11, "11" }, { 50, "通讯员" }, { 102, "皇冠VIP" }, { 118, "村干部" }, { 120, "村长" } };
		// Each row of ranks pairs a rank with the end of the label expected for it; rank 11
		// expects the number itself.
		for (int i = 0; i < ranks.length; i++) {
			logInAs((Integer) ranks[i][0], "");
			// For i = 0 this clicks tabs[1], for i = 1 tabs[0], and so on, so every click changes
			// the checked tab and refreshes the header with the rank just set.
			tabs[1 - i % 2].performClick(); // a list tab change refills the header
			// endsWith allows for text placed before the rank label.
			assertTrue(text(main, R.id.manageRank).endsWith((String) ranks[i][1]));
		}
	}

	/** Opens the manager tab of a new main screen and waits for its list. */
	private static XListView openManagerTab() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.manageRadioBtn).performClick();
		settle();
		// The list is looked up only after settle, once the tab's fragment has built its view.
		return main.findViewById(R.id.mysourceListView);
	}

	/** The hint of the list's header (position 0) or footer (the last position). */
	private static String hint(XListView list, int position) {
		// Header and footer rows wrap their hint TextView as child 0 of a ViewGroup.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(0)).getText().toString();
	}

	@Test
	public void theFirstResumeAfterALoginLoadsTheFirstPageOnceSoLoadMoreGetsTheNext() throws Exception {
		Member me = loggedIn("tester1");
		// i from 10 to 20 stores 11 goods sources with origins 410110 to 410120, one more than a
		// page of 10.
		for (int i = 10; i <= 20; i++)
			call("GoodsSourceManagerAction.do?method=saveGoodsSource&reid=1&typeid=1&fromwhere=4101" + i + "&moreaddress=&towhere=110101&moreaddress2="
					+ "&weight=5&volume=&validdate=0&senddate=0&mid=" + me.getMid() + "&postname=&posttel=&userip=&userid=tester1&body=goods" + i
					+ "&tariffs=1&longitude=0&latitude=0");
		// The static first-resume flag is set so this screen behaves as the first one after a
		// login.
		ManagerFrament.isFirst = true;
		XListView list = openManagerTab();
		// The first page is loaded once: 10 rows, not 20.
		assertEquals(10, rows(list));
		pullUp(list);
		// Load more then asks for the second page and adds the 11th source.
		assertEquals(11, rows(list));
	}

	@Test
	public void loadMoreWaitsForTheTabsFirstPage() throws Exception {
		Member me = loggedIn("tester1");
		// Eleven car sources, again one more than a full page.
		for (int i = 10; i <= 20; i++)
			addCarSource(me, "豫A123" + i, "410102", "110101", 1893474000L);
		XListView list = openManagerTab();
		View goodsTab = list.getRootView().findViewById(R.id.manageGoodsourceRtn), carTab = list.getRootView().findViewById(R.id.manageCarsourceRtn);
		// Switching to the car tab starts its first fetch; the pull-up that follows comes before
		// that page is in.
		carTab.performClick(); // the tab has no list yet
		pullUp(list);
		settle();
		// Only the first page of 10 is shown, so the early load more did not fetch or append a
		// second page.
		assertEquals(10, rows(list));
		goodsTab.performClick();
		settle();
		// Coming back to the car tab clears its list and fetches the first page again, and a load
		// more while that is in flight must again wait.
		carTab.performClick(); // its list is emptied while it is fetched again
		pullUp(list);
		settle();
		pullUp(list);
		// The second load more, after the first page has settled, appends the one remaining
		// source.
		assertEquals(11, rows(list));
	}

	@Test
	public void aFailedLoadMoreOrRefreshEndsItsIndicator() throws Exception {
		addCarSource(loggedIn("tester1"), "豫A12345", "410102", "110101", 1893474000L);
		XListView list = openManagerTab();
		list.getRootView().findViewById(R.id.manageCarsourceRtn).performClick();
		settle();
		// The car tab shows the member's single car source before the backend is stopped.
		assertEquals(1, rows(list));
		server.stop();
		pullUp(list);
		// After the failed load more the footer hint is back at its idle text.
		assertEquals("点击加载更多", hint(list, list.getAdapter().getCount() - 1));
		pullDown(list);
		// After the failed refresh the header hint is back at its idle text.
		assertEquals("下拉或点击刷新", hint(list, 0));
	}
}
