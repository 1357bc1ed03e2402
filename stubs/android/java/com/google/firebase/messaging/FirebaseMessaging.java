/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessaging (firebase-messaging), which needs
 * Google's servers. Only the members the app calls: getInstance(), getToken(), deleteToken().
 * The token is made here (random) and kept in the app's SharedPreferences; deleteToken() drops it,
 * so the next getToken() makes a new one. Like the real one, a new token is handed to the app's
 * messaging service (the service that handles com.google.firebase.MESSAGING_EVENT) through
 * FirebaseMessagingService.onNewToken.
 */
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {

    static final String PREFERENCES = "com.google.firebase.messaging.standin";
    static final String KEY_TOKEN = "token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** The current token; a new one is made (and handed to the messaging service) when none is kept. */
    public Task<String> getToken() {
        String token;
        boolean made = false;
        synchronized (this) {
            token = preferences().getString(KEY_TOKEN, null);
            if (token == null) {
                token = newToken();
                preferences().edit().putString(KEY_TOKEN, token).commit();
                made = true;
            }
        }
        if (made) {
            deliverNewToken(token);
        }
        return Tasks.forResult(token);
    }

    /** Drops the current token. */
    public Task<Void> deleteToken() {
        synchronized (this) {
            preferences().edit().remove(KEY_TOKEN).commit();
        }
        return Tasks.forResult(null);
    }

    private SharedPreferences preferences() {
        return currentApplication().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder("standin-");
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    /** Starts the service that handles MESSAGING_EVENT with the new token, as the real library does. */
    private void deliverNewToken(String token) {
        Context context = currentApplication();
        Intent event = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        ResolveInfo service = context.getPackageManager().resolveService(event, 0);
        if (service == null || service.serviceInfo == null) {
            return;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setClassName(context.getPackageName(), service.serviceInfo.name)
                .putExtra(FirebaseMessagingService.EXTRA_TOKEN, token);
        context.startService(intent);
    }

    /**
     * The real library takes the context from FirebaseApp; this stand-in takes the running
     * application each time (so a new application, as in each Robolectric test, is followed).
     */
    private static Context currentApplication() {
        try {
            Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (application == null) {
                throw new IllegalStateException("No application is running");
            }
            return ((Context) application).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot find the running application", e);
        }
    }
}
