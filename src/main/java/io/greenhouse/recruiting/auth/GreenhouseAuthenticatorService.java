package io.greenhouse.recruiting.auth;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import io.greenhouse.recruiting.auth.account.GreenhouseAccountManager;

/**
 * Bound to the system account manager. It will allow our greenhouse account manager to handle
 * authentication requests properly.
 */
public class GreenhouseAuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent arg) {
        // A new authenticator is built per bind, and the system talks to it through this binder.
        return new GreenhouseAccountManager(this).getIBinder();
    }
}
