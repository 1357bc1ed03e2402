/*
 * Login controller for an activity, with its deeplink path set to the path used by the SSO sign-in
 * deep links.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.app.Activity;

import io.greenhouse.recruiting.ui.login.DeeplinkLoginController;

public class LoginController extends DeeplinkLoginController {

    public LoginController(Activity activity) {
        super(activity);
        this.setDeeplinkPath("sso/signin");
    }
}
