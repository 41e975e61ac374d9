package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.views.XListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Browsing shops and applying for a shop card, on the shop list started by intent. */
public class Type1ActivityTest extends AppTestCase {

	private Type1Activity shops;
	private XListView list;

	private void open() {
		shops = Robolectric.buildActivity(Type1Activity.class).setup().get();
		list = shops.findViewById(R.id.shopListview);
		// A count above 2 means at least one shop row beyond the header and footer.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	private View row(int i) {
		// Position 0 is the header, so shop i is at adapter position i + 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private String name(int i) {
		return ((TextView) row(i).findViewById(R.id.shopNameTv)).getText().toString();
	}

	/** The b_U_sate the server now gives shop bId for the token, as a ShowBinfor asks it. */
	private String state(String token, int bId) {
		// Checked exceptions are turned into unchecked ones, so state needs no throws clause and
		// can be called inside the until lambdas.
		try {
			String rq = "{\"method\":\"ShowBinfor\",\"pageNum\":\"0\",\"frist\":\"20\",\"userToken\":\"" + token + "\"}";
			// Reads entry bId - 1 of the first page of 20, so this relies on shop ids starting at
			// 1 and being listed in id order.
			return new JSONObject(call("apps_android.php?url=&url=" + URLEncoder.encode(rq, "utf-8")))
					.getJSONArray("showtable").getJSONObject(bId - 1).getString("b_U_sate");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void listsShopsNarrowsToATypedKeywordAndOpensADetail() {
		open();
		assertEquals(2, rows(list));
		assertEquals("绿源农资", name(0));
		assertEquals("鲜果汇", name(1));
		assertEquals("充值详情: 充100送10", ((TextView) row(0).findViewById(R.id.cardDetailTv)).getText().toString());
		// Logged out, no row offers the apply button.
		assertEquals("logged out: no apply button", View.GONE, row(0).findViewById(R.id.shengqingImg).getVisibility());

		EditText keywords = shops.findViewById(R.id.keywordsEt);
		keywords.setText("鲜果");
		keywords.requestFocus();
		// Focus is set in the shadow too, so the Enter key event is handled by the keyword field.
		shadowOf(shops).setCurrentFocus(keywords);
		keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		until(() -> rows(list) == 1);
		assertEquals("鲜果汇", name(0));

		list.performItemClick(row(0), 1, 1);
		assertEquals(ShopDetailActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLoggedInMembersCardApplicationIsGrantedAndARefreshThenShowsTheBalance() throws Exception {
		// The member logs in through the real login screen, so USER_TOKEN comes from the backend
		// and not from a test helper.
		register("shopper", "secret1", 34.75, 113.62);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivityTest.logIn(login, "shopper", "secret1");
		until(() -> AppContext.USER_TOKEN != null);
		// System.out is captured only while the list loads, and restored in finally, so a failed
		// load cannot leave output redirected.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			open();
		} finally {
			System.setOut(out);
		}
		assertFalse("the member's key is not printed", printed.toString().contains(AppContext.USER_TOKEN));
		View apply = row(0).findViewById(R.id.shengqingImg);
		assertEquals(View.VISIBLE, apply.getVisibility());
		// Before applying, a row shows the apply button and hides the balance.
		assertEquals(View.GONE, row(0).findViewById(R.id.cardyuTv).getVisibility());

		apply.performClick();
		until(() -> state(AppContext.USER_TOKEN, 1).equals("1"));
		// The application is recorded for this member's token only; any other token still reads
		// state 0 for the same shop.
		assertEquals("a token that is no member's key has no card", "0", state("token-other", 1));
		until(() -> !ShadowDialog.getLatestDialog().isShowing());

		// Clicking the header view stands in for a pull-down refresh.
		list.getAdapter().getView(0, null, list).performClick(); // the header: pull down
		until(() -> row(0).findViewById(R.id.shengqingImg).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.cardyuTv).getVisibility());
		// The granted card's balance starts at 0.00, and shop 2, which was not applied for, still
		// offers the apply button.
		assertEquals("0.00", ((TextView) row(0).findViewById(R.id.cardyuTv)).getText().toString());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.shengqingImg).getVisibility());
	}

	/** Restarts the backend with 45 shops: 果园0..38 (even) and 农资1..39 (odd) alternate, then 果园40..44. */
	private void manyShops() throws Exception {
		// Copies the first seed shop 45 times, and only the id and the name change between copies.
		JsonObject seed = JsonParser.parseReader(new InputStreamReader(StandInServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonObject shop = seed.getAsJsonArray("shops").get(0).getAsJsonObject();
		JsonArray shops = new JsonArray();
		for (int i = 0; i < 45; i++) {
			JsonObject s = shop.deepCopy();
			s.addProperty("b_id", i + 1);
			// Even indexes below 40 and all of 40 to 44 are 果园, which gives 20 + 5 = 25 shops; the
			// 20 odd indexes below 40 are 农资.
			s.addProperty("b_jname", (i % 2 == 0 || i >= 40 ? "果园" : "农资") + i);
			shops.add(s);
		}
		seed.add("shops", shops);
		Path file = Files.createTempFile("seed", ".json");
		file.toFile().deleteOnExit();
		Files.writeString(file, seed.toString());
		server.stop();
		// The server field is reassigned, so later stops in this test reach the restarted backend
		// at the same configured port.
		server = StandInServer.start(Integer.getInteger("stub.server.port", StandInServer.DEFAULT_PORT), file.toString());
	}

	private void allNamed(String keyword, int count) {
		assertEquals(count, rows(list));
		for (int i = 0; i < count; i++)
			assertTrue(name(i), name(i).contains(keyword));
	}

	@Test
	public void aKeywordSearchAfterLoadMoreStartsAtItsFirstPageAndPagingAndRefreshKeepIt() throws Exception {
		manyShops();
		open();
		pullUp(list);
		// Two pages of 20 make 40 rows, out of the 45 shops.
		assertEquals(40, rows(list));

		EditText keywords = shops.findViewById(R.id.keywordsEt);
		keywords.setText("果");
		keywords.requestFocus();
		shadowOf(shops).setCurrentFocus(keywords);
		// Counting the shown dialogs checks that a key down and a key up on Enter start only one
		// search.
		int dialogs = ShadowDialog.getShownDialogs().size();
		keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		keywords.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		settle();
		assertEquals("one search for one Enter", dialogs + 1, ShadowDialog.getShownDialogs().size());
		// The search starts from the keyword's first page, with 20 of the 25 果园 shops, instead of
		// continuing at the page where load-more stopped.
		allNamed("果", 20);

		// A refresh keeps the keyword and shows the first 20 果园 again; load-more then adds the
		// last 5, which gives 25.
		pullDown(list);
		allNamed("果", 20);
		pullUp(list);
		allNamed("果", 25);
	}

	@Test
	public void loadMoreAfterTheLastPageKeepsTheRowsAndSaysNoMore() {
		open();
		((ViewGroup) list.getAdapter().getView(rows(list) + 1, null, list)).getChildAt(0).performClick(); // the footer: pull up
		until(() -> shops.getString(R.string.noMore).equals(ShadowToast.getTextOfLatestToast()));
		// The seed holds only two shops, so loading more adds nothing, and the rows stay as they
		// were.
		assertEquals(2, rows(list));
		assertEquals("绿源农资", name(0));
	}

	@Test
	public void failedRequestsSayRequestError() throws Exception {
		loggedIn("shopper");
		open();
		// The server is stopped after the list has loaded, so only the apply request fails; its
		// progress dialog must be dismissed as well.
		server.stop();
		row(0).findViewById(R.id.shengqingImg).performClick();
		until(() -> shops.getString(R.string.requestError).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The toast record is cleared, so the wait below sees only the new screen's failure.
		ShadowToast.reset();
		Type1Activity again = Robolectric.buildActivity(Type1Activity.class).setup().get();
		until(() -> again.getString(R.string.requestError).equals(ShadowToast.getTextOfLatestToast()));
		// A count of 2 means only the header and footer are shown, with no shop rows.
		assertEquals(2, ((XListView) again.findViewById(R.id.shopListview)).getAdapter().getCount());
	}
}
