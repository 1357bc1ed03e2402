/*
 * Reports where the app connects and how it identifies itself. Instance methods read the auth, API
 * and webview base URLs from the injected Preferences on each call and parse them into URL
 * objects. They return null when the stored text is not a valid URL, and the setters write new
 * values back to the same Preferences. Static methods derive the build variant and an agent string
 * from fixed values in EnvironmentUtils plus device data from android.os.Build. The app identifier
 * and version are captured once, when an instance is built.
 */
package io.greenhouse.recruiting.models;

import android.os.Build;

import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.Preferences;

import java.net.MalformedURLException;
import java.net.URL;

public class Environment {

    private static final String TAG = Environment.class.getSimpleName();

    private static final String APP_AGENT_HEADER = "X-Greenhouse-Agent";

    private final String appIdentifier = EnvironmentUtils.getApplicationId();
    private final String appVersion = EnvironmentUtils.getVersionName();
    private final Preferences preferences;

    public Environment(Preferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Maps the build type text to a variant; because getBuildType returns "release", this yields
     * RELEASE.
     */
    public static BuildVariant getBuildVariantType() {
        return BuildVariant.fromString(EnvironmentUtils.getBuildType());
    }

    /**
     * Example: version 1.7.0, code 230, variant release, Android 14 and model "Model X" give
     * android-1.7.0-230-release-14-Model_X.
     */
    public static String getAppAgent() {
        return EnvironmentUtils.getAppAgent(getBuildVariantType());
    }

    public static String getAppAgentHeader() {
        return APP_AGENT_HEADER;
    }

    /**
     * Parsed on every call, so a changed preference takes effect at once; a malformed value is
     * logged and null is returned.
     */
    public URL getBaseAuthUrl() {
        URL baseAuthUrl = null;
        try {
            baseAuthUrl = new URL(preferences.getBaseAuthUrl());
        } catch (MalformedURLException e) {
            GHLog.e(TAG, e.getMessage());
        }
        return baseAuthUrl;
    }

    public String getAppIdentifier() {
        return appIdentifier;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Unlike the other URL getters, a malformed value returns null without logging.
     */
    public URL getBaseApiUrl() {
        URL url = null;
        try {
            url = new URL(preferences.getApiUrl());
        } catch (MalformedURLException e) {
            // invalid URL, return null
        }
        return url;
    }

    public URL getBaseWebviewUrl() {
        URL baseWebviewUrl = null;
        try {
            baseWebviewUrl = new URL(preferences.getBaseWebviewUrl());
        } catch (MalformedURLException e) {
            GHLog.e(TAG, e.getMessage());
        }
        return baseWebviewUrl;
    }

    public Preferences getPreferences() {
        return preferences;
    }

    public void setBaseApiUrl(String baseApiUrl) {
        preferences.setApiUrl(baseApiUrl);
    }

    /**
     * Stored through the preferences' setAppUrl.
     */
    public void setBaseWebviewUrl(String baseWebviewUrl) {
        preferences.setAppUrl(baseWebviewUrl);
    }

    public enum BuildVariant {
        DEBUG("debug"),
        ALPHA("alpha"),
        BETA("beta"),
        RELEASE_CANDIDATE("releasecandidate"),
        RELEASE("release");

        private final String text;

        private BuildVariant(String text) {
            this.text = text;
        }

        /**
         * Exact, case-sensitive match on the lowercase text: "beta" gives BETA, while "Beta" or
         * null gives null.
         */
        public static BuildVariant fromString(String text) {
            for (BuildVariant variant : BuildVariant.values()) {
                if (variant.text.equals(text)) {
                    return variant;
                }
            }

            return null;
        }

        public boolean isAlphaBuild() {
            return this == BuildVariant.ALPHA;
        }

        public boolean isDebugBuild() {
            return this == BuildVariant.DEBUG;
        }

        /**
         * True for DEBUG, ALPHA and BETA.
         */
        public boolean isNonReleaseBuild() {
            return !isReleaseBuild();
        }

        public boolean isReleaseBuild() {
            // Release candidates count as release builds.
            return this == BuildVariant.RELEASE || this == BuildVariant.RELEASE_CANDIDATE;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * EnvironmentUtils is a helper class for programatically determining properties like build type and other environment
     * variables.
     */
    public static class EnvironmentUtils {
        public static String getAndroidVersion() {
            return Build.VERSION.RELEASE;
        }

        public static String getApplicationId() {
            return "io.greenhouse.recruiting";
        }

        public static String getAppAgent(BuildVariant buildVariant) {
            return String.format("android-%s-%s-%s-%s-%s",
                    getVersionName(), // app version
                    getVersionCode(), // numeric app build version
                    buildVariant.toString(),
                    getAndroidVersion(),
                    getUserDeviceModel());
        }

        public static String getBuildType() {
            return "release";
        }

        public static String getUserDeviceModel() {
            // Build.MODEL may be null, in which case "unknown" is used.
            String userDeviceModel = Build.MODEL;
            if (null != userDeviceModel) {
                // Each whitespace character becomes an underscore, so "A  B" becomes "A__B",
                // keeping the dash-separated agent free of spaces.
                userDeviceModel = userDeviceModel.replaceAll("\\s", "_");
            } else {
                userDeviceModel = "unknown";
            }

            return userDeviceModel;
        }

        public static int getVersionCode() {
            return 230;
        }

        public static String getVersionName() {
            return "1.7.0";
        }

    }
}
