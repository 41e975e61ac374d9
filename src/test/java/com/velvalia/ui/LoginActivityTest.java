package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.fragment.ManagerFrament;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** J1 log in, and the login prompt of the publish buttons. */
public class LoginActivityTest extends AppTestCase {

	static void logIn(LoginActivity login, String user, String password) {
		((EditText) login.findViewById(R.id.userNameEt)).setText(user);
		((EditText) login.findViewById(R.id.userPwdEt)).setText(password);
		login.findViewById(R.id.loginBtn).performClick();
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loginTellsUnknownNameFromWrongPasswordThenShowsTheManagerTabAndIsRemembered() throws Exception {
		// a fresh process: the manager tab fills its header on its first resume while logged in
		ReflectionHelpers.setStaticField(ManagerFrament.class, "isFirst", true);
		register("tester1", "secret1", 34.75, 113.62);
		ActivityController<Type2Activity> controller = Robolectric.buildActivity(Type2Activity.class).setup();
		Type2Activity main = controller.get();
		settle();
		main.findViewById(R.id.manageRadioBtn).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Button loginBtn = login.findViewById(R.id.loginBtn);
		TextView error = login.findViewById(R.id.errorTv);
		assertFalse(loginBtn.isEnabled());

		logIn(login, "nobody1", "secret1");
		until(() -> error.getText().toString().equals("此帐号不存在"));
		logIn(login, "tester1", "secret2");
		until(() -> error.getText().toString().equals("您输入的密码是错的 "));
		assertFalse(AppContext.IS_LOGIN);
		logIn(login, "tester1", "secret1");
		until(login::isFinishing);
		assertTrue(AppContext.IS_LOGIN);
		assertEquals("tester1", AppContext.loginUser.getUserid());

		controller.pause().resume();
		settle();
		assertEquals(2, Type2Activity.mContainer.getCurrentItem());
		assertTrue(((RadioButton) main.findViewById(R.id.manageRadioBtn)).isChecked());
		assertEquals("tester1", ((TextView) main.findViewById(R.id.manageNameTv)).getText().toString());

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("tester1", ((EditText) again.findViewById(R.id.userNameEt)).getText().toString());
		assertEquals("secret1", ((EditText) again.findViewById(R.id.userPwdEt)).getText().toString());
	}

	@Test
	public void publishButtonsAskForALoginThenPublish() throws Exception {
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
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());

		LoginDialogActivity dialog = Robolectric.buildActivity(LoginDialogActivity.class, prompt).setup().get();
		dialog.findViewById(R.id.loginDialogLoginBtn).performClick();
		assertTrue(dialog.isFinishing());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(dialog).getNextStartedActivity()).setup().get();
		logIn(login, "tester1", "secret1");
		until(login::isFinishing);

		GoodsFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		assertEquals(GoodsSourcePublish.class.getName(), started(main));
		CarFragment.getIntance().getView().findViewById(R.id.sendBtn).performClick();
		assertEquals(CarSourcePublish.class.getName(), started(main));
	}
}
