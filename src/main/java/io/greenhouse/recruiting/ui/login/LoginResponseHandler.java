/*
 * Turns a login outcome into navigation from the given activity. A result that needs a second
 * factor opens the two-factor LoginActivity with the page URL. Otherwise the session is registered
 * with the user service, the main activity is started with the session's navigation, and the
 * current activity is finished. The overloads let callers pass a full result, only a URL, or only
 * a session.
 */
package io.greenhouse.recruiting.ui.login;

import android.app.Activity;
import android.content.Intent;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.auth.Session;

public class LoginResponseHandler {

    private static String LOG_TAG = LoginResponseHandler.class.getName();
    private Activity activity;

    public LoginResponseHandler(Activity activity) {
        this.activity = activity;
    }

    private void onSecondFactorLoginRequired(String twoFactorPageUrl) {
        // The current activity isn't finished here, so it stays on the back stack beneath the
        // two-factor screen.
        Intent intent = new Intent(activity, io.greenhouse.recruiting.ui.login.twofactor.LoginActivity.class);
        intent.putExtra(io.greenhouse.recruiting.ui.login.twofactor.LoginActivity.TWO_FACTOR_PAGE_URL, twoFactorPageUrl);
        activity.startActivity(intent);
    }

    private void onSingleFactorLoginSuccess(Session session) {

        final GreenhouseApplication application = (GreenhouseApplication)activity.getApplication();
        // When createSession returns false, nothing happens: there is no navigation and the
        // current activity stays open.
        if (application.getUserService().createSession(session)) {
            Navigation navigation = session.getNavigation();
            application.startMainActivity(navigation);
            activity.finish();
        }
    }

    public void launchActivityFor(LoginState.Result result) {
        if (result.isTwoFactorRequired()) {
            onSecondFactorLoginRequired(result.getTwoFactorPageUrl());
        } else {
            onSingleFactorLoginSuccess(result.getSession());
        }
    }

    public void launchActivityFor(String twoFactorPageUrl) {
        onSecondFactorLoginRequired(twoFactorPageUrl);
    }

    public void launchActivityFor(Session session) {
        onSingleFactorLoginSuccess(session);
    }
}
