/*
 * Loads a Navigation for one email through the network-task loader base. The constructor checks
 * and keeps a UserService and an email, and executeNetworkCall passes them to checkIfSSOUser and
 * returns the deferred request it gives back.
 */
package io.greenhouse.recruiting.ui.login.loader;

import android.content.Context;
import android.text.TextUtils;

import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;

public class SSONavigationLoader extends NetworkTaskLoader<Navigation> {

    private UserService userService;
    private String email;

    /**
     * Throws IllegalArgumentException on a null service or a null or empty email, so
     * executeNetworkCall never runs without both.
     */
    public SSONavigationLoader(Context context, UserService userService, String email) {
        super(context);
        if(userService == null) {
            throw new IllegalArgumentException("Cannot check if the user is SSO without a valid UserService instance");
        }
        if(TextUtils.isEmpty(email)) {
            throw new IllegalArgumentException("Cannot check if the user is SSO without a valid email");
        }
        this.userService = userService;
        this.email = email;
    }

    @Override
    public NetworkRequestDeferred executeNetworkCall() {
        return (NetworkRequestDeferred) userService.checkIfSSOUser(email);
    }
}
