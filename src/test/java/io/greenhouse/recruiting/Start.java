package io.greenhouse.recruiting;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import io.greenhouse.recruiting.utils.Preferences;
import standin.StandInServer;

/**
 * The start (README): Robolectric creates the application from the manifest; this starts the stand-in
 * server, points the app at it, launches the manifest's launcher activity (with -Duri=... as a deep link),
 * follows the activities it starts and prints the one in front, its title and its texts. The screenshot
 * goes to target/start.png. Not a test: surefire runs it only when asked for (-Dtest=Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start(0);
		try {
			GreenhouseApplication app = (GreenhouseApplication) RuntimeEnvironment.getApplication();
			new Preferences(app).setAuthUrl(server.url());
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			String uri = System.getProperty("uri", "");
			if (!uri.isEmpty()) {
				launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(launch.getComponent());
			}
			Activity front = Host.launch(launch);
			System.out.println("In front: " + front.getClass().getName());
			System.out.println("Title:    " + front.getTitle());
			for (String text : Host.texts(front)) {
				System.out.println("Text:     " + text);
			}
			File png = new File("target/start.png");
			Host.screenshot(front, png);
			System.out.println("Screenshot: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
