/*
 * Drives the goods tab of the main screen against the test backend and checks what the list shows
 * after the first load, a load more, a pull-down refresh, the retry view, a failed request and a
 * recreated view. Each test first stores goods sources through the backend with publish, then
 * builds the main screen with open and waits until the list has an adapter, because the first page
 * arrives asynchronously. The fragment is reached through GoodsFragment.getIntance(), so the list
 * and retry view are looked up on that instance's current view.
 */
package com.velvalia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.GoodsSource;
import com.velvalia.mode.Member;
import com.velvalia.ui.GoodsDetailActivity;
import com.velvalia.ui.R;
import com.velvalia.ui.Type2Activity;
import com.velvalia.views.XListView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The goods tab lists published goods sources, pages, refreshes, retries and opens a row. */
public class GoodsFragmentTest extends AppTestCase {

	/**
	 * Set by open; the launched main screen, used to read started intents and string resources.
	 */
	private Type2Activity main;
	/**
	 * Set by open; the goods list of the fragment instance shown by main.
	 */
	private XListView list;

	/** Publishes goods sources from n different origins (one a day per origin), bodies "货1".."货n". */
	private void publish(Member m, int first, int n) throws Exception {
		// Each index i becomes a distinct origin code 410100 + i and a body "货" + i. For example,
		// first = 1 and n = 2 post origins 410101 and 410102 with bodies 货1 and 货2. Every save
		// must answer resultcode 1, or the test fails before the screen opens.
		for (int i = first; i < first + n; i++)
			assertEquals("{\"resultcode\":1}", call("GoodsSourceManagerAction.do?method=saveGoodsSource&reid=1&typeid=12&fromwhere="
					+ (410100 + i) + "&moreaddress=&towhere=110101&moreaddress2=&weight=5&volume=&validdate=0&senddate=0&mid="
					+ m.getMid() + "&postname=&posttel=&userip=127.0.0.1&userid=" + m.getUserid() + "&body="
					+ URLEncoder.encode("货" + i, "utf-8") + "&tariffs=800&longitude=0&latitude=0"));
	}

	/**
	 * Opening builds the whole activity lifecycle, which starts the fragment's first request.
	 */
	private void open() {
		main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		list = GoodsFragment.getIntance().getView().findViewById(R.id.goodsListView);
		// Blocks until the first reply has set an adapter, so later row counts see the loaded page
		// rather than an empty list.
		until(() -> list.getAdapter() != null);
	}

	private View retryView() {
		// The retry view is found on the fragment's current view, so it is looked up again after
		// each action instead of being cached.
		return GoodsFragment.getIntance().getView().findViewById(R.id.refreshLayout);
	}

	@Test
	public void publishedGoodsAreListedNewestFirstAndARowOpensItsDetail() throws Exception {
		// Two sources are saved in order, so 货2 is the newer one.
		publish(register("seller1", "secret1", 0, 0), 1, 2);
		open();
		// The tab lists newest first: row 0 holds 货2 even though it was saved second.
		assertEquals(2, rows(list));
		assertEquals("中原区5吨苹果发往东城区", text(list, 0, R.id.goodTitleTv));
		assertEquals("货2", text(list, 0, R.id.goodsBodyTv));
		assertEquals("刚刚", text(list, 0, R.id.goodsTimeTv));
		assertEquals("张三", text(list, 0, R.id.goodsSendPhoneTv));

		// Adapter position 0 is the list header, so position 2 is the second data row, 货1.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's GoodsSource is handed to the detail screen as the serializable extra
		// "selectGoodsSource".
		assertEquals("货1", ((GoodsSource) detail.getSerializableExtra("selectGoodsSource")).getBody());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilAnEmptyPageSaysNoMore() throws Exception {
		// Twelve sources give one full page of 10 and a second page of 2.
		publish(register("seller1", "secret1", 0, 0), 1, 12);
		open();
		assertEquals(10, rows(list));
		pullUp(list);
		assertEquals(12, rows(list));
		// Row 11 is the last of 12 and, with newest first, the oldest body 货1.
		assertEquals("货1", text(list, 11, R.id.goodsBodyTv));
		// A third page is empty, so the count stays at 12 and a noMore toast is shown instead.
		pullUp(list);
		assertEquals(12, rows(list));
		assertEquals(main.getString(R.string.noMore), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pullDownReloadsTheFirstPageAndSaysWhetherItFoundAny() throws Exception {
		Member m = register("seller1", "secret1", 0, 0);
		open();
		// With nothing published, the refresh finds no rows and reports refreshRequestError.
		pullDown(list);
		assertEquals(main.getString(R.string.refreshRequestError), ShadowToast.getTextOfLatestToast());
		publish(m, 1, 1);
		// After one source is saved, the same pull-down reports refreshSuccess and replaces the
		// list with that one row.
		pullDown(list);
		assertEquals(main.getString(R.string.refreshSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(list));
		assertEquals("货1", text(list, 0, R.id.goodsBodyTv));
	}

	@Test
	public void anEmptyFirstLoadShowsTheRetryViewWhoseRetryReloads() throws Exception {
		Member m = register("seller1", "secret1", 0, 0);
		open();
		// An empty first load shows the retry view instead of an empty list.
		assertEquals(View.VISIBLE, retryView().getVisibility());
		retryView().findViewById(R.id.refreshTv).performClick();
		// The retry request is asynchronous, so the test waits for its toast before checking the
		// text.
		until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("没有数据, 请重试", ShadowToast.getTextOfLatestToast());
		// An empty retry leaves the retry view up.
		assertEquals(View.VISIBLE, retryView().getVisibility());

		publish(m, 1, 1);
		retryView().findViewById(R.id.refreshTv).performClick();
		// Once data exists, a retry fills the list and hides the retry view.
		until(() -> rows(list) == 1);
		assertEquals(View.GONE, retryView().getVisibility());
	}

	@Test
	public void aFailedFirstLoadSaysSoAndShowsTheRetryView() throws Exception {
		publish(register("seller1", "secret1", 0, 0), 1, 1);
		// Nothing listens on port 1, so the first load fails with a connection error rather than
		// an empty reply.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		open();
		assertEquals(main.getString(R.string.requestError), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, retryView().getVisibility());

		// Points the app back at the running backend before retrying, so the retry can succeed.
		AppContext.hostUrl = server.url();
		retryView().findViewById(R.id.refreshTv).performClick();
		until(() -> rows(list) == 1);
	}

	@Test
	public void aFailedPullUpOrPullDownEndsItsIndicator() throws Exception {
		publish(register("seller1", "secret1", 0, 0), 1, 12);
		open();
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last position and the header is position 0; both hint
		// TextViews are captured before the failures so their text can be read afterwards.
		TextView footer = (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
		TextView header = (TextView) ((ViewGroup) a.getView(0, null, list)).getChildAt(0);
		// Stopping the backend makes both the following load more and refresh fail.
		server.stop();
		pullUp(list);
		// After the failed load more, the footer is back at its idle hint.
		assertEquals("点击加载更多", footer.getText().toString());
		pullDown(list);
		// After the failed refresh, the header is back at its idle hint.
		assertEquals("下拉或点击刷新", header.getText().toString());
	}

	@Test
	public void aRecreatedViewShowsTheRowsHeld() throws Exception {
		publish(register("seller1", "secret1", 0, 0), 1, 2);
		open();
		GoodsFragment f = GoodsFragment.getIntance();
		FragmentManager fm = main.getSupportFragmentManager();
		// Detaching and reattaching the same fragment destroys and recreates its view while the
		// instance, and so the rows it holds, survives.
		fm.beginTransaction().detach(f).commit();
		fm.executePendingTransactions();
		fm.beginTransaction().attach(f).commit();
		fm.executePendingTransactions();
		// The new view has a new list, so it is looked up again instead of reusing list.
		XListView again = f.getView().findViewById(R.id.goodsListView);
		assertEquals(2, rows(again));
	}
}
