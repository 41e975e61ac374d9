/*
 * Robolectric tests of my goods sources, first through the 我的 tab of Type2Activity and then
 * through GoodsSourceItemAdapter on its own. The first test seeds goods for two members and checks
 * that the tab lists only the logged-in member's, newest first, each with a review status and an
 * edit link that opens the editor. The second test builds adapter rows directly to cover each
 * review state, and checks that the edit link hides when the adapter is not showing my own rows.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.velvalia.adapter.GoodsSourceItemAdapter;
import com.velvalia.mode.GoodsSource;
import com.velvalia.mode.Member;
import com.velvalia.views.XListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My goods sources in the 我的 tab. */
public class MyGoodsTest extends GoodsTestCase {

	@Test
	public void myTabListsOnlyMySourcesWithTheirStatusAndAnEditLink() throws Exception {
		Member me = loggedIn("seller1");
		goods(me, "410102", LAT, LON, "我的苹果");
		// A second seller's goods are seeded between mine, so the count of two proves that other
		// members' rows are left out.
		goods(register("seller2", "secret1", 0, 0), "410302", LAT, LON, "别人的货");
		goods(me, "410302", LAT, LON, "我的第二批");
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.manageRadioBtn).performClick();
		// Page 2 of the shared static pager is the manage page.
		assertEquals(2, Type2Activity.mContainer.getCurrentItem());
		XListView list = main.findViewById(R.id.mysourceListView);
		// The adapter count includes a header and a footer, so two data rows means a count of
		// four.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() - 2 == 2);

		// Position 1 is the first data row, and it holds the later of my two sources.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("我的第二批", text(row, R.id.goodsBodyTv));
		assertEquals("未审核", text(row, R.id.checkTv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.updateTv).getVisibility());
		row.findViewById(R.id.updateTv).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsSourceUpdateActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("我的第二批", ((GoodsSource) edit.getSerializableExtra("selectGoodsSource")).getBody());

		// Position 2 is the second data row, which holds my earlier source, 我的苹果.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("我的苹果", ((GoodsSource) detail.getSerializableExtra("selectGoodsSource")).getBody());
	}

	@Test
	public void reviewStatusIsShownOnMyRowsOnlyAsUncheckedOrReturned() throws Exception {
		Context any = RuntimeEnvironment.getApplication();
		List<GoodsSource> rows = new ArrayList<GoodsSource>();
		// Covers three review states: 0 shows 未审核, -1 shows 退回, and 1 shows nothing.
		for (int ischeck : new int[] { 0, -1, 1 }) {
			rows.add(new GoodsSource());
			rows.get(rows.size() - 1).setIscheck(ischeck);
		}
		// The third argument true makes the adapter treat the rows as mine, which shows the status
		// and the edit link; false hides the edit link.
		GoodsSourceItemAdapter mine = new GoodsSourceItemAdapter(any, rows, true);
		assertEquals("未审核", text(mine.getView(0, null, null), R.id.checkTv));
		assertEquals("退回", text(mine.getView(1, null, null), R.id.checkTv));
		assertEquals("", text(mine.getView(2, null, null), R.id.checkTv));
		View others = new GoodsSourceItemAdapter(any, rows, false).getView(0, null, null);
		assertEquals(View.GONE, others.findViewById(R.id.updateTv).getVisibility());
	}
}
