package io.greenhouse.recruiting.routing;

import android.app.TaskStackBuilder;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.ui.MainDispatcherActivity;
import io.greenhouse.recruiting.ui.web.RescueScreenWebViewActivity;
import io.greenhouse.recruiting.ui.web.WebViewActivity;
import io.greenhouse.recruiting.utils.UrlUtil;

import java.net.URL;
import java.util.Locale;

/**
 * Determines which activity and screen to show for a given URL.
 * 
 * Should not interact with any view, except for creating views by way of Intents.
 * 
 */
public class ActivityRouter {

    /**
     * Titles put into the "key_webview_title" extra. getWebViewActivityIntent keeps the default
     * when no path pattern matches.
     */
    public static final String WEBVIEW_NAME_DEFAULT = "Greenhouse";
    public static final String WEBVIEW_NAME_HUB = "Hub";
    public static final String WEBVIEW_NAME_APPLICATION_DETAIL = "Application";
    public static final String WEBVIEW_NAME_INTERVIEW_KIT = "Interview Kit";
    public static final String WEBVIEW_NAME_READ_ONLY_SCORECARD = "Scorecard";
    public static final String WEBVIEW_NAME_EDIT_SCORECARD = "Edit Scorecard";
    public static final String WEBVIEW_NAME_CANDIDATE_PROFILE = "Profile";

    /**
     * Matched as a substring, so any path containing it counts as the hub, e.g. "/x/mobile/hub/y".
     */
    public static final String MOBILE_HUB_PATH = "mobile/hub";

    private GreenhouseApplication application;

    public ActivityRouter(GreenhouseApplication _application) {
        application = _application;
    }

    /**
     * Intents are started from the application context rather than an Activity, which Android only
     * allows with FLAG_ACTIVITY_NEW_TASK.
     */
    private Intent getDefaultWebViewActivityIntent() {
        Intent intent = new Intent(application, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The patterns are regexes from string resources, and String.matches requires the whole path
     * to match. The caller must make sure the path is non-null; getWebViewActivityIntent rejects
     * empty paths before any of these checks run.
     */
    private boolean isMobileInterviewKitPath(Uri uri) {
        return uri.getPath().matches(application.getString(R.string.route_interview_kit_path))
                || uri.getPath().matches(application.getString(R.string.route_alternate_interview_kit_path));
    }

    private boolean isReadOnlyScorecardPath(Uri uri) {
        return uri.getPath().matches(application.getString(R.string.route_read_only_scorecards_path_pattern));
    }

    private boolean isEditScorecardPath(Uri uri) {
        return uri.getPath().matches(application.getString(R.string.route_edit_scorecards_path_pattern));
    }

    private boolean isLegacyCandidateProfilePath(Uri uri) {
        return uri != null && uri.getPath().matches(
                application.getString(R.string.route_legacy_mobile_candidate_profile_path));
    }

    private boolean isCandidateProfilePath(Uri uri) {
        return uri != null && uri.getPath().matches(application.getString(R.string.route_candidate_profile_path));
    }

    private boolean isMobileCandidateApplicationsPath(Uri uri) {
        return uri != null && uri.getPath().matches(application.getString(R.string.route_mobile_candidate_applications_path));
    }

    /**
     * Null or empty is rejected first. isNetworkUrl accepts only http and https.
     */
    private boolean isInvalidUrl(String url) {
        return TextUtils.isEmpty(url) || !URLUtil.isNetworkUrl(url) || !URLUtil.isValidUrl(url);
    }

    public boolean isMobileHubPath(Uri uri) {
        return uri != null && uri.getPath().contains(MOBILE_HUB_PATH);
    }

    public Intent getDefaultActivityIntent() {
        return new Intent(application, MainDispatcherActivity.class);
    }

    /**
     * Constructs and returns the appropriate WebViewActivity Intent for the given URI.
     * 
     * @param uri URI to open in the WebView
     * @return A new WebViewActivity intent with the proper extras to display the given URI,
     *         or null if the URI is not a Greenhouse web URL or has an empty path
     */
    public Intent getWebViewActivityIntent(Uri uri) {
        // The extras are set before validation and are discarded when null is returned.
        Intent i = getDefaultWebViewActivityIntent();

        i.putExtra(WebViewActivity.KEY_WEBVIEW_URL, uri.toString());
        i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_DEFAULT);
        i.putExtra(WebViewActivity.KEY_SHOW_MENU, false);

        // The branches below are tried in order and the first match decides the title, so the hub
        // check takes precedence over the others.
        if (UrlUtil.isGreenhouseWebUrl(uri) == false || TextUtils.isEmpty(uri.getPath())) {
            return null;
        }

        if (isMobileHubPath(uri)) {
            i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_HUB);
            i.putExtra(WebViewActivity.KEY_SHOW_MENU, true);
        } else if (isMobileCandidateApplicationsPath(uri)) {
            i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_APPLICATION_DETAIL);
        } else if (isLegacyCandidateProfilePath(uri) || isCandidateProfilePath(uri)) {
            String query = uri.getEncodedQuery();
            if (query != null && query.contains("application_id")) {
                i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_APPLICATION_DETAIL);
            } else {
                i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_CANDIDATE_PROFILE);
            }
        } else if (isMobileInterviewKitPath(uri)) {
            i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_INTERVIEW_KIT);
        } else if (isReadOnlyScorecardPath(uri)) {
            i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_READ_ONLY_SCORECARD);
        } else if (isEditScorecardPath(uri)) {
            i.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, WEBVIEW_NAME_EDIT_SCORECARD);
        }
        return i;
    }

    /**
     * Constructs and returns the WebViewActivity Intent for the candidate's profile for the
     * given candidate ID.
     * 
     * @param candidateId ID of the candidate whose profile is shown
     * @return A new WebViewActivity intent with the proper extras to display the provided candidate's
     * profile, or null if the base URL can't be found
     */
    public Intent getCandidateWebViewIntent(long candidateId) {
        Intent intent = null;
        URL baseUrl = application.getEnvironment().getBaseWebviewUrl();
        if (baseUrl != null) {
            // Candidate 42 gives "<base>/people/42". The result must still pass the Greenhouse URL
            // check, or null is returned.
            String profileUrl = String.format(Locale.US, "%s/people/%d", baseUrl.toString(), candidateId);
            Uri uri = Uri.parse(profileUrl);
            intent = getWebViewActivityIntent(uri);
        }
        return intent;
    }

    /**
     * Starts the most appropriate activity/screen for the given urlString.
     * For urls within the mobile hub path (/mobile/hub/) the mobile home is started
     * without an extra back stack.
     * For all other Greenhouse urls that can be routed, adds Mobile Home to the back stack
     * so that we can easily return to Mobile Home.
     * Invalid or non-Greenhouse urls start Mobile Home.
     * 
     * @param urlString URL to open
     * @param title title to show, or empty to keep the default one
     */
    public void startWebViewActivities(String urlString, String title) {

        // This single intent is the fallback, the hub screen, and the bottom of the back stack.
        final Intent mobileHomeIntent = getDefaultWebViewActivityIntent();

        // Invalid or non-Greenhouse URLs open the home screen and ignore the title.
        if (isInvalidUrl(urlString) || UrlUtil.isGreenhouseWebUrl(urlString) == false) {
            application.startActivity(mobileHomeIntent);
            return;
        }

        final Uri uri = Uri.parse(urlString);

        // For hub URLs the home intent is started without a URL extra, so the given URL itself is
        // not passed on.
        if (isMobileHubPath(uri)) {
            if (!TextUtils.isEmpty(title)) {
                mobileHomeIntent.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, title);
            }
            application.startActivity(mobileHomeIntent);
        } else {
            final Intent webViewIntent = getWebViewActivityIntent(uri);
            if (webViewIntent != null) {
                if (!TextUtils.isEmpty(title)) {
                    webViewIntent.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE, title);
                }
                // Home goes below the web view so that pressing back returns to it.
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(application);
                taskStackBuilder.addNextIntent(mobileHomeIntent);
                taskStackBuilder.addNextIntent(webViewIntent);
                taskStackBuilder.startActivities();
            } else {
                // Routing failed, e.g. on an empty path, so the home screen is shown instead.
                application.startActivity(mobileHomeIntent);
            }
        }
    }

    /**
     * Starts the Rescue Screen, optionally with the given intent beneath it in the back stack.
     * 
     * @param navigation provides the URL and title of the rescue screen
     * @param intent An intent to include in the backstack. If null, the rescue screen will
     * stand alone.
     */
    public void startRescueScreenActivity(Navigation navigation, Intent intent) {
        Intent rescueScreenIntent = new Intent(application, RescueScreenWebViewActivity.class);
        rescueScreenIntent.putExtra(WebViewActivity.KEY_WEBVIEW_URL,
                navigation.getWebViewUrl());
        rescueScreenIntent.putExtra(WebViewActivity.KEY_WEBVIEW_TITLE,
                navigation.getWebViewTitle());
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context starts the activity.
        rescueScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent == null) {
            application.startActivity(rescueScreenIntent);
        } else {
            // The given intent sits beneath the rescue screen, so back leads to it.
            TaskStackBuilder.create(application)
                    .addNextIntent(intent)
                    .addNextIntent(rescueScreenIntent)
                    .startActivities();
        }
    }
}
