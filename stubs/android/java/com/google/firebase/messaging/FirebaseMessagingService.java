/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService (firebase-messaging), which
 * needs Google's servers. Only the members the app uses: onNewToken(String) and
 * onMessageReceived(RemoteMessage). It delivers what it is handed through startService:
 * - action com.google.firebase.messaging.NEW_TOKEN with the extra "token" (sent by the stand-in
 *   FirebaseMessaging when it makes a token) -> onNewToken(token);
 * - action com.google.android.c2dm.intent.RECEIVE (a message; its extras are the message bundle,
 *   see RemoteMessage) -> onMessageReceived(new RemoteMessage(extras)).
 * A test can also call onMessageReceived directly with a RemoteMessage built from a Bundle.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_TOKEN = "token";

    /** Called with each token the messaging service makes for this app. */
    public void onNewToken(String token) {
    }

    /** Called with each message delivered to this app. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_NEW_TOKEN.equals(action)) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (ACTION_RECEIVE.equals(action)) {
            Bundle extras = intent.getExtras();
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
