/*
 * Handles an incoming Firebase message by wrapping it in a GHNotification and passing it to
 * GHNotificationManager for display. A message that GHNotification rejects with
 * IllegalArgumentException is logged and dropped.
 */
package io.greenhouse.recruiting.notification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.greenhouse.recruiting.utils.GHLog;

public class GHFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingService";

    @SuppressLint("ServiceCast")
    private NotificationManager getNotificationManager() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Context context = getApplicationContext();

        try {
            final GHNotification notification = new GHNotification(message);

            NotificationManager androidNotificationManager = getNotificationManager();
            final GHNotificationManager notificationManager = new GHNotificationManager(context, androidNotificationManager);

            // From Android 13, posting needs the runtime POST_NOTIFICATIONS permission, and
            // without it the message is skipped with no log; older versions always send.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED) {
                    notificationManager.sendNotification(notification);
                }
            } else {
                notificationManager.sendNotification(notification);
            }
        } catch (IllegalArgumentException exception) {
            GHLog.e(TAG, "Received an invalid notification: " + exception.getMessage());
        }
    }
}
