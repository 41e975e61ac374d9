/*
 * Drives the main tab screen under Robolectric through its radio-button tabs and the back key. The
 * page index is read from the static pager Type2Activity.mContainer. Each test builds a fresh
 * activity and calls settle() before touching views, so setup work has finished before anything is
 * asserted.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.velvalia.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Exiting and switching tabs on the main screen. */
public class Type2ActivityTest extends AppTestCase {

	@Test
	public void tabsMoveThePagerAndColourTheSelectedTab() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		RadioButton goods = main.findViewById(R.id.goodsRadioBtn);
		RadioButton car = main.findViewById(R.id.carRadioBtn);
		RadioButton setting = main.findViewById(R.id.settingRadioBtn);
		// Colours are compared with the resource value, so the checks follow any change to
		// tabSelectFontColor rather than a fixed number.
		int selected = main.getResources().getColor(R.color.tabSelectFontColor);
		assertEquals(0, Type2Activity.mContainer.getCurrentItem());
		assertEquals(selected, goods.getCurrentTextColor());

		car.performClick();
		assertEquals(1, Type2Activity.mContainer.getCurrentItem());
		assertEquals(selected, car.getCurrentTextColor());
		// Leaving a tab resets its text to tabFontColorWhite, so only the checked tab carries the
		// selected colour.
		assertEquals(main.getResources().getColor(R.color.tabFontColorWhite), goods.getCurrentTextColor());
		assertTrue(car.isChecked() && !goods.isChecked());

		setting.performClick();
		// The settings tab selects page 3, not 2, so tab order and page index differ.
		assertEquals(3, Type2Activity.mContainer.getCurrentItem());
		assertEquals(selected, setting.getCurrentTextColor());
	}

	@Test
	public void managerTabAsksForALoginWhenLoggedOut() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		RadioButton manage = main.findViewById(R.id.manageRadioBtn);
		manage.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Without a login the manager tab only starts LoginActivity: the pager stays on page 0 and
		// the tab is left unchecked.
		assertEquals(0, Type2Activity.mContainer.getCurrentItem());
		assertFalse(manage.isChecked());
	}

	@Test
	public void backOpensTheExitDialogWhoseExitEndsTheActivities() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出应用？", shadowOf(dialog).getMessage().toString());
		// Opening the dialog alone must not finish the activity; the positive button does, once
		// settle() lets its work run.
		assertFalse(main.isFinishing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
	}
}
