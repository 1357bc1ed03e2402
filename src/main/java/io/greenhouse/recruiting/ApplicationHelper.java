/*
 * Offers static debug hooks whose bodies are empty, so calls do nothing.
 */
package io.greenhouse.recruiting;

public class ApplicationHelper {

    public static void enableDebugging() {
    }

    private static void disableSSLCertVerification() {
    }
}
