/*
 * Routes SSO sign-in intents to one of two fragments in the same container. An intent with a
 * sign-in URL extra gets StartSignInFragment. One whose extras decode to an error, a two-factor
 * URL or a session gets ProcessSignInFragment, with one decoded value as its argument. Anything
 * else finishes the activity. Decoding goes through LoginController, results are cached in fields
 * until a new intent arrives, and base URLs plus the processed flag live in PreAuthState, which
 * onCreate must set before onStart calls processIntent.
 */
package io.greenhouse.recruiting.ui.login.sso;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.deeplinkdispatch.DeepLink;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.annotations.PreAuth;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.login.DeeplinkLoginController;
import io.greenhouse.recruiting.utils.GHLog;

import java.io.IOException;

import org.json.JSONException;

import org.parceler.Parcels;

/**
 * Responsible for handling SSO initiated sign-ins
 */
@PreAuth
@DeepLink({
        "greenhouse://sso/signin?session={base64_encoded_session_object}",
        "greenhouse://sso/signin?error={base64_encoded_error_object}",
        "greenhouse://sso/signin?goto={base64_encoded_2fa_context_object}"
})
public class SSOSignInActivity extends BaseActivity {

    // The first three keys match the deep-link query parameter names, so they read the encoded
    // values from the intent extras and also key the arguments of ProcessSignInFragment.
    public static final String KEY_2FA_NEEDED = "goto";
    public static final String KEY_SSO_ERROR = "error";
    public static final String KEY_SSO_SESSION = "session";
    public static final String KEY_SSO_SIGN_IN_URL = "KEY_SSO_SIGN_IN_URL";
    public static final String KEY_SSO_BASE_API_URL = "KEY_SSO_BASE_API_URL";
    public static final String KEY_SSO_BASE_WEB_URL = "KEY_SSO_BASE_WEB_URL";
    public static final String TAG_SSO_FRAGMENT = "TAG_SSO_FRAGMENT";

    public static final String LOG_TAG = SSOSignInActivity.class.getSimpleName();

    private LoginController controller;
    // Decoded values of the current intent, filled lazily by their getters and reset to null in
    // onNewIntent.
    private String twoFactorUrl;
    private ApiError error;
    private Session session;
    private PreAuthState preAuthState;
    private boolean processedIntent;

    private void cacheUrls(String baseWebUrl, String baseApiUrl) {
        preAuthState.setBaseWebUrl(baseWebUrl);
        preAuthState.setBaseApiUrl(baseApiUrl);
    }

    // Returns the cached URL if there is one. Otherwise it decodes the goto extra and maps a
    // missing parameter, bad JSON or bad input to null. A null result is not cached, so the next
    // call decodes again.
    private String get2FAUrl() {
        Intent intent = getIntent();
        String encodedUrl = intent.getStringExtra(KEY_2FA_NEEDED);

        if(twoFactorUrl != null) {
            return twoFactorUrl;
        }

        try {
            twoFactorUrl = controller.tryDecode2FAUrl(encodedUrl);
            return twoFactorUrl;
        } catch (DeeplinkLoginController.ParamNotFoundException | JSONException | IllegalArgumentException e) {
            return null;
        }
    }

    // A cached URL takes precedence over the intent, so URLs from the first sign-in intent are
    // kept for later intents that lack them.
    private String getSSOBaseApiUrl() {
        if(preAuthState.getBaseApiUrl() != null) {
            return preAuthState.getBaseApiUrl();
        }

        Intent intent = getIntent();
        return intent.getStringExtra(KEY_SSO_BASE_API_URL);
    }

    private String getSSOBaseWebUrl() {
        if(preAuthState.getBaseWebUrl() != null) {
            return preAuthState.getBaseWebUrl();
        }

        Intent intent = getIntent();
        return intent.getStringExtra(KEY_SSO_BASE_WEB_URL);
    }

    // Same caching as get2FAUrl, with a missing parameter, IOException or bad input mapped to
    // null.
    private ApiError getSSOError() {
        Intent intent = getIntent();
        String encodedError = intent.getStringExtra(KEY_SSO_ERROR);

        if(error != null) {
            return error;
        }

        try {
            error = controller.tryDecodeError(encodedError);
            return error;
        } catch (DeeplinkLoginController.ParamNotFoundException | IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private Session getSession() {
        if(session != null) {
            return session;
        }

        Intent intent = getIntent();
        String encodedSession = intent.getStringExtra(KEY_SSO_SESSION);

        try {
            session = controller.tryDecodeSession(encodedSession);
            return session;
        } catch (DeeplinkLoginController.ParamNotFoundException | IOException | IllegalArgumentException e) {
            return null;
        }
    }

    // Sign-in requests are checked first, so an intent with a sign-in URL extra is never treated
    // as a completion, even if it also carries a session or error.
    private void processIntent() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction;

        if(isSSOSignInRequest()) {
            Bundle signInParams = new Bundle();
            signInParams.putString(KEY_SSO_SIGN_IN_URL, getSSOSignInUrl());
            // Tells the fragment whether an earlier intent already reached this point, so it shows
            // the reattempt view instead of launching the browser again.
            signInParams.putBoolean(StartSignInFragment.KEY_ALREADY_PROCESSED_REQUEST, preAuthState.hasProcessedSignInRequest());
            // The getters return cached values when set, so this only fills PreAuthState the first
            // time the URLs are seen.
            cacheUrls(getSSOBaseWebUrl(), getSSOBaseApiUrl());
            Fragment signInFragment = new StartSignInFragment();
            signInFragment.setArguments(signInParams);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_sso_sign_in, signInFragment, TAG_SSO_FRAGMENT);
            fragmentTransaction.commit();
            // Marked after the commit, so only later sign-in requests pass true.
            preAuthState.markSignInRequestProcessed();
        } else if(isSSOCompletionRequest() || hasSSOAuthenticationFailed()){
            Bundle args = new Bundle();
            ApiError error = getSSOError();
            String twoFactorPageUrl = get2FAUrl();

            // Only one value is passed, in the order error, then two-factor URL, then session; for
            // example, an intent with both an error and a session shows the error.
            if(error != null) {
                args.putString(SSOSignInActivity.KEY_SSO_ERROR, error.getMessage());
            } else if(twoFactorPageUrl != null) {
                args.putString(SSOSignInActivity.KEY_2FA_NEEDED, twoFactorPageUrl);
            } else {
                // Reaching this branch with no error and no two-factor URL means getSession found
                // a session.
                args.putParcelable(SSOSignInActivity.KEY_SSO_SESSION, Parcels.wrap(getSession()));
            }

            Fragment signInFragment = new ProcessSignInFragment();
            signInFragment.setArguments(args);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.container_sso_sign_in, signInFragment, TAG_SSO_FRAGMENT);
            fragmentTransaction.commit();
        } else {
            GHLog.e(LOG_TAG, "Unrecognized request received. Not sure how to handle this. Exiting");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sso_sign_in);
        // ViewModelProviders returns the same PreAuthState across configuration changes of this
        // activity, so the cached URLs and the flag survive them.
        preAuthState = ViewModelProviders.of(this).get(PreAuthState.class);
        controller = new LoginController(this);
        super.setController(controller);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls in the getters read the new extras because of this.
        setIntent(intent);
        // What was decoded from the previous intent does not belong to this one.
        twoFactorUrl = null;
        error = null;
        session = null;
        processIntent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // An intent is processed once; coming back to this screen keeps the fragment that did it,
        // so a two-factor screen is not opened again.
        if (!processedIntent) {
            processIntent();
            processedIntent = true;
        }
    }

    @Override
    public LoginController getController() {
        return  this.controller;
    }

    private String getSSOSignInUrl() {
        return getIntent().getStringExtra(KEY_SSO_SIGN_IN_URL);
    }

    // Decodes the error extra and caches it, so processIntent reuses the result.
    private boolean hasSSOAuthenticationFailed() {
        ApiError error = getSSOError();
        return error != null;
    }

    private boolean isSSOCompletionRequest() {
        return getSession() != null || get2FAUrl() != null;
    }

    private boolean isSSOSignInRequest() {
        return getSSOSignInUrl() != null;
    }
}
