/*
 * Robolectric tests of RegisterActivity, reached from LoginActivity or built directly with
 * AppContext.currentLocationCode set, so the province, city and county spinners preselect that
 * area. Typing into a field runs that field's check at once. The failed rule is shown both next to
 * the field and on a shared error line, and the register button is enabled only while every field
 * passes. Registering needs the agreement box ticked; on success it logs the member in, sets the
 * member's token, confirms in a dialog, and returns RESULT_OK to the login screen. Name and phone
 * are also checked against the backend, and a taken name is refused.
 */
package com.velvalia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.utils.MD5;

import java.net.URLEncoder;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering, the agreement page, and the register form's checks. */
public class RegisterActivityTest extends AppTestCase {

	/**
	 * currentLocationCode is static, so it is cleared after each test so it does not leak into
	 * later tests.
	 */
	@After
	public void forgetLocation() {
		AppContext.currentLocationCode = null;
	}

	private RegisterActivity open() {
		// Set before the activity is built, so the spinners preselect the county for 410102.
		AppContext.currentLocationCode = "410102";
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// the province, city and county are pre-selected after short delays
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return reg;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Every setText runs the field's live check, so the last field typed decides what the shared
	 * error line shows.
	 */
	private static void fill(RegisterActivity reg, String user, String password, String phone) {
		type(reg, R.id.userNameEt, user);
		type(reg, R.id.userPwdEt, password);
		type(reg, R.id.register_product_et, "新鲜苹果");
		type(reg, R.id.register_phone_et, phone);
		type(reg, R.id.register_realName_et, "张三");
	}

	@Test
	public void registeringLogsTheNewMemberInAndClosesTheLoginScreen() throws Exception {
		AppContext.currentLocationCode = "410102";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.noUserTv).performClick();
		ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
		// The login screen starts registration for a result with request code 3, and it acts on
		// that result once it is delivered back.
		assertEquals(3, toRegister.requestCode);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("河南省", ((Spinner) reg.findViewById(R.id.registerShengSp)).getSelectedItem().toString());
		assertEquals("郑州市", ((Spinner) reg.findViewById(R.id.registerShiSp)).getSelectedItem().toString());
		assertEquals("中原区", ((Spinner) reg.findViewById(R.id.registerXianSp)).getSelectedItem().toString());

		fill(reg, "tester1", "abc12", "13800138000");
		// A five-character password breaks the six-character minimum, so the button stays
		// disabled.
		assertEquals("密码长度不少于6位", text(reg, R.id.userPwdTipTv));
		assertEquals("密码长度不少于6位", text(reg, R.id.errorTv));
		assertFalse(reg.findViewById(R.id.registerBtn).isEnabled());
		// A password with a space and an ampersand passes the checks, and the later login shows
		// that it is sent the same way as at registration.
		fill(reg, "tester1", "ab c&12", "13800138000");
		// The name and phone marks depend on backend lookups, so the test waits for them.
		until(() -> shown(reg, R.id.userNameTipImg) && shown(reg, R.id.register_phoneTipImg));
		assertTrue(shown(reg, R.id.userPwdTipImg));
		assertEquals("", text(reg, R.id.errorTv));

		reg.findViewById(R.id.registerBtn).performClick();
		// Without the agreement ticked, the button only toasts a reminder, and no request is sent.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请浏览并勾选"));
		((CheckBox) reg.findViewById(R.id.xieyiCheck)).setChecked(true);
		reg.findViewById(R.id.registerBtn).performClick();
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(AppContext.IS_LOGIN);
		assertEquals("tester1", AppContext.loginUser.getUserid());
		until(() -> AppContext.USER_TOKEN != null); // the member's key, as a login asks it
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(reg.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		// Delivering RESULT_OK for request code 3 to the login screen makes it finish too.
		shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		// the server holds the member in the chosen county
		JSONObject held = new JSONObject(call("MemberAction.do?method=userLoad&userName=tester1&pwd="
				+ MD5.GetMD5Code(URLEncoder.encode("ab c&12", "utf-8")) + "&loginip=127.0.0.1"));
		assertEquals("410102", held.getJSONObject("resultContent").getString("city"));
		// saved locally: the next login form has the name but not the password, which is sent as register sent it
		AppContext.IS_LOGIN = false;
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("tester1", text(next, R.id.userNameEt));
		assertEquals("", text(next, R.id.userPwdEt));
		type(next, R.id.userPwdEt, "ab c&12");
		next.findViewById(R.id.loginBtn).performClick();
		until(next::isFinishing);
		assertTrue(AppContext.IS_LOGIN);
	}

	@Test
	public void liveChecksAndTheFormCheckNameEachBrokenRule() {
		RegisterActivity reg = open();
		// Chinese names must be 2 to 7 characters and English names 4 to 15, and an empty name
		// asks for one; each pair gives the input and the message expected for it.
		String[][] names = { { "张", "中文用户名长度不少于2位" }, { "张三四五六七八九", "中文用户名长度不多于7位" },
				{ "abc", "英文用户名不少于4位" }, { "abcdefghijklmnop", "英文用户名不多于15位" }, { "", "设置会员名" } };
		for (String[] c : names) {
			fill(reg, c[0], "secret1", "13800138000");
			assertEquals(c[1], text(reg, R.id.userNameTipTv));
			assertEquals(c[1], text(reg, R.id.errorTv));
		}
		// Repeated digits and ascending or descending runs count as too simple.
		for (String simple : new String[] { "111111", "345678", "987654" }) {
			fill(reg, "tester1", simple, "13800138000");
			assertEquals("密码太过简单", text(reg, R.id.userPwdTipTv));
			assertEquals("密码太过简单", text(reg, R.id.errorTv));
		}
		fill(reg, "tester1", "secret1", "13800138000");
		type(reg, R.id.register_product_et, "苹果");
		// For the product, the field tip and the error line use different wording: the error line
		// adds 中文.
		assertEquals("主营产品不少于4位字符", text(reg, R.id.register_productTipTv));
		assertEquals("主营产品不少于4位中文字符", text(reg, R.id.errorTv));
		// A number starting with 12 is rejected as a mobile number.
		fill(reg, "tester1", "secret1", "12800138000");
		assertEquals("请输入正确的手机号码", text(reg, R.id.register_phoneTipTv));
		assertEquals("请输入正确的手机号码", text(reg, R.id.errorTv));
		fill(reg, "tester1", "secret1", "13800138000");
		type(reg, R.id.register_realName_et, "张");
		assertEquals("请输入2位以上的真实姓名", text(reg, R.id.register_realNameTipTv));
		// The real-name tip and the error line also use different wording.
		assertEquals("请输入2位以上真实姓名", text(reg, R.id.errorTv));
		assertFalse(reg.findViewById(R.id.registerBtn).isEnabled());
		type(reg, R.id.register_realName_et, "张三");
		// Every field is valid at this point, so the button is enabled.
		assertTrue(reg.findViewById(R.id.registerBtn).isEnabled());
		// name and password edited last are checked too
		type(reg, R.id.userPwdEt, "111111");
		assertFalse(reg.findViewById(R.id.registerBtn).isEnabled());
		type(reg, R.id.userPwdEt, "secret1");
		assertTrue(reg.findViewById(R.id.registerBtn).isEnabled());
		type(reg, R.id.userNameEt, "abc");
		assertEquals("英文用户名不少于4位", text(reg, R.id.errorTv));
		assertFalse(reg.findViewById(R.id.registerBtn).isEnabled());
	}

	@Test
	public void takenNameAndPhoneAreFlaggedAndATakenNameIsNotRegistered() throws Exception {
		// The name tester1 is registered beforehand, and the assertions below show that the phone
		// the form uses is taken as well.
		register("tester1", "secret1", 0, 0);
		RegisterActivity reg = open();
		fill(reg, "tester1", "secret2", "13800138000");
		// Both taken marks come from backend lookups, so the test waits for both before
		// registering.
		until(() -> text(reg, R.id.userNameTipTv).equals("帐号已存在") && text(reg, R.id.register_phoneTipTv).equals("手机号已存在"));
		((CheckBox) reg.findViewById(R.id.xieyiCheck)).setChecked(true);
		reg.findViewById(R.id.registerBtn).performClick();
		// The refusal is shown on the error line, and the member is neither logged in nor taken
		// off the screen.
		until(() -> text(reg, R.id.errorTv).equals("此帐号已存在"));
		assertFalse(AppContext.IS_LOGIN);
		assertFalse(reg.isFinishing());
	}

	@Test
	public void agreementLinkLoadsTheAgreementPage() throws Exception {
		RegisterActivity reg = open();
		reg.findViewById(R.id.xieyiTv).performClick();
		// The agreement link starts XieyiActivity, which is built here from that intent.
		XieyiActivity xieyi = Robolectric.buildActivity(XieyiActivity.class, shadowOf(reg).getNextStartedActivity()).setup().get();
		WebView page = xieyi.findViewById(R.id.xieyiWebview);
		// The page URL is the server's base URL plus about/xieyi_app.html.
		assertEquals(server.url() + "about/xieyi_app.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(call("about/xieyi_app.html").contains("<h3>用户使用协议</h3>"));
	}
}
