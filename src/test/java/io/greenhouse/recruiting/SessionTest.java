/*
 * Tests the signed-in session by signing in through the base class's signIn, then driving screens
 * with the Host helpers and checking the account manager, the user service's token and the
 * server's recorded state. assertSignedOut groups the checks every sign-out path must pass: the
 * token revoked on the server, no account left, no token held, and exactly one restart of the
 * dispatcher, which then lands on the sign-in screen. Started activities are consumed in order
 * through next() and Host.nextStartedActivity(), so a test must drain or check each start before
 * the one it cares about. withText finds a view by its exact text.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.SettingsActivity;
import io.greenhouse.recruiting.ui.login.LoginActivity;
import io.greenhouse.recruiting.ui.web.RescueScreenWebViewActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;

/** The signed-in session: the account, the refresh on coming to the foreground, signing out, and settings. */
public class SessionTest extends StandInTest {

	/**
	 * The account type comes from a string resource, the same one the authenticator's XML must
	 * name (checked further down in the first test).
	 */
	private String accountType() {
		return app.getString(R.string.account_type_name);
	}

	/** The session is gone here and on the server, and the app went back to its start (the sign-in screen). */
	private void assertSignedOut(String token) {
		// Revocation reaches the server asynchronously, so this polls for up to 10 seconds instead
		// of checking once.
		assertTrue(Host.idleUntil(() -> server.state().revokedTokens().contains(token), 10000));
		assertEquals(0, AccountManager.get(app).getAccountsByType(accountType()).length);
		assertNull(app.getUserService().getAuthToken());
		// The null check after this start proves the dispatcher was started once only; launching
		// it then shows that, with no session, it routes to LoginActivity.
		Intent start = next();
		assertStarted(MainDispatcherActivity.class, start);
		assertNull("started twice", Host.nextStartedActivity());
		assertTrue(Host.launch(start) instanceof LoginActivity);
	}

	/**
	 * Depth-first and pre-order: returns the first TextView whose whole text equals the given one,
	 * ignoring visibility, or null when no view in the tree matches.
	 */
	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void oneAccountHoldsTheTokenAndTheAuthenticatorHandsItOut() throws Exception {
		signIn("pat@acme.example");
		// Signing in again as the same user must not add a second account, which the length check
		// below proves.
		signIn("pat@acme.example");
		String token = app.getUserService().getAuthToken();
		Account[] accounts = AccountManager.get(app).getAccountsByType(accountType());
		assertEquals(1, accounts.length);
		assertEquals("pat@acme.example", accounts[0].name);
		// peekAuthToken reads the token cached on the account without calling the authenticator,
		// so this shows the token is stored on the account itself.
		assertEquals(token, AccountManager.get(app).peekAuthToken(accounts[0], accountType()));

		// As the system finds and binds the authenticator of the account type.
		Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
		// GET_META_DATA is needed so that loadXmlMetaData below can read the authenticator's XML.
		List<ResolveInfo> found = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
		assertEquals(1, found.size());
		XmlResourceParser xml = found.get(0).serviceInfo.loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
		// Steps past the document start to the first element, the authenticator's root tag, whose
		// attributes are read next.
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		assertEquals(R.string.account_type_name, xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0));
		@SuppressWarnings("unchecked")
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(found.get(0).serviceInfo.name);
		// setupService creates the service and calls onCreate; asInterface wraps the returned
		// binder so the test can call it as the system would.
		IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(Robolectric.setupService(type).onBind(bind));
		// The framework's authenticator binder checks that its caller holds this permission before
		// forwarding getAuthToken.
		shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
		// A one-element array lets the anonymous callback hand the bundle out; the assertion
		// expects onResult to have run before getAuthToken returns.
		Bundle[] answer = new Bundle[1];
		authenticator.getAuthToken(new IAccountAuthenticatorResponse.Stub() {
			@Override
			public void onResult(Bundle value) {
				answer[0] = value;
			}

			@Override
			public void onRequestContinued() {
			}

			@Override
			public void onError(int code, String message) {
			}
		}, accounts[0], accountType(), null);
		assertEquals(token, answer[0].getString(AccountManager.KEY_AUTHTOKEN));
	}

	@Test
	public void comingToTheForegroundRefreshesTheSession() throws Exception {
		signIn("nia@acme.example");
		Host.start(new Intent(app, SettingsActivity.class));
		// Opening settings after sign-in brings the app to the foreground, and the refresh's
		// answer makes it start the rescue screen.
		Intent rescue = next();
		assertStarted(RescueScreenWebViewActivity.class, rescue);
		Activity screen = Host.start(rescue);
		WebView webView = screen.findViewById(R.id.webview);
		assertEquals("https://app.greenhouse.io/mobile/notice", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void drawerOpensSettingsAndSignsOut() throws Exception {
		signIn("pat@acme.example");
		String token = app.getUserService().getAuthToken();
		Activity hub = Host.start(new Intent(app, WebViewActivity.class));
		// Drains what the hub started on its own so that next() sees only what the drawer clicks
		// start.
		while (Host.nextStartedActivity() != null) {
			// what the hub started on its own
		}
		ListView drawer = hub.findViewById(R.id.nav_drawer);
		// Row 1 of the drawer opens settings and row 0 signs out; performItemClick needs the
		// laid-out row view.
		drawer.performItemClick(drawer.getChildAt(1), 1, drawer.getAdapter().getItemId(1));
		assertStarted(SettingsActivity.class, next());
		drawer.performItemClick(drawer.getChildAt(0), 0, drawer.getAdapter().getItemId(0));
		assertTrue(hub.isFinishing());
		assertSignedOut(token);
	}

	@Test
	public void signOutOnAChangedApiUrl() throws Exception {
		signIn("pat@acme.example");
		String token = app.getUserService().getAuthToken();
		Activity settings = Host.start(new Intent(app, SettingsActivity.class));
		// This build is a release build: its settings screen has no server fields, so the preference is changed as the app writes it.
		app.getPreferences().setApiUrl(server.url().replace("127.0.0.1", "localhost"));
		// The preference change alone, with no click, makes settings finish and sign out.
		assertTrue(settings.isFinishing());
		assertSignedOut(token);
	}

	@Test
	public void settingsFromTheSignInLogo() throws Exception {
		Activity login = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		login.findViewById(R.id.logo_image_button).performClick();
		Intent intent = next();
		assertStarted(SettingsActivity.class, intent);
		Activity settings = Host.start(intent);
		List<String> texts = Host.texts(settings);
		assertTrue(texts.toString(), texts.contains(Environment.getAppAgent()));
		// Release builds leave out the development server fields, so the server URL must not
		// appear anywhere on the screen.
		assertFalse("development settings in a release build", texts.contains(server.url()));

		// a device with an email app
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
		mailto.addCategory(Intent.CATEGORY_DEFAULT);
		mailto.addDataScheme("mailto");
		// Registers an activity with a SENDTO mailto filter so that the email intent resolves to a
		// handler.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, mailto);
		View email = withText(settings.getWindow().getDecorView(), "Email support");
		((View) email.getParent().getParent()).performClick();
		Intent send = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, send.getAction());
		// The recipient comes from a string resource.
		assertArrayEquals(new String[] {app.getString(R.string.settings_email_support)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Environment.getAppAgent()));
	}
}
