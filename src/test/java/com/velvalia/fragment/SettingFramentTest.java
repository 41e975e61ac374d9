/*
 * Checks the version check both at start and from the settings row, and the update-notes screen
 * reached from the settings tab. serverVersion restarts the backend with a seed whose version code
 * is changed, so the app, whose own code is 1, sees an equal, newer or older server version. A
 * newer server code produces an update toast, an equal one a toast only when asked from the
 * settings row, and an older one no toast.
 */
package com.velvalia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velvalia.AppTestCase;
import com.velvalia.application.AppContext;
import com.velvalia.ui.R;
import com.velvalia.ui.Type2Activity;
import com.velvalia.ui.UpdateContentActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

/** Checking for a new version (settings row and the check at start) and the update notes. */
public class SettingFramentTest extends AppTestCase {

	/** Restarts the backend with the seed's version code replaced by code (the app's own is 1). */
	private void serverVersion(int code) throws Exception {
		String seed;
		// The seed is read from the backend class's resources as UTF-8.
		try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
			seed = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Path file = Files.createTempFile("seed", ".json");
		// The temporary seed is removed when the JVM exits.
		file.toFile().deleteOnExit();
		// Only the exact text "versioncode": 1, is replaced; if the seed spells it differently,
		// the file is written unchanged and the server keeps code 1.
		Files.writeString(file, seed.replace("\"versioncode\": 1,", "\"versioncode\": " + code + ","));
		// The old backend is stopped before another one is started from the new seed file.
		server.stop();
		server = StandInServer.start(0, file.toString());
		// The app must be pointed at the new server's URL, since it may differ from the old one.
		AppContext.hostUrl = server.url();
	}

	private Type2Activity open() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		// Settling lets the version check run at start before the test looks at toasts.
		settle();
		return main;
	}

	@Test
	public void checkSaysUpToDateWhenTheServerHasThisVersion() {
		Type2Activity main = open();
		// An equal version gives no toast at start.
		assertEquals("the check at start says nothing", 0, ShadowToast.shownToastCount());
		main.findViewById(R.id.settingUpdateTv).performClick();
		// The check from the settings row is asynchronous, so the test waits for its single toast.
		until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerServerVersionAsksForAnUpdateAtStartAndOnCheck() throws Exception {
		// Server code 2 is newer than the app's 1.
		serverVersion(2);
		Type2Activity main = open();
		// The check at start alone already asks for an update.
		until(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("请更新应用程序", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.settingUpdateTv).performClick();
		// The manual check adds a second toast with the same request.
		until(() -> ShadowToast.shownToastCount() == 2);
		assertEquals("请更新应用程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOlderServerVersionSaysNothing() throws Exception {
		// Server code 0 is older than the app's 1.
		serverVersion(0);
		open().findViewById(R.id.settingUpdateTv).performClick();
		settle();
		// Neither the check at start nor the settings row shows any toast.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void updateNotesOpenAndCloseWithBack() {
		Type2Activity main = Robolectric.buildActivity(Type2Activity.class).setup().get();
		main.findViewById(R.id.settingUpdateContentTv).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdateContentActivity.class.getName(), next.getComponent().getClassName());
		// The notes screen is built from the very intent the settings row started.
		UpdateContentActivity notes = Robolectric.buildActivity(UpdateContentActivity.class, next).setup().get();
		notes.findViewById(R.id.updateContentBackBtn).performClick();
		// The back button finishes the notes screen.
		assertTrue(notes.isFinishing());
	}
}
