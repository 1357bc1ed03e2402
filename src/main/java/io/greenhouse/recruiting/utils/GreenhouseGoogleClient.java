/*
 * Wraps a GoogleApiClient set up for Google Sign-In, requesting an ID token for the web client id
 * from resources. The constructor builds the client and starts connecting. logout and revokeAccess
 * call the sign-in API only once connected, and their no-argument forms pass a callback that
 * ignores the result. A shared listener logs connection failures as warnings.
 */
package io.greenhouse.recruiting.utils;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import io.greenhouse.recruiting.R;

public final class GreenhouseGoogleClient {

    private static final String TAG = GreenhouseGoogleClient.class.getSimpleName();
    /**
     * Package-private; built and connected once in the constructor, then read by logout and
     * revokeAccess.
     */
    GoogleApiClient googleApiClient;

    public static final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {
        /**
         * Holds no state, so one shared instance serves everywhere.
         */
        public static final GoogleConnectionFailedListener INSTANCE = new GoogleConnectionFailedListener();

        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            GHLog.w(TAG, connectionResult.getErrorMessage());
        }
    }

    public GreenhouseGoogleClient(Context context) {
        // Configure sign-in to request an ID token for the web client, on top of
        // the defaults in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // connect() is asynchronous, so calls made before it completes see isConnected as false.
        googleApiClient.connect();
    }

    public void logout(ResultCallback<Status> callback) {
        // When not connected, the sign-out is skipped and the callback is never invoked.
        if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback(callback);
        }
    }

    public void revokeAccess(ResultCallback<Status> callback) {
        // Revoking also drops the granted access, unlike signOut. As with logout, a disconnected
        // client means no call and no callback.
        if (googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.revokeAccess(googleApiClient).setResultCallback(callback);
        }
    }

    public void logout() {
        logout(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
            }
        });
    }

    public void revokeAccess() {
        revokeAccess(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
            }
        });
    }
}
