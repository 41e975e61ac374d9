/*
 * Runs the app once inside Robolectric and dumps what its first screen shows. The flow is fixed:
 * start a local backend, build the manifest's launcher activity, drain the main looper for a
 * while, print visible texts, optionally render a PNG, and stop the server in finally.
 */
package com.velvalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.server.StandInServer;

/**
 * The start command (see README): Robolectric is the app's host here. It starts the stand-in
 * backend, launches the manifest's launcher activity, prints the texts the shown screen holds and,
 * with -Drobolectric.graphicsMode=NATIVE, writes target/screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// Integer.getInteger falls back to the server's default port when the property is absent
		// or not an integer.
		StandInServer server = StandInServer.start(Integer.getInteger("stub.server.port", StandInServer.DEFAULT_PORT));
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			// The class comes from the launch intent by reflection, so the manifest decides which
			// screen starts; asSubclass throws at once if it is not an Activity.
			Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(main, intent).setup().get();
			// 100 rounds of idling plus 30ms sleeps give background requests about three seconds
			// to answer and post their results before the screen is read.
			for (int i = 0; i < 100; i++) {
				Shadows.shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(30);
			}
			View root = activity.getWindow().getDecorView();
			print(root);
			if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
				// The bitmap takes the decor view's laid-out size; drawing it only yields pixels
				// under native graphics, hence the property check.
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				File png = new File("target/screen.png");
				png.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("screen: " + png.getAbsolutePath());
			}
		} finally {
			// Stopping in finally frees the port even when launching or drawing throws.
			server.stop();
		}
	}

	private static void print(View view) {
		// A hidden view is skipped with its whole subtree, and empty TextViews print nothing, so
		// the output is only text a user could see.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("| " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
