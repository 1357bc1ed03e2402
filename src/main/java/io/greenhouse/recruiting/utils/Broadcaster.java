/*
 * Registers, sends and removes in-process broadcasts through LocalBroadcastManager, keeping one
 * receiver per pair of event name and context class. register replaces any receiver stored under
 * that pair, unregister finds the receiver by the same key, and send fires an Intent whose action
 * is the event name. Null arguments make each call return without effect.
 */
package io.greenhouse.recruiting.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Hashtable;

public class Broadcaster {

    // Fired when a refresh of user data has completed
    public static final String EVENT_USER_REFRESH = "io.greenhouse.recruiting.user.refreshed";

    /**
     * Maps keys built by key() to their receivers and is shared by all callers.
     */
    private static Hashtable registrations = new Hashtable();

    /**
     * Joins the event name and the context's class name with "_", so two instances of the same
     * class share one slot.
     */
    private static Object key(Context context, String eventName) {
        return eventName + "_" + context.getClass().getCanonicalName();
    }

    public static void register(Context context, String eventName, BroadcastReceiver reciever) {
        if (context == null || eventName == null || reciever == null) {
            return;
        }

        Object key = key(context, eventName);
        // Unregistering first keeps one live receiver per key; otherwise the old one would stay
        // registered after its entry here is overwritten.
        if (registrations.containsKey(key)) {
            unregister(context, eventName);
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(reciever, intentFilter(eventName));
        registrations.put(key, reciever);
    }

    public static void send(Context context, String eventName) {
        if (context == null || context.getApplicationContext() == null || eventName == null) {
            return;
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        // The Intent carries no extras, so receivers get only the action.
        Intent intent = new Intent(eventName);
        localBroadcastManager.sendBroadcast(intent);
    }

    public static void unregister(Context context, String eventName) {
        if (context == null || eventName == null) {
            return;
        }

        Object key = key(context, eventName);
        final BroadcastReceiver receiver = (BroadcastReceiver) registrations.get(key);
        if (receiver == null) {
            return;
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        localBroadcastManager.unregisterReceiver(receiver);

        registrations.remove(key);
    }

    private static IntentFilter intentFilter(String eventName) {
        return new IntentFilter(eventName);
    }
}
