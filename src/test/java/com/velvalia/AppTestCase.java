package com.velvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvalia.application.AppContext;
import com.velvalia.fragment.CarFragment;
import com.velvalia.fragment.GoodsFragment;
import com.velvalia.mode.Member;
import com.velvalia.ui.Type2Activity;
import com.velvalia.utils.MD5;
import com.velvalia.views.XListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import standin.StandInHttp;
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
		StandInHttp.pending.set(0);
		AppContext.IS_LOGIN = false;
		AppContext.loginUser = null;
		AppContext.USER_TOKEN = null;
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

	/** Runs the main looper until the requests under way have answered. */
	protected static void settle() {
		for (int i = 0; i < 5; i++) {
			until(() -> StandInHttp.pending.get() <= 0);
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

	/** Picks the item of the spinner (under root) shown as name, then lets the spinner report it and delayed work run. */
	protected static void select(View root, int spinner, String name) {
		Spinner sp = root.findViewById(spinner);
		for (int i = 0; i < sp.getCount(); i++)
			if (sp.getItemAtPosition(i).toString().equals(name))
				sp.setSelection(i);
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(name, sp.getSelectedItem().toString());
	}

	/** The items the spinners (under root) show, joined by spaces. */
	protected static String selected(View root, int... spinners) {
		StringBuilder sb = new StringBuilder();
		for (int id : spinners)
			sb.append(sb.length() > 0 ? " " : "").append(((Spinner) root.findViewById(id)).getSelectedItem());
		return sb.toString();
	}

	/** Writes a small (8x8) JPEG file, as a picked photo, and returns its path. */
	protected static String jpeg(String name) throws Exception {
		File f = File.createTempFile(name, ".jpg");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f.getPath();
	}

	/** Adds the member's vehicle (双桥车, 6.8-9.6米, 厢式, 10 吨, 2013-5, at from) and a car source of it through the backend, as the publish wizard does. */
	protected void addCarSource(Member m, String carno, String from, String to, long fromdate) throws Exception {
		String no = URLEncoder.encode(carno, "utf-8");
		String car = call("CarSourceManagerAction.do?method=saveCar&carno=" + no + "&type=2&length=3&weight=10&year=2013-5-1&address="
				+ from + "&outside=2&mid=" + m.getMid() + "&userip=127.0.0.1&userid=" + m.getUserid());
		call("CarSourceManagerAction.do?method=saveCarSource&mid=" + m.getMid() + "&carid=" + new JSONObject(car).getJSONObject("resultContent").getInt("carid")
				+ "&carno=" + no + "&iscold=0&postname=&posttel=&usertype=1&linetype=1&fromwhere=" + from + "&towhere=" + to
				+ "&pass=&fromdate=" + fromdate + "&body=" + URLEncoder.encode(carno + " 空车", "utf-8") + "&carpic=&longitude=0&latitude=0");
	}

	/** Rows of an XListView, less its header and footer. */
	protected static int rows(XListView list) {
		return list.getAdapter().getCount() - 2;
	}

	/** The text of view id in row (0 = first data row) of the list. */
	protected static String text(XListView list, int row, int id) {
		return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
	}

	/** Pull down: the list's header asks for a refresh; waits for its end (the hint back, or a toast). */
	protected static void pullDown(XListView list) {
		ViewGroup header = (ViewGroup) list.getAdapter().getView(0, null, list);
		pull(header, (TextView) header.getChildAt(0), "下拉或点击刷新");
	}

	/** Pull up: the list's footer asks for the next page. */
	protected static void pullUp(XListView list) {
		ListAdapter a = list.getAdapter();
		TextView hint = (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
		pull(hint, hint, "点击加载更多");
	}

	private static void pull(View target, TextView hint, String idle) {
		int toasts = ShadowToast.shownToastCount();
		target.performClick();
		until(() -> hint.getText().toString().equals(idle) || ShadowToast.shownToastCount() > toasts);
	}
}
