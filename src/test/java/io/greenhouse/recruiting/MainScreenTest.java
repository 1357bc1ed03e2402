/*
 * Drives the main web screen with Robolectric, mostly with a signed-in session from the base
 * class. Tests launch through the dispatcher activity, call the page's JavaScript bridge object
 * directly, and send connectivity broadcasts or load errors. Results are read from Robolectric's
 * WebView and application shadows, which record the last loaded URL, extra headers, evaluated
 * script, cache clearing and started intents. Most checks compare the web view's last loaded URL
 * with the hub address or with a page loaded later.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Map;

import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.login.LoginActivity;
import io.greenhouse.recruiting.ui.login.fastlogin.FastLoginActivity;
import io.greenhouse.recruiting.ui.jobs.JobsListActivity;
import io.greenhouse.recruiting.ui.web.WebPageHooks;
import io.greenhouse.recruiting.ui.web.WebViewActivity;

/** The main web screen: dispatch, the page's bridge, connectivity. */
public class MainScreenTest extends StandInTest {
	/**
	 * The address a signed-in dispatch opens; tests compare the web view's last loaded URL against
	 * it.
	 */
	static final String HUB = "https://app.greenhouse.io/mobile/hub";

	private Activity launch(Intent intent) {
		// setClass overwrites any component the intent carried, so every intent passed here is
		// handled by the dispatcher.
		return Host.launch(intent.setClass(app, MainDispatcherActivity.class));
	}

	static WebView webView(Activity activity) {
		return activity.findViewById(R.id.webview);
	}

	@Test
	public void signedInLauncherOpensHubWithHeadersTitleAndDrawer() throws Exception {
		signIn("pat@acme.example");
		Activity front = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

		assertTrue(front.getClass().getName(), front instanceof WebViewActivity);
		assertEquals(HUB, shadowOf(webView(front)).getLastLoadedUrl());
		Map<String, String> headers = shadowOf(webView(front)).getLastAdditionalHttpHeaders();
		// The auth header is the word Token, one space, then the session token held by the user
		// service.
		assertEquals("Token " + app.getUserService().getAuthToken(), headers.get("Authorization"));
		assertEquals(Environment.getAppAgent(), headers.get(Environment.getAppAgentHeader()));
		assertEquals("Hi Pat!", front.getTitle().toString());
		ListView drawer = front.findViewById(R.id.nav_drawer);
		// The drawer's items are checked by position, with logout at 0 and settings at 1, so
		// reordering them breaks these asserts.
		assertEquals(app.getString(R.string.drawer_label_logout), drawer.getAdapter().getItem(0));
		assertEquals(app.getString(R.string.drawer_label_settings), drawer.getAdapter().getItem(1));
	}

	@Test
	public void signedOutOnlyPreAuthDeepLinksGetThrough() {
		// With no session, a link to a people page is not opened and the dispatcher starts login
		// instead.
		Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.greenhouse.io/people/7")).setClass(app, MainDispatcherActivity.class));
		assertEquals(LoginActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());

		// The fastlogin path is let through without a session and goes to its own activity.
		Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.greenhouse.io/signin/fastlogin?session=e30")).setClass(app, MainDispatcherActivity.class));
		assertEquals(FastLoginActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pageBridgeOpensScreensAndAppEnvGoesToAppPagesOnly() throws Exception {
		signIn("pat@acme.example");
		Activity hub = launch(new Intent());
		WebView web = webView(hub);
		// The bridge registered under the name Android is fetched from the shadow, so its methods
		// can be called as the page's script would call them.
		WebPageHooks hooks = (WebPageHooks) shadowOf(web).getJavascriptInterface("Android");

		// appEnv: not on a foreign page, on the app's own page
		web.loadUrl("https://example.com/");
		// Firing the page-load callbacks runs the client's finished-page logic, and the 100 ms
		// idle lets any posted script evaluation run before the check.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		Host.idleFor(100);
		// A page on another host gets no evaluated script, so the session token is not handed to
		// it.
		assertNull(shadowOf(web).getLastEvaluatedJavascript());
		web.loadUrl(HUB);
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		Host.idleFor(100);
		// On the hub, the evaluated script contains the auth token.
		assertTrue(shadowOf(web).getLastEvaluatedJavascript(),
				shadowOf(web).getLastEvaluatedJavascript().contains(app.getUserService().getAuthToken()));

		// navigateTo a web page: a new main screen on it, titled by the page, drawer locked
		hooks.navigateTo("{\"href\": \"https://app.greenhouse.io/people/5001\", \"title\": \"Ada Lovelace\"}");
		// Host.follow returns the screen the hub started, so navigateTo opens a new screen rather
		// than loading into the hub's web view.
		Activity page = Host.follow(hub);
		assertEquals("https://app.greenhouse.io/people/5001", shadowOf(webView(page)).getLastLoadedUrl());
		assertEquals("Ada Lovelace", page.getTitle().toString());
		// The default here is true, so the assert passes only if the menu extra is present and set
		// to false.
		assertFalse(page.getIntent().getBooleanExtra(WebViewActivity.KEY_SHOW_MENU, true));

		// deeplinkTo a native link: a VIEW intent the manifest routes to the dispatcher, which opens the jobs list
		hooks.deeplinkTo("{\"url\": \"greenhouse://alljobs\"}");
		// deeplinkTo opens nothing itself; it starts a VIEW intent with no component, which the
		// application shadow records.
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals("greenhouse://alljobs", view.getDataString());
		// Resolving through the package manager applies the manifest's intent filters before the
		// launch, as the system would.
		view.setComponent(view.resolveActivity(app.getPackageManager()));
		assertTrue(Host.launch(view) instanceof JobsListActivity);

		// deeplinkTo a foreign web page goes out to the browser; one of the app's own pages is not sent out
		hooks.deeplinkTo("{\"href\": \"https://example.com/help\"}");
		assertEquals("https://example.com/help", shadowOf(app).getNextStartedActivity().getDataString());
		// A link on the app's own host is kept in the app, so no further start is recorded.
		hooks.deeplinkTo("{\"href\": \"https://app.greenhouse.io/people/5001\"}");
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void losingConnectionShowsOfflineBannerAndRegainingReloads() throws Exception {
		signIn("pat@acme.example");
		Activity hub = launch(new Intent());
		String offline = app.getString(R.string.connection_offline_message);

		// Connectivity is signalled through CONNECTIVITY_ACTION, and its no-connectivity extra
		// selects offline (true) or online (false).
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		// idleUntil runs the looper for up to 3000 ms, and the banner text appearing is the
		// visible sign that the receiver handled the broadcast.
		assertTrue(Host.idleUntil(() -> Host.texts(hub).contains(offline), 3000));
		// Going offline leaves the cache alone; only the return to online clears it, as checked
		// below.
		assertFalse(shadowOf(webView(hub)).wasClearCacheCalled());

		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		assertTrue(Host.idleUntil(() -> !Host.texts(hub).contains(offline), 3000));
		// Coming back online clears the cache and then reloads the hub address.
		assertTrue(shadowOf(webView(hub)).wasClearCacheCalled());
		assertEquals(HUB, shadowOf(webView(hub)).getLastLoadedUrl());
	}

	/**
	 * Sends offline then online back to back and idles 100 ms, so a test can see which URL the
	 * reconnect loads.
	 */
	private void reconnect() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		Host.idleFor(100);
	}

	@Test
	public void pageThatFailsToConnectKeepsTheBannerAndComesBackUntilAnotherPageLoads() throws Exception {
		signIn("pat@acme.example");
		Activity hub = launch(new Intent());
		WebView web = webView(hub);
		// The first hub load is completed so the client's callbacks have run before the error is
		// injected.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		String error = app.getString(R.string.connection_error_message);

		// the hub fails to connect: a blank page and the error banner, which stays up over the blank page
		shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_CONNECT, "unreachable", HUB);
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		assertTrue(Host.idleUntil(() -> Host.texts(hub).contains(error), 3000));
		// idleUntil returning false after 1000 ms shows the banner is not dismissed on its own
		// while the blank page is up.
		assertFalse(Host.idleUntil(() -> !Host.texts(hub).contains(error), 1000));

		// reconnecting reloads the hub; once it has loaded, the page the user went on to is the one reloaded
		reconnect();
		// The reload goes to the failed hub address, not to about:blank, even though blank was the
		// last URL loaded.
		assertEquals(HUB, shadowOf(web).getLastLoadedUrl());
		web.loadUrl("https://app.greenhouse.io/people/5001");
		reconnect();
		// Once another page has been loaded, reconnecting reloads that page instead of the hub.
		assertEquals("https://app.greenhouse.io/people/5001", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void notificationPromptComesAfterFiveSecondsOnlyIfTheScreenIsStillThere() throws Exception {
		signIn("pat@acme.example");
		Activity open = Robolectric.buildActivity(WebViewActivity.class).setup().get();
		// This screen goes all the way through destroy before the clock moves, so only the screen
		// that is still open can ask.
		Activity closed = Robolectric.buildActivity(WebViewActivity.class).setup().pause().stop().destroy().get();
		// Moving the clock past the five-second delay and idling the main looper runs any callback
		// posted with that delay.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(open).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(shadowOf(closed).getLastRequestedPermission());
	}
}
