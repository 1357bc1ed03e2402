/*
 * Stores each new Firebase messaging token in the application's preferences after the superclass
 * handles it, which needs the application object to be a GreenhouseApplication.
 */
package io.greenhouse.recruiting.notification;

import com.google.firebase.messaging.FirebaseMessagingService;

import io.greenhouse.recruiting.GreenhouseApplication;

public class GHFirebaseInstanceIdService extends FirebaseMessagingService {

    public static final String TAG = "GHFirebaseInstanceIdService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        ((GreenhouseApplication)getApplication()).getPreferences().setNotificationToken(token);
    }
}
