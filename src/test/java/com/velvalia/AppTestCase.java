package com.velvalia;

import static org.junit.Assert.fail;

import android.os.Looper;

import com.google.gson.Gson;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.mode.Member;
import com.velvalia.ui.Type2Activity;
import com.velvalia.utils.MD5;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stub.server.StandInServer;

/**
 * The job tests' common ground: a fresh stand-in backend for each test (on the port the pom gives),
 * a logged-out session, and a main looper run until the app's requests have answered.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(Integer.getInteger("stub.server.port", StandInServer.DEFAULT_PORT));
		AppContext.hostUrl = server.url();
		AppContext.IS_LOGIN = false;
		AppContext.loginUser = null;
		AppContext.picPath = "";
		Type2Activity.currentItemId = 0;
		GoodsFragment.isSearch = false;
		CarFragment.isSearch = false;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected static void until(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			sleep(20);
		}
		fail("condition not met in time");
	}

	/** Runs the main looper for a while, so that requests under way answer. */
	protected static void settle() {
		for (int i = 0; i < 25; i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Sends one action to the backend as the app does (POST, parameters in the query) and returns the reply. */
	protected String call(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + pathAndQuery).openConnection();
		c.setRequestMethod("POST");
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Registers a member through the backend, as RegisterActivity does, and returns it. */
	protected Member register(String user, String password, double latitude, double longitude) throws Exception {
		String reply = call("MemberAction.do?method=register&memberType=" + URLEncoder.encode("车主", "utf-8")
				+ "&userid=" + user + "&pwd=" + MD5.GetMD5Code(URLEncoder.encode(password, "utf-8"))
				+ "&city=410102&productName=" + URLEncoder.encode("苹果", "utf-8") + "&phone=13800138000&realName="
				+ URLEncoder.encode("张三", "utf-8") + "&longitude=" + longitude + "&latitude=" + latitude + "&remodeIp=127.0.0.1");
		return new Gson().fromJson(new JSONObject(reply).getJSONObject("resultContent").toString(), Member.class);
	}

	/** Registers a member and logs it in, as a successful login leaves the session. */
	protected Member loggedIn(String user) throws Exception {
		Member member = register(user, "secret1", 34.75, 113.62);
		AppContext.loginUser = member;
		AppContext.IS_LOGIN = true;
		return member;
	}
}
