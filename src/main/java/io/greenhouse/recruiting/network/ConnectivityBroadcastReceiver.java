/*
 * Turns system connectivity and airplane-mode broadcasts into the app's own connection-lost or
 * connection-established events, sent through Broadcaster with the action names defined in
 * NetworkConnectivityManager.
 */
package io.greenhouse.recruiting.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import io.greenhouse.recruiting.utils.Broadcaster;
import io.greenhouse.recruiting.utils.GHLog;

public class ConnectivityBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = ConnectivityBroadcastReceiver.class.getSimpleName();

    public void onInternetConnectionChange(Context context, boolean disconnected) {
        GHLog.d(TAG, "Connection changed. Disconnected?: " + disconnected);

        if (disconnected) {
            Broadcaster.send(context, NetworkConnectivityManager.EVENT_CONNECTION_LOST);
        } else {
            Broadcaster.send(context, NetworkConnectivityManager.EVENT_CONNECTION_ESTABLISHED);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        // Only the two actions that NetworkConnectivityManager registers are handled; any other
        // action falls to default and does nothing.
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                 // A connectivity broadcast without the no-connectivity extra sends nothing; when
                 // the extra is present, true means the connection is lost.
                 if (intent.hasExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY)) {
                     onInternetConnectionChange(context, intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
                 }
                break;
            case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                // The airplane-mode state extra is true when airplane mode turns on, which is
                // reported as disconnected; turning it off reports established without checking
                // for an active network.
                onInternetConnectionChange(context, intent.getBooleanExtra("state", false));
                break;
            default:
                break;
        }
    }
}
