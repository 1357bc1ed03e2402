/*
 * Owns the connectivity receiver and ties its registration to the app lifecycle: it registers on
 * construction and on foreground, and unregisters on background. The didRegisterBroadcastReceiver
 * flag makes both calls idempotent, so repeated foreground or background events neither register
 * twice nor unregister a receiver that is not registered. isConnected queries the system on its
 * own and does not depend on the receiver. Both event action strings are prefixed with the
 * application package name.
 */
package io.greenhouse.recruiting.network;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import io.greenhouse.recruiting.AppLifecycleState;
import io.greenhouse.recruiting.GreenhouseApplication;

public class NetworkConnectivityManager implements AppLifecycleState {

    private static final String PACKAGE_NAME = GreenhouseApplication.class.getPackage().getName();
    public static final String EVENT_CONNECTION_ESTABLISHED = PACKAGE_NAME + ".connection_established";
    public static final String EVENT_CONNECTION_LOST = PACKAGE_NAME + ".connection_lost";

    public final ConnectivityBroadcastReceiver connectivityBroadcastReceiver = new ConnectivityBroadcastReceiver();

    private Context context;

    /**
     * Prevents the IllegalArgumentException that unregisterReceiver throws for a receiver that is
     * not registered.
     */
    private boolean didRegisterBroadcastReceiver = false;

    public NetworkConnectivityManager(Context context) {
        this.context = context;
        this.registerBroadcast();
    }

    public boolean isConnected() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        // Connected only when there is an active network that reports both available and
        // connected; with no active network the result is false.
        return activeNetwork != null && activeNetwork.isAvailable() && activeNetwork.isConnected();
    }

    @Override
    public void onBackground() {
        unregisterBroadcast();
    }

    @Override
    public void onForeground() {
        registerBroadcast();
    }

    public void registerBroadcast() {
        if (!didRegisterBroadcastReceiver) {
         final IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            context.registerReceiver(connectivityBroadcastReceiver, intentFilter);
            didRegisterBroadcastReceiver = true;
        }
    }

    public void unregisterBroadcast() {
        if (didRegisterBroadcastReceiver) {
            context.unregisterReceiver(connectivityBroadcastReceiver);
            didRegisterBroadcastReceiver = false;
        }
    }
}
