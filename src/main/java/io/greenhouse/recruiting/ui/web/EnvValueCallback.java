package io.greenhouse.recruiting.ui.web;

import android.webkit.ValueCallback;

import io.greenhouse.recruiting.utils.GHLog;

/**
 * A value callback meant to be invoked in
 * {@link android.webkit.WebView#evaluateJavascript(String, ValueCallback)}, which informs us if
 * something went wrong when trying to set the `window.Mobile.appEnv` object. If the expected condition
 * gets hit, then a warning is logged.
 */
public final class EnvValueCallback implements ValueCallback<String> {
    /**
     * evaluateJavascript delivers the result JSON-encoded. A successful assignment yields the
     * object's JSON, while undefined or a failed evaluation yields the text "null", not a Java
     * null.
     */
    @Override
    public void onReceiveValue(String result) {
        // Expected cases where the "value" will be null:
        // 1. When a snippet of code failed to be evaluated
        // 2. When a snippet of code is executed and the return value is
        //    `undefined`
        // In our specific use case, there needs to be a return value for the callback
        // to behave as expected, and for us to learn about whether or not the JS
        // code executed as expected. If we receive null/undefined values,
        // it means something didn't work correctly
        if (result.equals("null")) {
            GHLog.w(WebViewHelper.LOG_TAG, "Something might have gone wrong in setting the env variables: Result"
                    + result);
        }
    }
}
