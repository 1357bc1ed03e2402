/*
 * Acts as a screenless router for launch intents: onCreate loads default preferences, starts
 * notification setup for a signed-in user, picks one destination and finishes at once. Signed-in
 * users get the intent's deep link, the target carried by a notification, or the default web view
 * screen, checked in that order. Signed-out users go straight to a deep link only when its
 * activity has an enabled PreAuth annotation, otherwise to the login screen. Destinations come
 * from getTargetClass and getAuthenticatingClass, which subclasses can override while the fixed
 * order in the final onCreate stays the same.
 */
package io.greenhouse.recruiting.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;
import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import io.greenhouse.recruiting.AppDeeplinkModuleLoader;
import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.annotations.PreAuth;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.notification.GHFirebaseInstanceIdService;
import io.greenhouse.recruiting.notification.GHNotificationManager;
import io.greenhouse.recruiting.routing.ActivityRouter;
import io.greenhouse.recruiting.ui.login.LoginActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.NotificationsUtil;
import io.greenhouse.recruiting.utils.UrlUtil;

/**
 * This activity serves as an intermediate between an intent's identifier (ex. Deep link, notification) and LoginActivity/WebViewActivity. Overview of decision logic:
 * logged in?
 * \_ YES ---> dispatch deep link, notification or open WebViewActivity
 * \_ NO  ---> deep link supports PreAuth? (see {@link PreAuth})
 *           \_ YES ---> dispatch deep link
 *           \_ NO  ---> go to LoginActivity
 */
public class MainDispatcherActivity extends Activity {

    private static final String LOG_TAG = "GHDispatcher";

    private static GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

    private Context appContext;

    UserService userService;

    /**
     * Dispatches the intent this activity was started with; a fresh delegate is built on each
     * call.
     */
    private void handleDeeplink() {
        BaseDeepLinkDelegate deeplinkDelegate = getDeeplinkDelegate();
        deeplinkDelegate.dispatchFrom(this);
    }

    private void handleNotification(Intent intent) {
        // An intent flagged as a notification but lacking the target extra starts nothing.
        if (intent.hasExtra(GHNotificationManager.EXTRA_NOTIFICATION_TARGET)) {
            Navigation target = intent.getParcelableExtra(GHNotificationManager.EXTRA_NOTIFICATION_TARGET);
            BaseDeepLinkDelegate deeplinkDelegate = getDeeplinkDelegate();
            GreenhouseApplication application = GreenhouseApplication.getInstance();
            ActivityRouter router = new ActivityRouter(application);

            String deepLinkUrl = target.getNativeUri();
            String webViewUrl = target.getWebViewUrl();

            // The native URI wins when it is non-empty and the delegate recognizes it; otherwise a
            // Greenhouse web URL opens in the web view, and if neither applies nothing is started.
            // For example, an empty native URI with a Greenhouse web URL goes to
            // startWebViewActivities with the target's title.
            if (! TextUtils.isEmpty(deepLinkUrl) && deeplinkDelegate.supportsUri(deepLinkUrl)) {
                Uri deepLink = Uri.parse(deepLinkUrl);
                Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, deepLink);
                deeplinkDelegate.dispatchFrom(this, deeplinkIntent);
            } else if (UrlUtil.isGreenhouseWebUrl(webViewUrl)) {
                router.startWebViewActivities(webViewUrl, target.getWebViewTitle());
            }
        }
    }

    private void handlePrivilegedRequest(Intent intent) {
        // Built up front but started only when the intent is neither a deep link nor a
        // notification.
        Intent openWebViewIntent = new Intent(this, getTargetClass());
        // The deep link check comes first, so an intent whose data is a deep link is dispatched as
        // one even if it also carries the notification flag.
        if (UrlUtil.isDeeplinkIntent(intent.getData())) {
            GHLog.d(LOG_TAG, "Recognized Request as a deeplink");
            handleDeeplink();
        } else if (isNotificationIntent(intent)) {
            GHLog.d(LOG_TAG, "Recognized Request as coming from a notification");
            handleNotification(intent);
        } else {
            GHLog.d(LOG_TAG, "Unrecognized request. Launching default activity");
            startActivity(openWebViewIntent);
        }
    }

    private void initializeNotificationService() {
        if (userService.isUserAuthenticated()) {
            checkForPlayServices();
            registerNotificationToken();
        }
    }

    private boolean isNotificationIntent(Intent intent) {
        // A missing extra counts as false, so ordinary launches are not treated as notifications.
        return intent.getBooleanExtra(GHNotificationManager.EXTRA_IS_NOTIFICATION, false);
    }

    /**
     * Determines if this uri represents a deep link that may be opened without login.
     *
     * @return true - if the uri maps to an activity whose {@link PreAuth} annotation is set
     * false - if there is not a deep link or it is not annotated as PreAuth
     */
    private boolean isPreAuthDeeplink(Uri uri) {
        boolean result = false;
        // A launch without data, such as one from the launcher, can never skip login.
        if (uri == null) {
            return false;
        }

        AppDeeplinkModuleLoader deeplinkModule = new AppDeeplinkModuleLoader();
        // Looks the URI up in the deep link registry; an unmatched URI gives null and so false.
        DeepLinkEntry entry = deeplinkModule.parseUri(uri.toString());

        if (entry != null) {
            PreAuth preAuthAnnotation = entry.getActivityClass().getAnnotation(PreAuth.class);
            // The annotation must be present and its value true; an activity marked PreAuth(false)
            // still requires login.
            result = preAuthAnnotation != null && preAuthAnnotation.value();
        }

        return result;
    }

    /**
     * Authentication is checked first, so signed-in users never go through the PreAuth lookup.
     */
    private void runDispatch() {
        Intent intent = getIntent();

        if (userService.isUserAuthenticated()) {
            GHLog.d(LOG_TAG, "User is logged in");
            handlePrivilegedRequest(intent);
        } else if (isPreAuthDeeplink(intent.getData())) {
            handleDeeplink();
        } else {
            GHLog.d(LOG_TAG, "No one is logged in");
            startActivity(getLoginIntent());
        }
    }

    public void checkForPlayServices() {
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // On success the Firebase instance id service is started; otherwise Play Services shows
        // its own error dialog for the returned code, with no cancel listener.
        if (result == ConnectionResult.SUCCESS) {
            Intent intent = new Intent(this, GHFirebaseInstanceIdService.class);
            startService(intent);
        } else {
            googleApiAvailability.showErrorDialogFragment(this, result, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTheme(R.style.GHTheme_Light);
        // With readAgain false, each file's defaults are written only the first time, so values
        // the user already changed are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences_common, false);
        PreferenceManager.setDefaultValues(this, R.xml.preferences_development, false);
        GreenhouseApplication application = GreenhouseApplication.getInstance();
        // appContext must be assigned before runDispatch, because getLoginIntent builds its intent
        // from it.
        this.appContext = getApplicationContext();
        this.userService = application.getUserService();
        // Notification setup runs before dispatching, and only for an authenticated user.
        initializeNotificationService();
        runDispatch();
        // Finishing right after dispatch keeps this routing activity out of the back stack.
        finish();
    }

    private DeepLinkDelegate getDeeplinkDelegate() {
        return new DeepLinkDelegate(new AppDeeplinkModuleLoader());
    }

    /**
     * Overridable hook for the activity shown to signed-out users.
     */
    public Class<?> getAuthenticatingClass() {
        return LoginActivity.class;
    }

    public Intent getLoginIntent() {
        return new Intent(appContext, getAuthenticatingClass());
    }

    /**
     * Overridable hook for the default screen of a signed-in user whose intent is neither a deep
     * link nor a notification.
     */
    public Class<?> getTargetClass() {
        return WebViewActivity.class;
    }

    public void registerNotificationToken() {
        NotificationsUtil.registerToken(this);
    }
}
