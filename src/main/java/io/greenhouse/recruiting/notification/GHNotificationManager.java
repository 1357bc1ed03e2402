package io.greenhouse.recruiting.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.routing.ActivityRouter;
import io.greenhouse.recruiting.utils.GHLog;

/**
 * Builds and posts system notifications. Tapping one opens the router's default activity, carrying
 * the navigation target when there is one.
 */
public class GHNotificationManager {

    public static final int REQUEST_CODE_NOTIFICATION = 10001;
    public static final String EXTRA_NOTIFICATION_TARGET = "extra_gh_notification_target";
    public static final String EXTRA_IS_NOTIFICATION = "extra_gh_notification";
    private static final String LOG_TAG = GHNotificationManager.class.getName();

    private final Context appContext;
    private NotificationManager androidNotificationService;

    public GHNotificationManager(Context appContext, NotificationManager androidNotificationManager) {
        // Keeps only the application context. sendNotification casts it to GreenhouseApplication.
        this.appContext = appContext.getApplicationContext();
        this.androidNotificationService = androidNotificationManager;
    }

    /**
     * Creates a notification builder. On Android O and newer the default notification channel
     * is registered first and the builder is bound to it.
     *
     * @param context The application's {@link Context} instance.
     * @param notificationManager The application's {@link NotificationManager}.
     *
     * @return the notification builder
     */
    private NotificationCompat.Builder getNotificationBuilder(Context context,
                                                        NotificationManager notificationManager) {
        NotificationCompat.Builder builder;
        // Notification channels exist only from Android O. Calling createNotificationChannel on
        // every notification is allowed: an existing "default-channel" keeps its importance and
        // only has its name and description updated.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            NotificationChannel channel = new NotificationChannel(
                "default-channel",
                "Default",
                NotificationManager.IMPORTANCE_DEFAULT
            );
            channel.enableLights(true);
            channel.setDescription(context.getString(R.string.notifications_channel_default_description));

            notificationManager.createNotificationChannel(channel);

            builder = new NotificationCompat.Builder(context, channel.getId());
            builder.setChannelId(channel.getId());
        } else {
            builder = new NotificationCompat.Builder(context, (String) null);
        }

        return builder;
    }

    /**
     * This method calls the {@link NotificationCompat.Builder} to construct a notification and
     * also sends the notification to the {@link Context} specific
     * {@link NotificationManager}.
     *
     * @param notification The notification to display
     */
    public void sendNotification(GHNotification notification) {
        final NotificationManager notificationManager = this.androidNotificationService;
        final GreenhouseApplication application = (GreenhouseApplication) this.appContext;
        final ActivityRouter router = new ActivityRouter(application);

        if (notificationManager == null) {
            GHLog.e(LOG_TAG, "The OS didn't return a proper notification manager instance. Skipping trying to send");
            return;
        }

        // Build the notification
        final NotificationCompat.Builder builder = getNotificationBuilder(
            this.appContext,
            notificationManager
        );

        builder.setContentTitle(notification.getTitle());
        builder.setContentText(notification.getBody());

        builder.setSmallIcon(R.drawable.ic_logo_greenhouse);
        builder.setAutoCancel(true);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        // When the user performs the clicking action on the notification, the following code
        // will launch the default activity.
        Intent intent = router.getDefaultActivityIntent();
        // Lets the launched activity tell that it was opened from a notification.
        intent.putExtra(EXTRA_IS_NOTIFICATION, true);

        // Only targeted notifications carry a target. A target of null (bad JSON or a foreign URL)
        // still opens the default activity.
        if (notification.isTargetedNotification()) {
            final Navigation target = notification.getTarget();

            if (target != null) {
                intent.putExtra(EXTRA_NOTIFICATION_TARGET, target);
            }
        }

        // The intents differ only in extras, so the notification's id is its request code: each
        // notification keeps its own PendingIntent and target, and only one that replaces another
        // (same id) shares it. FLAG_IMMUTABLE is required from Android 12.
        final int notificationId = (int) System.currentTimeMillis();
        final PendingIntent pendingIntent = PendingIntent.getActivity(
                appContext,
                notificationId,
            intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.setContentIntent(pendingIntent);

        /*
         * Every time we push a notification, we want a NEW one. Therefore, use current time millis
         * as id.
         */
        notificationManager.notify(notificationId, builder.build());
    }
}
