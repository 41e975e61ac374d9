/*
 * Exercises login through Type2Activity's manage tab and the publish buttons' login prompt. The
 * first test registers two members, each with one goods source. It checks the unknown-name and
 * wrong-password messages, logs in as the first member and checks the manage tab and the
 * remembered name. It then logs out through settings, logs in as the second member, and checks
 * that only that member's header and goods are shown. The second test checks that both send
 * buttons open LoginDialogActivity while logged out, follows its cancel and login paths, and then
 * checks that the send buttons open the publish screens.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.mode.GoodsSource;
import com.velvalia.views.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Logging in (and again as another member after logging out), and the login prompt of the publish buttons. */
public class LoginActivityTest extends GoodsTestCase {

	/**
	 * The login button is disabled on an empty form, so both fields are filled before the click.
	 */
	static void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.userNameEt)).setText(user);
		((EditText) login.findViewById(R.id.userPwdEt)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	private static String started(Activity from) {
		// Reading the next started activity consumes it, so repeated calls see successive intents.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginTellsUnknownNameFromWrongPasswordThenAfterALogoutShowsTheNextMembersHeaderAndGoods() throws Exception {
		goods(register("tester1", "secret1", LAT, LON), "410102", LAT, LON, "一号的苹果");
		goods(register("tester2", "secret2", LAT, LON), "410102", LAT, LON, "二号的苹果");
		ActivityController<Type2Activity> controller = Robolectric.buildActivity(Type2Activity.class).setup();
		Type2Activity main = controller.get();
		settle();
		main.findViewById(R.id.manageRadioBtn).performClick();
		// The manage tab starts LoginActivity while nobody is logged in; that intent launches the
		// login screen.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Button loginBtn = login.findViewById(R.id.loginBtn);
		TextView error = login.findViewById(R.id.errorTv);
		assertFalse(loginBtn.isEnabled());

		logIn(login, "nobody1", "secret1");
		// A second tap before the reply sends another request; once both replies are in, every
		// shown dialog must be closed.
		loginBtn.performClick(); // tapped again before the reply: each request closes its own dialog
		until(() -> error.getText().toString().equals("此帐号不存在"));
		settle();
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		logIn(login, "tester1", "secret2");
		// The expected message keeps its trailing space.
		until(() -> error.getText().toString().equals("您输入的密码是错的 "));
		assertFalse(AppContext.IS_LOGIN);
		logIn(login, "tester1", "secret1");
		until(login::isFinishing);
		assertTrue(AppContext.IS_LOGIN);
		assertEquals("tester1", AppContext.loginUser.getUserid());
		// Pausing and resuming the main screen makes it show the logged-in state; page 2 of the
		// container is the manage tab.
		controller.pause().resume();
		settle();
		assertEquals(2, Type2Activity.mContainer.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.manageRadioBtn)).isChecked());
		// A new login screen refills the last user name but leaves the password empty.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("tester1", ((EditText) again.findViewById(R.id.userNameEt)).getText().toString());
		assertEquals("the password is not kept", "", ((EditText) again.findViewById(R.id.userPwdEt)).getText().toString());

		main.findViewById(R.id.settingRadioBtn).performClick();
		main.findViewById(R.id.loginOutTv).performClick();
		// Logging out asks for confirmation, accepted through the positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		main.findViewById(R.id.manageRadioBtn).performClick();
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		logIn(login, "tester2", "secret2");
		until(login::isFinishing);
		// After the second login the header and list must belong to the second member, with
		// exactly one row holding that member's goods.
		controller.pause().resume();
		settle();
		assertEquals("tester2", ((TextView) main.findViewById(R.id.manageNameTv)).getText().toString());
		XListView list = main.findViewById(R.id.mysourceListView);
		assertEquals(1, rows(list));
		assertEquals("二号的苹果", ((GoodsSource) list.getAdapter().getItem(1)).getBody());
	}

	@Test
	public void publishButtonsAskForALoginThenPublish() throws Exception {
		// The member is registered but not logged in, so both send buttons must ask for a login
		// first.
		register("tester1", "secret1", 34.75, 113.62);
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		settle();
		GoodsFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		Intent prompt = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginDialogActivity.class.getName(), prompt.getComponent().getClassName());
		CarFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		assertEquals(LoginDialogActivity.class.getName(), started(main));

		LoginDialogActivity cancelled = Robolectric.buildActivity(LoginDialogActivity.class, prompt).setup().get();
		cancelled.findViewById(R.id.loginDialogCancelBtn).performClick();
		// Cancelling closes the prompt without starting any other screen.
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());

		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, prompt).setup().get();
		dialog.findViewById(R.id.loginDialogLoginBtn).performClick();
		// The prompt's login button closes it and starts LoginActivity, which is then used to log
		// in.
		assertTrue(dialog.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
		logIn(login, "tester1", "secret1");
		until(login::isFinishing);

		// Once logged in, the same buttons open the goods and car publish screens.
		GoodsFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		assertEquals(GoodsSourcePublish.class.getName(), started(main));
		CarFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		assertEquals(CarSourcePublish.class.getName(), started(main));
	}
}
