/*
 * Classifies JavaScript console output from a web view. A message counts as unrecoverable only if
 * it is ERROR level and its text contains one of a fixed list of error type names.
 * onConsoleMessage runs that check and claims every message it receives.
 */
package io.greenhouse.recruiting.ui.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

public class GreenhouseWebChromeClient extends WebChromeClient {

    private final String LOG_TAG = this.getClass().getCanonicalName();

    // Detect severe JavaScript errors by their error type names
    public boolean isUnrecoverableJavaScriptError(ConsoleMessage consoleMessage) {
        String[] javascriptErrors = { "EvalError", "InternalError", "RangeError", "ReferenceError",
                "SyntaxError", "TypeError", "URIError", "IllegalHTMLFormatError", "IllegalStateError" };

        // A null message, or any level other than ERROR, is never treated as unrecoverable.
        if (consoleMessage == null || !(consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)) {
            return false;
        }

        for (String javascriptError : javascriptErrors) {
            // Plain substring match, so "TypeError" anywhere in the text counts and the first hit
            // returns.
            if (consoleMessage.message().contains(javascriptError)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Handles Javascript console messages from the web view.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage console) {
        if (isUnrecoverableJavaScriptError(console)) {
            console.message();
        } else if (console.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            console.message();
        } else {
            console.message();
        }

        // Returning true marks the message as handled.
        return true;
    }
}
