/*
 * Keeps two base URLs and a one-way flag in a ViewModel, so they outlive configuration changes of
 * the activity that owns it.
 */
package io.greenhouse.recruiting.ui.login.sso;

import androidx.lifecycle.ViewModel;

/**
 * Caches non-sensitive data to be consistantly available throughout the pre-authentication sign-in process.
 */
public class PreAuthState extends ViewModel {

    private String baseApiUrl;

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public String getBaseWebUrl() {
        return baseWebUrl;
    }

    private String baseWebUrl;
    /**
     * Starts false and can only become true, through markSignInRequestProcessed; SSOSignInActivity
     * passes it to StartSignInFragment to choose between launching and the reattempt view.
     */
    private boolean processedSignInRequest;

    public boolean hasProcessedSignInRequest() {
        return processedSignInRequest;
    }

    public void markSignInRequestProcessed() {
        this.processedSignInRequest = true;
    }

    public void setBaseApiUrl(String baseApiUrl) {
        this.baseApiUrl = baseApiUrl;
    }

    public void setBaseWebUrl(String baseWebUrl) {
        this.baseWebUrl = baseWebUrl;
    }
}
