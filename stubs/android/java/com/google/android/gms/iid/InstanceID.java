package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid, which no registry here
 * serves). It keeps only what the app calls: getInstance(Context) and getId(). The id is made
 * locally on first use (8 random bytes, URL-safe Base64, like the library's 11-character ids) and
 * kept in the app's private preferences, so it stays the same until the app data is cleared.
 */
public class InstanceID {

    private static final String PREFS_NAME = "com.google.android.gms.appid";
    private static final String KEY_ID = "|S|id";

    private static InstanceID instance;

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context);
        }
        return instance;
    }

    public synchronized String getId() {
        String id = store.getString(KEY_ID, null);
        if (id == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            id = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            store.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }
}
