/*
 * Sends analytics events and screen views to Firebase Analytics through a lazily created
 * process-wide instance. The constructor gets the Firebase client, turns off collection unless the
 * build variant is release or alpha, and builds the table that maps URL paths to screens.
 * trackScreenByUrl parses a URL, looks up its path in that table and passes the screen to
 * trackScreen. The event methods all go through sendEvent.
 */
package io.greenhouse.recruiting.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.models.Environment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

@SuppressLint("VisibleForTests")
public class AnalyticsUtil {
    /**
     * Set by initialize. getInstance creates it on first use from the application singleton, and a
     * later initialize call replaces it.
     */
    private static AnalyticsUtil INSTANCE;
    private static final String TAG = AnalyticsUtil.class.getSimpleName();

    /**
     * Static but reassigned by every constructor call, so it holds the table of the most recently
     * built instance.
     */
    private static HashMap<Pattern, Tracking.Screen> urlScreensMap;

    private FirebaseAnalytics firebaseAnalytics;

    public static AnalyticsUtil getInstance() {
        if (INSTANCE == null) {
            initialize(GreenhouseApplication.getInstance());
        }
        return INSTANCE;
    }

    public AnalyticsUtil(GreenhouseApplication app) {
        Context context = app.getApplicationContext();
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        //Disable tracking for every build variant other than release and alpha
        if (isUntrackedBuild(Environment.getBuildVariantType())) {
            firebaseAnalytics.setAnalyticsCollectionEnabled(false);
        }

        urlScreensMap = new ScreenRouteMap(context);
    }

    /**
     * Logs an event named by eventName with an "action" parameter. A "value" parameter is added,
     * as text, only when value is non-null; for example, 3 becomes "3".
     */
    private void sendEvent(Tracking.EventAction action, Tracking.Event eventName, Long value) {
        final Bundle bundle = new Bundle();
        bundle.putString("action", action.toString());
        if (value != null) {
            bundle.putString("value", String.valueOf(value));
        }
        this.firebaseAnalytics.logEvent(eventName.toString(), bundle);
    }

    /**
     * Returns the screen of the first pattern that matches the whole path, using matches rather
     * than find. The path excludes the query and fragment, and iteration follows HashMap order
     * rather than insertion order. Returns null when nothing matches.
     */
    private Tracking.Screen urlToScreen(URL url) {
        final String path = url.getPath();
        for (final Map.Entry<Pattern, Tracking.Screen> entry: urlScreensMap.entrySet()) {
            final Pattern regex = entry.getKey();
            if (regex.matcher(path).matches()) {
                return entry.getValue();
            }
        }
        return null;
    }


    public void trackOptionSelected(Tracking.Event.Option option) {
        sendEvent(Tracking.EventAction.OPTION_SELECTED, option, null);
    }

    public void trackScreen(Activity activity, Tracking.Screen screen) {
        // A null screen, as from an unmatched URL, records nothing.
        if (screen != null) {
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setCurrentScreen(activity, screen.toString(),  null);
            }
        }
    }

    /**
     * Same as the one-argument form, but also sends indexOfParent as the event value.
     */
    public void trackOptionSelected(Tracking.Event.Option option, long indexOfParent) {
        sendEvent(Tracking.EventAction.OPTION_SELECTED, option, indexOfParent);
    }

    public static void initialize(GreenhouseApplication app) {
        INSTANCE = new AnalyticsUtil(app);
    }

    /**
     * Every variant other than RELEASE and ALPHA counts as untracked, null included.
     */
    private boolean isUntrackedBuild(Environment.BuildVariant buildVariant) {
        return buildVariant != Environment.BuildVariant.RELEASE
            && buildVariant != Environment.BuildVariant.ALPHA;
    }

    public void trackButtonEvent(Tracking.Event.Button eventName) {
        sendEvent(Tracking.EventAction.BUTTON_PRESS, eventName, null);
    }

    public void trackScreenByUrl(Activity context, String url) {
        try {
            // A malformed URL throws here, and the catch records nothing.
            final URL validUrl = new URL(url);
            trackScreen(context, urlToScreen(validUrl));
        } catch (MalformedURLException e) {
            //DO NOT TRACK
        }
    }
}
