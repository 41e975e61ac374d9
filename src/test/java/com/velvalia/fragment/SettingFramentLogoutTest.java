/*
 * Logs in, opens the settings tab and asks to log out, first cancelling the confirmation dialog
 * and then accepting it. Accepting clears the static login state, shows a toast, and switches the
 * main screen back to the goods tab, after which the manager tab starts the login screen instead
 * of opening.
 */
package com.velvalia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.ui.LoginActivity;
import com.velvalia.ui.R;
import com.velvalia.ui.Type2Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging out from the settings tab. */
public class SettingFramentLogoutTest extends AppTestCase {

	@Test
	public void logoutShowsTheGoodsTabAndTheManagerTabAsksForALoginAgain() throws Exception {
		loggedIn("tester1");
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		main.findViewById(R.id.settingRadioBtn).performClick();
		main.findViewById(R.id.loginOutTv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出登录?", shadowOf(dialog).getTitle().toString());
		// The negative button dismisses the dialog and leaves the member logged in.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(AppContext.IS_LOGIN);

		main.findViewById(R.id.loginOutTv).performClick();
		// The positive button of a newly shown dialog performs the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
		assertFalse(AppContext.IS_LOGIN);
		assertNull(AppContext.loginUser);
		// Logging out moves the shared ViewPager back to index 0, the goods tab.
		assertEquals(0, Type2Activity.mContainer.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.goodsRadioBtn)).isChecked());

		main.findViewById(R.id.manageRadioBtn).performClick();
		// Without a login, the manager tab starts LoginActivity and the pager stays on the goods
		// tab.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, Type2Activity.mContainer.getCurrentItem());
	}
}
