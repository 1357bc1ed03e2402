/*
 * Runs setup steps for development builds: setupDevelopmentTasks turns on WebView remote debugging
 * only when the current build variant is not a release build.
 */
package io.greenhouse.recruiting.debug;

import android.webkit.WebView;

import io.greenhouse.recruiting.models.Environment;

public class DevelopmentHelpers {

    private static final String LOG_TAG = DevelopmentHelpers.class.getSimpleName();

    /**
     * This setting applies to every WebView in the process. Because getBuildType returns
     * "release", the variant is RELEASE, so debugging stays off.
     */
    private static void enableWebViewDebuggingInNonReleaseBuilds() {
        if (Environment.getBuildVariantType().isNonReleaseBuild()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public static void assertTrue(boolean expectedTrueStatement, String failAssertionMessage) {
    }

    public static void setupDevelopmentTasks() {
        enableWebViewDebuggingInNonReleaseBuilds();

    }
}
