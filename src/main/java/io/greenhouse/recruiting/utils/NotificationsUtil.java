/*
 * Keeps the Firebase messaging token registered with the server. registerToken fetches the current
 * token asynchronously and sends it through NotificationsApi only when it is non-null and differs
 * from the registered token already stored in preferences. The response handler then records the
 * token on success, or signs the user out on an unauthorized failure. regenerateNotificationToken
 * instead hands the app preferences to a GenerateNotificationTokenTask.
 */
package io.greenhouse.recruiting.utils;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.NotificationsApi;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.async.Subscriber;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.notification.GenerateNotificationTokenTask;

public class NotificationsUtil
{
	private static final String TAG = NotificationsUtil.class.getSimpleName();

	public static void regenerateNotificationToken(final Context context)
	{
		// The application context must be a GreenhouseApplication, or the cast throws
		// ClassCastException.
		GreenhouseApplication app = (GreenhouseApplication)context.getApplicationContext();
		GenerateNotificationTokenTask task = new GenerateNotificationTokenTask();
		task.execute(app.getPreferences());
	}

	public static void registerToken(final Context context)
	{
		final GreenhouseApplication app = (GreenhouseApplication)context.getApplicationContext();

		FirebaseMessaging.getInstance().getToken()
				.addOnSuccessListener(token -> {
					// Skips the network call when the token equals the one last recorded, so
					// repeated calls with an unchanged token send nothing.
					if(NotificationsUtil.isTokenUpdated(token, app.getEnvironment())) {
						NotificationsApi notificationsApi = new NotificationsApi(app.getEnvironment(), app.getUserService());
						// The handler keeps this token so that it can record exactly the value
						// that was sent once the request succeeds.
						notificationsApi.registerNotificationToken(token).then(NotificationsUtil.registrationResponseHandler(context, token));
					}
				})
				.addOnFailureListener(e -> e.getMessage())
				;
	}

	private static Subscriber registrationResponseHandler(final Context ctx, final String token)
	{
		final GreenhouseApplication app = (GreenhouseApplication) ctx.getApplicationContext();
		return new SimpleSubscriber()
		{
			@Override
			public void onSuccess(Object result)
			{
				// Records the token just sent as registered. isTokenUpdated later compares the
				// messaging token against this stored value.
				app.getPreferences()
					.setRegisteredNotificationToken(token);
			}

			@Override
			public void onFailure(Exception ex)
			{
				// An unauthorized response means the session is no longer valid
				if (ex.getCause() instanceof ApiError && ((ApiError) ex.getCause()).isRequestUnauthorized())
				{
					// Any other failure, or an unauthorized error that is not the cause, leaves
					// the stored token untouched, so the next registerToken call tries again.
					app.getUserService().signout();
				}
			}
		};
	}

	private static boolean isTokenUpdated(String token, Environment env)
	{
		// A null token is never treated as updated. A stored null, meaning nothing is registered
		// yet, makes every non-null token count as updated.
		return token != null && !token.equals(env.getPreferences().getRegisteredNotificationToken());
	}
}
