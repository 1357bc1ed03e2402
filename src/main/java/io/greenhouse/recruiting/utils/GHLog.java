/*
 * Logging entry points shaped like android.util.Log, with verbose, debug, info, warn and error
 * overloads. The two-argument v and w forms forward to their three-argument forms with a null
 * throwable.
 */
package io.greenhouse.recruiting.utils;

import io.greenhouse.recruiting.GreenhouseApplication;

public final class GHLog {

    /**
     * Read once when the class loads, so GreenhouseApplication must already have an instance
     * before any GHLog call.
     */
    private static String instanceID = GreenhouseApplication.getInstance().getInstanceID();

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }
    public static void v(String tag, String msg, Throwable tr) {
    }
    public static void d(String tag, String msg) {
    }
    public static void d(String tag, String msg, Throwable tr) {
    }
    public static void i(String tag, String msg) {
    }
    public static void i(String tag, String msg, Throwable tr) {
    }
    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }
    public static void w(String tag, String msg, Throwable tr) {
    }
    public static void w(String tag, Throwable tr) {
    }

    public static void e(String tag, String msg) {
        // Builds an Exception from the message so the three-argument form always gets a throwable.
        e(tag, msg, new Exception(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
    }

    private static String prependInstance(String msg) {
        return new StringBuilder(instanceID).append(" : ").append(msg).toString();
    }
}
