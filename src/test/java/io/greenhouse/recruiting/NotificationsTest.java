/*
 * Exercises push handling for an account signed in before each test. On a launcher start the
 * messaging token is sent to the StandInServer and kept in preferences, and signing out hands the
 * messaging service a different token. Messages are fed to the app's messaging service as RECEIVE
 * intents, and the posted notification is read back from the NotificationManager shadow. A tap is
 * followed through the dispatcher to every activity it starts. The logout job is run through
 * onStartJob and checked against the server's revoked tokens. The shadow class at the bottom is
 * installed by the Config annotation so that TaskStackBuilder starts are recorded.
 */
package io.greenhouse.recruiting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.UserHandle;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.greenhouse.recruiting.auth.LogoutService;
import io.greenhouse.recruiting.notification.GHFirebaseInstanceIdService;
import io.greenhouse.recruiting.notification.GHFirebaseMessagingService;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.jobs.JobsListActivity;
import io.greenhouse.recruiting.ui.login.LoginActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;

/** Push notifications, device registration and the sign-out job, against the stand-in. */
@Config(shadows = NotificationsTest.RecordedTaskStackBuilder.class)
public class NotificationsTest extends StandInTest {
	private static final String PAT = "pat@acme.example";

	/**
	 * Runs before each test, so every case starts with this account holding a session.
	 */
	@Before
	public void signInPat() throws Exception {
		signIn(PAT);
	}

	@Test
	public void aSignedInStartRegistersTheDeviceToken() {
		start();
		String token = FirebaseMessaging.getInstance().getToken().getResult();
		// Waits up to 10000 ms until the server holds this exact token for the account.
		assertTrue(Host.idleUntil(() -> token.equals(server.state().deviceToken(PAT)), 10000));
		// kept as registered, so the next start does not send it again
		assertTrue(Host.idleUntil(() -> token.equals(app.getPreferences().getRegisteredNotificationToken()), 10000));
		// no Play services here: the token service is not started, and the hub opens
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			assertNotEquals(GHFirebaseInstanceIdService.class.getName(), service.getComponent().getClassName());
		}
		assertEquals(WebViewActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signingOutReplacesTheTokenAndTheNextStartRegistersTheNewOne() throws Exception {
		start();
		// The first registration is awaited so that there is a token to compare the replacement
		// with.
		assertTrue(Host.idleUntil(() -> server.state().deviceToken(PAT) != null, 10000));
		String first = server.state().deviceToken(PAT);

		app.getUserService().signout();
		// The 300 ms idle lets sign-out finish and hand a new token to the messaging service.
		Host.idleFor(300);
		String fresh = lastNewToken();
		// Requires both that a new token was handed over and that it differs from the first.
		assertTrue(fresh != null && !fresh.equals(first));

		signIn(PAT);
		// A new sign-in and start must register the replacement token, not the first one.
		start();
		assertTrue(Host.idleUntil(() -> fresh.equals(server.state().deviceToken(PAT)), 10000));
	}

	@Test
	public void aDataMessageShowsAndItsTapFollowsTheAppsLinks() {
		// a message with a notification part and no navigate still shows, and opens nothing
		// (first: Robolectric keeps a shared PendingIntent's old extras where a device replaces them)
		Bundle general = new Bundle();
		// The gcm.n. keys form the message's notification part, and there is no navigate key, so
		// the tap opens nothing.
		general.putString("gcm.n.title", "Welcome");
		general.putString("gcm.n.body", "Greenhouse on your phone");
		assertTrue(tap(receive(general)).isEmpty());

		Notification jobs = receive(data("3 to review", "Senior Android Engineer", "{\"title\":\"Jobs\",\"url\":\"greenhouse://alljobs\"}"));
		// Data messages are posted on the channel with the id default-channel.
		assertEquals("default-channel", jobs.getChannelId());
		assertEquals("Senior Android Engineer", jobs.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opened = tap(jobs).get(0);
		assertEquals(JobsListActivity.class.getName(), opened.getComponent().getClassName());
		// The deep link reaches the jobs list as a string extra.
		assertEquals("greenhouse://alljobs", opened.getStringExtra("deep_link_uri"));

		// a web link of the app's own host: the hub with the page above it
		List<Intent> web = tap(receive(data("Feedback due", "Ada Lovelace", "{\"title\":\"Ada\",\"url\":\"https://app.greenhouse.io/people/1001\"}")));
		// Two starts, both of WebViewActivity: the hub and the page above it.
		assertEquals(2, web.size());
		for (Intent page : web) {
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		}
		// The order of the two starts is not asserted, only that one of them carries the page URL.
		assertTrue(web.stream().anyMatch(page -> "https://app.greenhouse.io/people/1001".equals(page.getStringExtra("key_webview_url"))));
	}

	@Test
	public void aDataMessageWithAForeignLinkShowsButOpensNothing() {
		Notification shown = receive(data("Prize", "Click here", "{\"title\":\"Prize\",\"url\":\"https://prizes.example.com/claim\"}"));
		// A link to another host still posts the notification, but the dispatcher starts nothing
		// for it.
		assertTrue(tap(shown).isEmpty());
	}

	@Test
	public void theLogoutJobSignsOutOnTheServerAndFinishes() throws Exception {
		ComponentName job = new ComponentName(app, LogoutService.class);
		// The service must be guarded by BIND_JOB_SERVICE, which the job scheduler requires of job
		// services.
		assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.getPackageManager().getServiceInfo(job, 0).permission);
		// The token is read before the job runs, because sign-out removes the session.
		String token = app.getUserService().getAuthToken();
		LogoutService service = Robolectric.buildService(LogoutService.class).create().get();
		// Calls the JobParameters constructor directly with job id 1 and empty extras; every other
		// argument is null, zero or false.
		JobParameters params = new JobParameters(null, null, 1, new PersistableBundle(), new Bundle(), null, 0,
				false, false, false, null, null, null);

		// onStartJob returning true means the work goes on after the call, so completion is seen
		// through the shadow's finished flag.
		assertTrue(service.onStartJob(params));
		assertTrue(Host.idleUntil(() -> shadowOf(service).getIsJobFinished(), 10000));
		// A successful sign-out asks for no reschedule.
		assertFalse(shadowOf(service).getIsRescheduleNeeded());
		assertTrue(server.state().revokedTokens().contains(token));
		assertFalse(app.getUserService().isUserAuthenticated());
		// The job starts the dispatcher; started without a session, the dispatcher must open
		// login.
		Intent dispatcher = Host.nextStartedActivity();
		Host.start(dispatcher);
		assertEquals(LoginActivity.class.getName(), Host.nextStartedActivity().getComponent().getClassName());
	}

	// ---------------------------------------------------------------- helpers

	/** The start a launcher tap makes. */
	private void start() {
		Host.start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/**
	 * Builds a data-only message: title, body and navigate as plain keys, where navigate holds
	 * JSON with the target's title and url.
	 */
	private static Bundle data(String title, String body, String navigate) {
		Bundle message = new Bundle();
		message.putString("from", "1234567890");
		message.putString("title", title);
		message.putString("body", body);
		message.putString("navigate", navigate);
		return message;
	}

	/** FCM hands the message to the app's messaging service; returns the notification it posted. */
	private Notification receive(Bundle message) {
		// The notification permission is granted before each delivery, so posting does not hinge
		// on the runtime permission.
		shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
		// The RECEIVE action, with the message keys as extras, is the intent form the messaging
		// service's start command reads.
		Intent event = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message);
		Robolectric.buildService(GHFirebaseMessagingService.class, event).create().startCommand(0, 1);
		// Data messages carry their title under title and notification messages under gcm.n.title,
		// and the posted notification is matched on that title.
		String title = message.containsKey("title") ? message.getString("title") : message.getString("gcm.n.title");
		for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			// The first posted notification with an equal title is returned, so titles must differ
			// between deliveries in one test.
			if (title.equals(posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())) {
				return posted;
			}
		}
		throw new AssertionError("not posted: " + title);
	}

	/** Taps the notification: its intent starts the dispatcher; returns what the dispatcher starts. */
	private List<Intent> tap(Notification notification) {
		try {
			// send() fires the content intent, which Robolectric records as a started activity.
			notification.contentIntent.send();
		} catch (PendingIntent.CanceledException e) {
			throw new AssertionError(e);
		}
		Intent dispatcher = Host.nextStartedActivity();
		// Every tap must go through the dispatcher; the target screens are whatever the dispatcher
		// starts in turn.
		assertEquals(MainDispatcherActivity.class.getName(), dispatcher.getComponent().getClassName());
		Host.start(dispatcher);
		List<Intent> opened = new ArrayList<>();
		// Drains every start after the dispatcher, so a stack of several screens comes back whole,
		// and an empty list means nothing was opened.
		for (Intent next; (next = Host.nextStartedActivity()) != null; ) {
			opened.add(next);
		}
		return opened;
	}

	/**
	 * Robolectric records no start of a framework TaskStackBuilder (it goes through
	 * startActivitiesAsUser): this hands the stack to startActivities, whose starts it records.
	 */
	@Implements(TaskStackBuilder.class)
	public static class RecordedTaskStackBuilder {
		/**
		 * The real builder, whose collected intents are forwarded.
		 */
		@RealObject
		private TaskStackBuilder real;

		@Implementation
		protected int startActivities(Bundle options, UserHandle user) {
			RuntimeEnvironment.getApplication().startActivities(real.getIntents(), options);
			return 0;
		}
	}

	/** The last token the messaging stand-in handed to the app's messaging service, or null. */
	private String lastNewToken() {
		String token = null;
		// Drains every recorded service start and keeps the token of the last NEW_TOKEN start, so
		// earlier tokens are overwritten.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
			if ("com.google.firebase.messaging.NEW_TOKEN".equals(service.getAction())) {
				assertEquals(GHFirebaseMessagingService.class.getName(), service.getComponent().getClassName());
				token = service.getStringExtra("token");
			}
		}
		return token;
	}

	@Test
	public void twoTargetedNotificationsEachOpenTheirOwnTarget() {
		Notification jobs = receive(data("3 to review", "Senior Android Engineer", "{\"title\":\"Jobs\",\"url\":\"greenhouse://alljobs\"}"));
		// Each notification's tap is checked afterwards, to show that the later push did not
		// overwrite the earlier one's target.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // another push, a second later
		Notification ada = receive(data("Feedback due", "Ada Lovelace", "{\"title\":\"Ada\",\"url\":\"https://app.greenhouse.io/people/1001\"}"));

		// The jobs notification is tapped after the second push arrived, so its intent must still
		// hold its own target.
		assertEquals(JobsListActivity.class.getName(), tap(jobs).get(0).getComponent().getClassName());
		assertTrue(tap(ada).stream().anyMatch(page -> "https://app.greenhouse.io/people/1001".equals(page.getStringExtra("key_webview_url"))));
	}
}
