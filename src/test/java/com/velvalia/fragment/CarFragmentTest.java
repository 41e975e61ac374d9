/*
 * Drives the car tab of Type2Activity against a fresh backend: each test seeds data by calling the
 * backend directly, builds the activity and waits for the tab's list to get an adapter before
 * reading rows. The tests cover newest-first order, paging with a final empty page, the empty and
 * the failing first load, indicators ending after failed requests, and a searched list kept across
 * a fragment detach and attach and an activity recreate.
 */
package com.velvalia.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.CarSource;
import com.velvalia.mode.Member;
import com.velvalia.ui.CarDetailActivity;
import com.velvalia.ui.R;
import com.velvalia.ui.Type2Activity;
import com.velvalia.views.XListView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The car tab lists published car sources, pages, refreshes, retries and opens a row. */
public class CarFragmentTest extends AppTestCase {

	private Type2Activity main;
	private XListView list;

	/** Publishes n car sources 中原区 → 东城区 with bodies "车1".."车n", as the publish wizard's step 2 sends them. */
	private void publish(Member m, int first, int n) throws Exception {
		// Each call must answer exactly {"resultcode":1}; fromdate is the current time in epoch
		// seconds, which is why row 0 of the first test shows 刚刚.
		for (int i = first; i < first + n; i++)
			assertEquals("{\"resultcode\":1}", call("CarSourceManagerAction.do?method=saveCarSource&mid=" + m.getMid()
					+ "&carid=1&carno=" + URLEncoder.encode("豫A12345", "utf-8") + "&iscold=0&postname=&posttel=&usertype=1"
					+ "&linetype=1&fromwhere=410102&towhere=110101&pass=&fromdate=" + System.currentTimeMillis() / 1000
					+ "&body=" + URLEncoder.encode("车" + i, "utf-8") + "&carpic=&longitude=0&latitude=0"));
	}

	private void open() {
		main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		list = CarFragment.getIntance().getView().findViewById(R.id.carListView);
		// Until the fragment sets an adapter, getAdapter is null and rows() or text() would throw.
		until(() -> list.getAdapter() != null);
	}

	private View retryView() {
		return CarFragment.getIntance().getView().findViewById(R.id.refreshLayout);
	}

	@Test
	public void publishedCarSourcesAreListedNewestFirstAndARowOpensItsDetail() throws Exception {
		publish(register("driver1", "secret1", 0, 0), 1, 2);
		open();
		// Newest first, so row 0 holds the later 车2; 张三 is the realName that register sends.
		assertEquals(2, rows(list));
		assertEquals("中原区发往东城区", text(list, 0, R.id.goodTitleTv));
		assertEquals("车2", text(list, 0, R.id.goodsBodyTv));
		assertEquals("刚刚", text(list, 0, R.id.goodsTimeTv));
		assertEquals("张三", text(list, 0, R.id.goodsSendPhoneTv));

		// Position 2 counts the header row, so it is the second data row, 车1; a null view is
		// passed.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("车1", ((CarSource) detail.getSerializableExtra("selectCarSource")).getBody());
	}

	@Test
	public void loadMoreAppendsTheNextPageUntilAnEmptyPageSaysNoMore() throws Exception {
		publish(register("driver1", "secret1", 0, 0), 1, 12);
		open();
		// Twelve published with pages of ten: the first load shows ten, one pull-up adds the
		// remaining two and puts the oldest, 车1, at row 11.
		assertEquals(10, rows(list));
		pullUp(list);
		assertEquals(12, rows(list));
		assertEquals("车1", text(list, 11, R.id.goodsBodyTv));
		// The third page is empty, so the count stays twelve and the noMore toast is the latest.
		pullUp(list);
		assertEquals(12, rows(list));
		assertEquals(main.getString(R.string.noMore), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyFirstLoadShowsTheRetryViewAndRefreshSaysWhyItFoundNothing() throws Exception {
		Member m = register("driver1", "secret1", 0, 0);
		open();
		// Nothing is published yet, so the first load finds no rows and the retry view shows.
		assertEquals(View.VISIBLE, retryView().getVisibility());
		pullDown(list);
		assertEquals("没有数据,请重试", ShadowToast.getTextOfLatestToast());
		// Port 1 on localhost refuses connections, turning the next refresh into a failure with
		// its own toast.
		AppContext.hostUrl = "http://127.0.0.1:1/";
		pullDown(list);
		assertEquals("刷新失败,请重试", ShadowToast.getTextOfLatestToast());

		// With the real backend back and one source published, the retry button's load finds a row
		// and hides the retry view.
		AppContext.hostUrl = server.url();
		publish(m, 1, 1);
		retryView().findViewById(R.id.refreshTv).performClick();
		until(() -> rows(list) == 1);
		assertEquals(View.GONE, retryView().getVisibility());
	}

	@Test
	public void aFailedFirstLoadSaysSoAndShowsTheRetryView() throws Exception {
		AppContext.hostUrl = "http://127.0.0.1:1/";
		open();
		assertEquals(main.getString(R.string.requestError), ShadowToast.getTextOfLatestToast());
		// Two toasts are expected because building Type2Activity also loads the goods tab, which
		// fails against the same dead host.
		assertEquals("the goods tab and this one", 2, ShadowToast.shownToastCount());
		assertEquals(View.VISIBLE, retryView().getVisibility());
	}

	/** The hint of the list's header (row 0) or footer (the last row). */
	private String hint(int row) {
		// Header and footer are LinearLayouts whose first child is the hint TextView, as XListView
		// builds them.
		return ((TextView) ((ViewGroup) list.getAdapter().getView(row, null, list)).getChildAt(0)).getText().toString();
	}

	@Test
	public void aFailedRefreshOrLoadMoreEndsItsIndicator() throws Exception {
		publish(register("driver1", "secret1", 0, 0), 1, 12);
		open();
		// Stopping the server after the first page makes both later requests fail; each indicator
		// must still return to its idle hint.
		server.stop();
		pullUp(list);
		assertEquals(main.getString(R.string.requestError), ShadowToast.getTextOfLatestToast());
		assertEquals("点击加载更多", hint(list.getAdapter().getCount() - 1));
		pullDown(list);
		assertEquals("刷新失败,请重试", ShadowToast.getTextOfLatestToast());
		assertEquals("下拉或点击刷新", hint(0));
	}

	@Test
	public void aSearchedListIsShownAgainWhenTheViewOrTheScreenIsRebuilt() throws Exception {
		Member m = register("driver1", "secret1", 0, 0);
		addCarSource(m, "豫A12345", "410102", "110101", 1893474000L);
		addCarSource(m, "京B54321", "110101", "410102", 1893474000L);
		ActivityController<Type2Activity> controller = Robolectric.buildActivity(Type2Activity.class).setup();
		main = controller.get();
		CarFragment tab = CarFragment.getIntance();
		// The click starts an activity whose result is faked as cityfrom 410100 with an empty
		// cityto, so only the source starting at 410102 should remain.
		tab.getView().findViewById(R.id.btn_gongqiu_type_back).performClick();
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("cityfrom", "410100").putExtra("cityto", ""));
		list = tab.getView().findViewById(R.id.carListView);
		until(() -> list.getAdapter() != null && rows(list) == 1);

		// Detaching and reattaching destroys and rebuilds the tab's view, so the list is looked up
		// again and must show the searched row with no new wait.
		main.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		list = tab.getView().findViewById(R.id.carListView);
		assertEquals(1, rows(list));

		// recreate builds a new activity; once settle lets its requests answer, the list must
		// still hold only 豫A12345's source, not both.
		controller.recreate();
		list = CarFragment.getIntance().getView().findViewById(R.id.carListView);
		until(() -> list.getAdapter() != null);
		settle();
		assertEquals(1, rows(list));
		assertEquals("豫A12345 空车", text(list, 0, R.id.goodsBodyTv));
	}
}
