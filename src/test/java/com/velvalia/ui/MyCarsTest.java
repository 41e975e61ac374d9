package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.mode.CarSource;
import com.velvalia.mode.Cars;
import com.velvalia.mode.Member;
import com.velvalia.views.XListView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My car sources and my vehicles in the 我的 tab, and where their rows lead. */
public class MyCarsTest extends AppTestCase {

	private Type2Activity main;
	private XListView list;

	/**
	 * Settles after each click, so the manage page has loaded before the sub-tab is chosen and the
	 * chosen list has loaded before the test reads it.
	 */
	private void openTab(int radio) {
		main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.manageRadioBtn).performClick();
		list = main.findViewById(R.id.mysourceListView);
		settle();
		main.findViewById(radio).performClick();
		settle();
	}

	private int rows() {
		// Returns -1 while no adapter is set, so until keeps waiting instead of failing on null.
		// Otherwise the count minus the header and footer is the number of data rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
	}

	private View row(int i) {
		// Adapter position 0 is the header, so data row i is at position i + 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private Intent next(Class<?> screen) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void myCarSourcesShowTheirStatusAndOpenTheirDetailAndEditor() throws Exception {
		Member me = loggedIn("driver1");
		addCarSource(me, "豫A12345", "410102", "110101", 1893474000L);
		// A second driver's car source is seeded too; rows() == 1 then shows that the tab lists
		// only the logged-in member's own sources.
		addCarSource(register("driver2", "secret1", 0, 0), "京B54321", "110101", "410102", 1893474000L);
		openTab(R.id.manageCarsourceRtn);
		until(() -> rows() == 1);
		View row = row(0);
		// The title is built from the county names of the from and to areas, 410102 and 110101.
		assertEquals("中原区发往东城区", text(row, R.id.goodTitleTv));
		assertEquals("未审核", text(row, R.id.checkTv));
		row.findViewById(R.id.updateTv).performClick();
		assertEquals("豫A12345", ((CarSource) next(CarSourceUpdateActivity.class).getSerializableExtra("selectCarSource")).getCarno());
		// Position 1 is the first data row; the view argument may be null because only the started
		// intent is checked.
		list.performItemClick(null, 1, 1);
		assertEquals("豫A12345", ((CarSource) next(CarDetailActivity.class).getSerializableExtra("selectCarSource")).getCarno());
	}

	@Test
	public void myVehiclesShowLoadAndLengthAndOpenTheirDetailAndEditor() throws Exception {
		addCarSource(loggedIn("driver1"), "豫A12345", "410102", "110101", 1893474000L);
		openTab(R.id.manageCarRtn);
		until(() -> rows() == 1);
		View row = row(0);
		assertEquals("豫A12345", text(row, R.id.carNoTv));
		// Load and length share one label, separated by six spaces.
		assertEquals("载重10吨      车长6.8-9.6米", text(row, R.id.carDetailTv));
		row.findViewById(R.id.updateTv).performClick();
		assertEquals("豫A12345", ((Cars) next(MyCarUpdateActivity.class).getSerializableExtra("selectMyCar")).getCarno());
		list.performItemClick(null, 1, 1);
		assertEquals("豫A12345", ((Cars) next(MyCarDetailActivity.class).getSerializableExtra("selectMyCar")).getCarno());
	}

	@Test
	public void afterSwitchingTabsLoadMoreAsksForTheNextPage() throws Exception {
		Member me = loggedIn("driver1");
		// A goods source is saved first, so the manage tab has goods rows before the switch to car
		// sources.
		call("GoodsSourceManagerAction.do?method=saveGoodsSource&reid=1&typeid=1&fromwhere=410102&moreaddress=&towhere=110101"
				+ "&moreaddress2=&weight=5&volume=&validdate=0&senddate=0&mid=" + me.getMid() + "&postname=&posttel=&userip=&userid=driver1"
				+ "&body=" + URLEncoder.encode("苹果", "utf-8") + "&tariffs=1&longitude=0&latitude=0");
		// Adds eleven car sources, 豫A12310 through 豫A12320, one more than the ten the first page
		// shows.
		for (int i = 10; i <= 20; i++)
			addCarSource(me, "豫A123" + i, "410102", "110101", 1893474000L);
		openTab(R.id.manageCarsourceRtn);
		// Checking that item 1 is a CarSource waits until the adapter holds car sources, and not
		// rows from the list shown before the switch.
		until(() -> rows() == 10 && list.getAdapter().getItem(1) instanceof CarSource);
		ListAdapter a = list.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0).performClick();
		until(() -> rows() == 11);
		// Item 11 is the eleventh data row, which arrived with page two; the first plate added
		// comes last, so the rows are listed newest first.
		assertEquals("豫A12310", ((CarSource) list.getAdapter().getItem(11)).getCarno());
	}
}
