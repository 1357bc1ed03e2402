package io.greenhouse.recruiting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import org.json.JSONObject;

import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.utils.JsonUtil;
import io.greenhouse.recruiting.utils.Preferences;
import standin.StandInServer;

/**
 * The start (README): Robolectric creates the application from the manifest; this starts the stand-in
 * server, points the app at it, signs in first with -Dsignin=email:password, launches the manifest's
 * launcher activity (with -Duri=... as a deep link), follows the activities it starts and prints the one
 * in front, its title, its web page and its texts. The screenshot goes to target/start.png. Not a test:
 * surefire runs it only when asked for (-Dtest=Start).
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
			String signin = System.getProperty("signin", "");
			if (!signin.isEmpty()) {
				// -Dsignin=email:password signs in first, through the app's UserService, as the sign-in screen does
				String[] credentials = signin.split(":", 2);
				Object[] result = new Object[1];
				app.getUserService().login(credentials[0], credentials[1]).then(new SimpleSubscriber<JSONObject>() {
					@Override
					public void onSuccess(JSONObject session) {
						result[0] = session;
					}

					@Override
					public void onFailure(Exception e) {
						result[0] = e;
					}
				});
				Host.idleUntil(() -> result[0] != null, 10000);
				if (!(result[0] instanceof JSONObject)) {
					throw new IllegalStateException("Sign-in failed: " + result[0], (Exception) result[0]);
				}
				app.getUserService().createSession(JsonUtil.JSON_MAPPER.readValue(result[0].toString(), Session.class));
			}
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			String uri = System.getProperty("uri", "");
			if (!uri.isEmpty()) {
				launch = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setComponent(launch.getComponent());
			}
			Activity front = Host.launch(launch);
			System.out.println("In front: " + front.getClass().getName());
			System.out.println("Title:    " + front.getTitle());
			if (front.findViewById(R.id.webview) instanceof WebView) {
				System.out.println("Web page: " + shadowOf((WebView) front.findViewById(R.id.webview)).getLastLoadedUrl());
			}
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
