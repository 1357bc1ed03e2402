/*
 * Keeps the signed-in user's session in step across three places: the server, the single Android
 * system account that holds the auth token, and the app Environment's base URLs. createSession
 * checks a Session and then calls updateAccount, which keeps the user in memory and creates or
 * updates the system account, before it sets the URLs; destroySession undoes all three.
 * refreshUser fetches the user again with the stored token. It runs when the app comes to the
 * foreground while a token exists, and when connectivity returns while no user is loaded. Being
 * signed in is judged only by a token in the system account, not by currentUser.
 */
package io.greenhouse.recruiting.auth;

import android.accounts.AccountManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import io.greenhouse.recruiting.AppLifecycleState;
import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.OrganizationApi;
import io.greenhouse.recruiting.api.UserApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.OnSuccessSubscriber;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.auth.account.GreenhouseAccountUtil;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.User;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.network.NetworkConnectivityManager;
import io.greenhouse.recruiting.utils.Broadcaster;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.GreenhouseGoogleClient;
import io.greenhouse.recruiting.utils.NotificationsUtil;

/** Service for logged in/authenticater user specific actions */
public class UserService implements AppLifecycleState {

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private final String LOG_TAG = getClass().getCanonicalName();

    private final OrganizationApi api = new OrganizationApi();
    private final GreenhouseAccountUtil greenhouseAccountUtil;
    private UserApi userApi;
    private GreenhouseApplication application;
    protected Environment environment;

    /**
     * Set by updateAccount and cleared by destroySession. It stays null after start until a
     * refresh succeeds, and the connectivity receiver treats null as a reason to refresh.
     */
    private User currentUser;

    public UserService(GreenhouseApplication application) {
        this.application = application;
        this.environment = application.getEnvironment();
        greenhouseAccountUtil = this.application.getGreenhouseAccountUtil();
        userApi = new UserApi(environment);

        // The receiver is registered once per instance, as it is built, so refreshes on reconnect
        // start without any further call.
        registerConnectivityBroadcasts();
    }

    private void addAccountToAccountManager(String email, String authToken) {


        // Only one account is ever kept. When one exists, its name stays unchanged even if the
        // email differs, and only the token is replaced.
        if (greenhouseAccountUtil.getFirstAccount() == null) {
            Bundle accountBundle = new Bundle();
            accountBundle.putString(AccountManager.KEY_ACCOUNT_NAME, email);
            accountBundle.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            greenhouseAccountUtil.createAccount(accountBundle);

        } else {
            // A null token here invalidates the stored token instead of setting it.
            greenhouseAccountUtil.setAuthToken(authToken);

        }
    }

    public boolean createSession(Session session) {

        String baseWebUrl = session.getBaseWebUrl();
        String baseApiUrl = session.getBaseApiUrl();
        String authToken = session.getAuthToken();


        // The URLs are checked before the token. On any failure nothing is changed: the account,
        // currentUser and the environment stay as they were.
        if (TextUtils.isEmpty(baseWebUrl) || TextUtils.isEmpty(baseApiUrl)) {
            GHLog.e(LOG_TAG, "Got empty base_web_url or base_api_url during login.");
            return false;
        } else if (TextUtils.isEmpty(authToken)) {
            GHLog.e(LOG_TAG, "Auth token is missing!");
            return false;
        } else {
            // The account and user are stored before the environment URLs, and only after all
            // three values proved non-empty.
            updateAccount(session);
            environment.setBaseWebviewUrl(baseWebUrl);
            environment.setBaseApiUrl(baseApiUrl);
        }
        return true;
    }

    public void destroySession() {

        greenhouseAccountUtil.deleteAccount();
        currentUser = null;
        NotificationsUtil.regenerateNotificationToken(application);
        environment.setBaseWebviewUrl(null);
        environment.setBaseApiUrl(null);
    }

    public NetworkRequestDeferred login(String email, String password) {
        return userApi.basicSignIn(email, password);
    }


    /**
     * Called when the app leaves the background
     */
    @Override
    public void onForeground() {
        // Update Authenticated User
        if (isUserAuthenticated()) {
            refreshUser();
        }
    }

    /**
     * Called when the app enters the background
     */
    @Override
    public void onBackground() {
        // noop
    }

    /* Makes POST request to api to sign the user out, with success or fail it's called. */
    public Promise signout() {
        final GreenhouseGoogleClient googleClient = application.getGoogleClient();

        //google sign out
        googleClient.logout();
        googleClient.revokeAccess();
        // Make call to signout
        Promise promise = userApi.signout(getAuthToken()).then(new SimpleSubscriber() {
            @Override
            public void onFailure(Exception e) {
            }

            @Override
            public void onSuccess(Object result) {
            }
        });

        // Remove local traces
        destroySession();

        // Set environment to default and kick off the start activity.
        application.configEnvironment();
        // Runs after local state is cleared and the environment reset. The promise is returned
        // while the server sign-out may still be pending.
        application.startMainActivity(null);

        return promise;
    }

    /**
     * Update the account on the android system. There will alwasy only be one account.
     */
    public void updateAccount(Session session) {
        // The session must carry an authenticated user, or currentUser.getEmail() below throws a
        // NullPointerException.
        currentUser = session.getAuthenticatedUser();
        addAccountToAccountManager(currentUser.getEmail(), session.getAuthToken());
    }

    public NetworkRequestDeferred login(GoogleSignInAccount googleSignInAccount) {
        return userApi.googleSignIn(googleSignInAccount);
    }


    private void refreshUser() {
        userApi.userSelf(getAuthToken())
                .then(new OnSuccessSubscriber() {
                    @Override
                    public void onSuccess(Object result) {
                        // The result is cast straight to Session, so userSelf must deliver one.
                        final Session session = (Session) result;
                        final boolean isAuthTokenMissing = TextUtils.isEmpty(session.getAuthToken());
                        // An empty token in the response clears the whole local session (account,
                        // user, URLs); otherwise the token and currentUser are replaced. The
                        // refresh broadcast below is sent in both cases.
                        if (isAuthTokenMissing) destroySession();
                        else updateAccount(session);

                        final Navigation navigation = session.getNavigation();

                        Broadcaster.send(application, Broadcaster.EVENT_USER_REFRESH);

                        // A navigation marked as web opens the rescue screen, and only after the
                        // refresh broadcast.
                        if (navigation != null && navigation.isWeb()) {
                            application.getActivityRouter().startRescueScreenActivity(navigation, null);
                        }

                    }
                });
    }

    private void registerConnectivityBroadcasts() {
        Broadcaster.register(application, NetworkConnectivityManager.EVENT_CONNECTION_ESTABLISHED, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refreshes only while no user is loaded, so a reconnect after a successful
                // refresh does not fetch again.
                if (getCurrentUser() == null) refreshUser();
            }
        });
    }


    public Promise checkIfSSOUser(String email) {
        return userApi.checkIfSSOUser(email);
    }

    public String getAuthToken() {
        return greenhouseAccountUtil.getAuthToken();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public GoogleSignInApi getGoogleSignInApi() {
        return Auth.GoogleSignInApi;
    }

    public Promise getOrganizationConfig() {
        return api.getOrganizationConfig();
    }


    // Tells us if user is logged in/authenticated or not
    public boolean isUserAuthenticated() {
        // currentUser may still be null at this point, for example right after start before the
        // first refresh.
        return getAuthToken() != null;
    }


}
