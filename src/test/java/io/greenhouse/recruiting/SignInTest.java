/*
 * Drives each sign-in path end to end: the email and password slides of LoginActivity's pager, the
 * links sent back from the SSO pages, the two-factor web page, fast login links, and Google's
 * sign-in activity. openSignIn sets the login field, so click, type, error and slide only work
 * after it has run. redirect plays a browser's part against the server to learn the address a page
 * sends the user to, and link turns that address into a VIEW intent aimed at the dispatcher.
 * assertSignedIn checks the common outcome: one start of the dispatcher, one account, a token the
 * server holds as active and the preferences written. The ResultAtFinish shadow freezes an
 * activity's result at its first finish, as a device does.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.login.LoginActivity;
import io.greenhouse.recruiting.ui.login.fastlogin.FastLoginActivity;
import io.greenhouse.recruiting.ui.login.google.GoogleSigninActivity;
import io.greenhouse.recruiting.ui.login.sso.SSOSignInActivity;

/** Every way in: email and password, SSO, two-factor, fast login and Google, against the stand-in. */
@Config(shadows = SignInTest.ResultAtFinish.class)
public class SignInTest extends StandInTest {

	/** As on a device, the result an activity hands back is the one set when it finishes. */
	@Implements(Activity.class)
	public static class ResultAtFinish extends ShadowActivity {
		/**
		 * Null until the first finish; code and data then hold the result as it was at that
		 * moment.
		 */
		Integer code;
		Intent data;

		@Implementation
		@Override
		protected void finish() {
			// Only the first finish records the result, so a later setResult or second finish
			// cannot change what the test reads.
			if (code == null) {
				code = getResultCode();
				data = getResultIntent();
			}
			super.finish();
		}
	}

	/**
	 * Set by openSignIn; every helper below reads views from it.
	 */
	private Activity login;

	private void openSignIn() {
		login = Host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(login instanceof LoginActivity);
	}

	private void click(int id) {
		login.findViewById(id).performClick();
		// Lets the 50 ms of main-looper work posted by the click run.
		Host.idleFor(50);
	}

	private void type(int id, String text) {
		((EditText) login.findViewById(id)).setText(text);
	}

	private CharSequence error(int id) {
		return ((TextInputLayout) login.findViewById(id)).getError();
	}

	private int slide() {
		return ((ViewPager) login.findViewById(R.id.viewpager_auth)).getCurrentItem();
	}

	private void enterEmail(String email) {
		type(R.id.text_login_email, email);
		click(R.id.button_go_to_password_screen);
	}

	private void signInWithPassword(String email, String password) {
		openSignIn();
		click(R.id.button_signin_with_email);
		enterEmail(email);
		// Slide 2 is the password slide; checking the email goes through the server, so this waits
		// for up to 10 seconds.
		assertTrue(Host.idleUntil(() -> slide() == 2, 10000));
		type(R.id.text_password, password);
		click(R.id.button_basic_login);
	}

	/** The screen draws its frames as on a device, so that a slide scrolls to its end. */
	private void frames() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		// Sixty frames of 16 ms move the clock about 960 ms, with a draw each time so the pager's
		// scroller advances.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			login.getWindow().getDecorView().draw(canvas);
		}
	}

	/** The session is in place and the main screen was started once. */
	private void assertSignedIn(String email) {
		assertStarted(MainDispatcherActivity.class, next());
		// A second start of the main screen would show as a non-null next start.
		assertNull("main screen started twice", Host.nextStartedActivity());
		Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.account_type_name));
		assertEquals(1, accounts.length);
		assertEquals(email, accounts[0].name);
		assertTrue(server.state().activeTokens(email).contains(app.getUserService().getAuthToken()));
		// Sign-in must leave the API URL on the test server and the web base URL on the production
		// host.
		assertEquals(server.url(), app.getPreferences().getApiUrl());
		assertEquals("https://app.greenhouse.io", app.getPreferences().getBaseWebviewUrl());
	}

	/** What a browser does with a link: the address it is sent on to. */
	private static String redirect(String url, String form) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
		// The 302's Location is a custom-scheme link the connection could not follow, so it is
		// read instead of followed.
		http.setInstanceFollowRedirects(false);
		if (form != null) {
			// setDoOutput makes HttpURLConnection send a POST with the form as its body.
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		assertEquals(302, http.getResponseCode());
		return http.getHeaderField("Location");
	}

	private static Intent link(String uri) {
		// The explicit class sends the link straight to the dispatcher without resolving intent
		// filters.
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setClassName(BuildConfig.APPLICATION_ID, MainDispatcherActivity.class.getName());
	}

	/** The email slide sends an SSO address to SSOSignInActivity, which opens the sign-in page in a Custom Tab. */
	private String ssoPageOpenedFor(String email) {
		openSignIn();
		click(R.id.button_signin_with_email);
		enterEmail(email);
		Intent sso = next();
		assertStarted(SSOSignInActivity.class, sso);
		Host.start(sso);
		Intent tab = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tab.getAction());
		// The session extra marks the intent as a Custom Tabs launch and not a plain browser view.
		assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
		assertTrue(tab.getDataString(), tab.getDataString().startsWith(server.url() + "/sso/"));
		return tab.getDataString();
	}

	@Test
	public void emailAndPasswordSignIn() {
		signInWithPassword("pat@acme.example", "hire-me-101");
		assertSignedIn("pat@acme.example");
		assertTrue(login.isFinishing());
	}

	@Test
	public void emailAndPasswordErrorsKeepTheSlide() {
		openSignIn();
		click(R.id.button_signin_with_email);
		// An empty email is refused on the device: the error is shown and the pager stays on slide
		// 1.
		enterEmail("");
		assertEquals(app.getString(R.string.message_auth_invalid_email), error(R.id.text_layout_email));
		assertEquals(1, slide());

		signInWithPassword("pat@acme.example", "wrong");
		assertTrue(Host.idleUntil(() -> error(R.id.text_layout_password) != null, 10000));
		assertEquals("The email or password is incorrect.", error(R.id.text_layout_password).toString());
		assertEquals(2, slide());
		// A wrong password keeps the session empty and starts nothing.
		assertFalse(app.getUserService().isUserAuthenticated());
		assertNull(Host.nextStartedActivity());
	}

	@Test
	public void ssoSignIn() throws Exception {
		String back = redirect(ssoPageOpenedFor("sam@initech.example"), null);
		assertTrue(back, back.startsWith("greenhouse://sso/signin?session="));
		Host.start(link(back));
		Intent process = next();
		assertStarted(SSOSignInActivity.class, process);
		Host.start(process);
		assertSignedIn("sam@initech.example");
	}

	@Test
	public void ssoErrorLinkShowsTheError() throws Exception {
		String back = redirect(ssoPageOpenedFor("rex@initech.example"), null);
		assertTrue(back, back.startsWith("greenhouse://sso/signin?error="));
		Host.start(link(back));
		Activity sso = Host.start(next());
		// Gives the activity 200 ms to show the error before its texts are read.
		Host.idleFor(200);
		assertTrue(Host.texts(sso).toString(), Host.texts(sso).containsAll(Arrays.asList(
				app.getString(R.string.error_sso_login_title), "Initech did not let rex@initech.example sign in to Greenhouse.")));
		assertFalse(app.getUserService().isUserAuthenticated());
		assertNull(Host.nextStartedActivity());
	}

	@Test
	public void ssoGotoLinkOpensTwoFactor() throws Exception {
		String back = redirect(ssoPageOpenedFor("ivy@initech.example"), null);
		assertTrue(back, back.startsWith("greenhouse://sso/signin?goto="));
		Host.start(link(back));
		Host.start(next());
		Intent twoFactor = next();
		assertStarted(io.greenhouse.recruiting.ui.login.twofactor.LoginActivity.class, twoFactor);
		WebView webView = Host.start(twoFactor).findViewById(R.id.webview_2fa);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.url() + "/two_factor/"));
		assertFalse(app.getUserService().isUserAuthenticated());
	}

	@Test
	public void twoFactorSignIn() throws Exception {
		signInWithPassword("tess@acme.example", "two-steps-102");
		Intent twoFactor = next();
		assertStarted(io.greenhouse.recruiting.ui.login.twofactor.LoginActivity.class, twoFactor);
		Activity page = Host.start(twoFactor);
		WebView webView = page.findViewById(R.id.webview_2fa);
		String pageUrl = shadowOf(webView).getLastLoadedUrl();
		assertTrue(pageUrl, pageUrl.startsWith(server.url() + "/two_factor/"));

		String fastLogin = redirect(pageUrl, "code=424242");
		// True means the WebView client handles the fast-login address itself instead of loading
		// it in the page.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, fastLogin));
		assertSignedIn("tess@acme.example");
		assertTrue(page.isFinishing());
	}

	@Test
	public void fastLoginLink() {
		// The server signs the user in directly; its session, Base64-encoded URL-safe with no line
		// wraps, becomes the link's session parameter.
		String session = server.state().signIn("pat@acme.example").toString();
		Host.start(link("https://app.greenhouse.io/signin/fastlogin?session="
				+ Base64.encodeToString(session.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP)));
		Intent fastLogin = next();
		assertStarted(FastLoginActivity.class, fastLogin);
		Host.start(fastLogin);
		assertSignedIn("pat@acme.example");
	}

	@Test
	public void unreadableFastLoginLinkEndsOnSignIn() {
		// A session value that does not decode still ends on the sign-in screen.
		assertTrue(Host.launch(link("https://app.greenhouse.io/signin/fastlogin?session=garbage")) instanceof LoginActivity);
	}

	/** Google's sign-in activity, as it returns: the account it signed in, or the status it ended with. */
	private void googleReturns(int resultCode, String email, int status) throws Exception {
		openSignIn();
		click(R.id.button_signin_with_google);
		ShadowActivity.IntentForResult google = shadowOf(login).getNextStartedActivityForResult();
		assertStarted(GoogleSigninActivity.class, google.intent);
		Activity signIn = Host.start(google.intent);
		ShadowActivity.IntentForResult hub = shadowOf(signIn).getNextStartedActivityForResult();
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", hub.intent.getAction());
		// Drains every start the hub made, since Play services do not run here.
		while (Host.nextStartedActivity() != null) {
			// the hub (not run here: no Play services)
		}

		// The result extras the Google sign-in library reads: the status, and for a signed-in user
		// an account whose expiry is 3600 seconds, one hour, from now.
		Intent data = new Intent().putExtra("googleSignInStatus", new Status(status));
		if (email != null) {
			data.putExtra("googleSignInAccount", GoogleSignInAccount.zab("{\"id\":\"" + email.hashCode() + "\",\"tokenId\":\"standin:" + email
					+ "\",\"email\":\"" + email + "\",\"expirationTime\":\"" + (System.currentTimeMillis() / 1000 + 3600) + "\",\"obfuscatedIdentifier\":\"" + email.hashCode() + "\",\"grantedScopes\":[\"email\"]}"));
		}
		// The hub's answer goes to GoogleSigninActivity, which is waited on until it finishes.
		shadowOf(signIn).receiveResult(hub.intent, resultCode, data);
		assertTrue(Host.idleUntil(signIn::isFinishing, 10000));
		ResultAtFinish result = Shadow.extract(signIn);
		// The result frozen at finish by ResultAtFinish is passed on to the sign-in screen, as the
		// system would deliver it.
		shadowOf(login).receiveResult(google.intent, result.code, result.data);
		frames();
	}

	@Test
	public void googleSignIn() throws Exception {
		googleReturns(Activity.RESULT_OK, "gina@acme.example", GoogleSignInStatusCodes.SUCCESS);
		assertSignedIn("gina@acme.example");
		assertTrue(login.isFinishing());
	}

	@Test
	public void googleSsoAnswerAndCancel() throws Exception {
		googleReturns(Activity.RESULT_OK, "sam@initech.example", GoogleSignInStatusCodes.SUCCESS);
		// An SSO user's Google answer does not sign in; it fills in the email and hands over to
		// SSOSignInActivity.
		assertFalse(app.getUserService().isUserAuthenticated());
		assertEquals("sam@initech.example", ((EditText) login.findViewById(R.id.text_login_email)).getText().toString());
		assertStarted(SSOSignInActivity.class, next());

		googleReturns(Activity.RESULT_CANCELED, null, GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
		// A cancelled Google sign-in returns to the first slide with the cancelled message and
		// leaves the screen open.
		assertEquals(0, slide());
		assertEquals(app.getString(R.string.google_auth_user_cancelled), ((TextView) login.findViewById(R.id.text_login_status)).getText().toString());
		assertFalse(login.isFinishing());
	}

	@Test
	public void linksWhoseValueIsNotBase64EndQuietly() {
		assertTrue(Host.launch(link("https://app.greenhouse.io/signin/fastlogin?session=a")) instanceof LoginActivity);
		for (String param : new String[] {"session", "error", "goto"}) {
			Host.start(link("greenhouse://sso/signin?" + param + "=a"));
			// Each SSO link parameter with a value that is not Base64 makes the activity finish.
			assertTrue(param, Host.start(next()).isFinishing());
		}
		assertFalse(app.getUserService().isUserAuthenticated());
	}

	@Test
	public void comingBackToSsoFromTwoFactorDoesNotOpenItAgain() throws Exception {
		Host.start(link(redirect(ssoPageOpenedFor("ivy@initech.example"), null)));
		// Built with a controller so the test can drive its lifecycle afterwards.
		ActivityController<SSOSignInActivity> sso = Robolectric.buildActivity(SSOSignInActivity.class, next()).setup();
		assertStarted(io.greenhouse.recruiting.ui.login.twofactor.LoginActivity.class, next());
		// A full stop and restart, as coming back from the two-factor screen does, must not start
		// two-factor a second time.
		sso.pause().stop().restart().resume();
		Host.idleFor(300);
		assertNull(Host.nextStartedActivity());
	}

	@Test
	public void ssoLinkWithASessionAfterAnErrorLinkSignsIn() throws Exception {
		Host.start(link(redirect(ssoPageOpenedFor("rex@initech.example"), null)));
		ActivityController<SSOSignInActivity> sso = Robolectric.buildActivity(SSOSignInActivity.class, next()).setup();
		Host.start(link(redirect(ssoPageOpenedFor("sam@initech.example"), null)));
		// The second link reaches the existing activity through onNewIntent, after the first one's
		// error.
		sso.newIntent(next());
		assertSignedIn("sam@initech.example");
	}

	/** Back to the first slide and forward again: the pager rebuilds the password slide's view. */
	@Test
	public void passwordSlideRebuiltByThePagerSignsInOnce() {
		signInWithPassword("pat@acme.example", "wrong");
		assertTrue(Host.idleUntil(() -> error(R.id.text_layout_password) != null, 10000));
		// From the password slide, two back presses step the pager back through 2 to 1 to 0, with
		// frames letting each scroll end.
		login.onBackPressed();
		frames();
		login.onBackPressed();
		frames();
		assertEquals(0, slide());
		click(R.id.button_signin_with_email);
		frames();
		enterEmail("pat@acme.example");
		assertTrue(Host.idleUntil(() -> slide() == 2, 10000));
		type(R.id.text_password, "hire-me-101");
		click(R.id.button_basic_login);
		assertSignedIn("pat@acme.example");
	}

	@Test
	public void googleSignInRecreatedDoesNotStartGoogleAgain() {
		ActivityController<GoogleSigninActivity> signIn = Robolectric.buildActivity(GoogleSigninActivity.class).setup();
		assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(signIn.get()).getNextStartedActivityForResult().intent.getAction());
		signIn.recreate();
		// After recreation the activity must not start Google's sign-in again.
		assertNull(shadowOf(signIn.get()).getNextStartedActivityForResult());
	}
}
