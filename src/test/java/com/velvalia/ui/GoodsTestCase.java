package com.velvalia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.mode.Member;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Ground of the goods and map job tests: the device in Zhengzhou's 中原区, goods added through the backend. */
public abstract class GoodsTestCase extends AppTestCase {

	static final double LAT = 34.75, LON = 113.62;

	/** The device's position and area code; the app's first fix arrives on the next looper run. */
	@Before
	public void deviceInZhongyuan() {
		AppContext.currentLocation = null;
		AppContext.currentLocationCode = null;
		System.setProperty("velvalia.areaCode", "410102");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(LAT);
		l.setLongitude(LON);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Runs the main looper through ms of clock time: the screens' delayed posts and layout passes. */
	static void later(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(2);
		}
	}

	/** Whether the view shows the picture of jpeg(). */
	static boolean showsThePicture(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 8;
	}

	/** m's goods source (苹果, 5 吨, 800 元/吨, to 东城区, with the picture) published through the backend as GoodsSourcePublish does. */
	void goods(Member m, String from, double lat, double lon, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "GoodsSourceManagerAction.do?method=saveGoodsSource&reid=1&typeid=12&fromwhere="
				+ from + "&moreaddress=&towhere=110101&moreaddress2=&weight=5&volume=&validdate=0&senddate=0&mid=" + m.getMid()
				+ "&postname=&posttel=&userip=127.0.0.1&userid=" + m.getUserid() + "&body=" + URLEncoder.encode(body, "utf-8")
				+ "&tariffs=800&longitude=" + lon + "&latitude=" + lat).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
		try (OutputStream out = c.getOutputStream()) {
			out.write("--b\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.jpg\"\r\n\r\n".getBytes());
			out.write(Files.readAllBytes(Paths.get(jpeg("pic"))));
			out.write("\r\n--b--\r\n".getBytes());
		}
		if (!new String(c.getInputStream().readAllBytes()).contains("\"resultcode\":1"))
			throw new AssertionError("not saved: " + body);
	}

	static String shown(Spinner s) {
		return s.getSelectedItem().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
