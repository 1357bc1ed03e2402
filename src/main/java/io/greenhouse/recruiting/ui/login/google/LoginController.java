/*
 * Runs Google sign-in, then exchanges the Google account for a Greenhouse session and reports the
 * outcome to the calling activity as a result code. onCreate subscribes to LoginState's success
 * and error LiveData and, on a fresh start, launches the Google sign-in intent. onActivityResult
 * reads the Google result and, when it holds an account, calls LoginState.login. Success goes to
 * LoginResponseHandler and finishes with RESULT_OK or RESULT_2FA_IN_PROGRESS; errors revoke Google
 * access and finish with an error code plus optional message and email. onDestroy clears the
 * activity reference, so the finish paths and LiveData callbacks check it for null first.
 */
package io.greenhouse.recruiting.ui.login.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.ui.login.LoginResponseHandler;
import io.greenhouse.recruiting.ui.login.LoginState;
import io.greenhouse.recruiting.utils.GreenhouseGoogleClient;

public class LoginController extends BaseActivity.Controller {

    private static final String LOG_TAG = LoginController.class.getName();
    /**
     * Only results carrying this code are handled in onActivityResult; any other request code
     * returns at once.
     */
    private static final int GOOGLE_SIGNIN_REQUEST_CODE = 9001;

    /**
     * Result codes passed back to the caller by finishActivity, alongside Activity.RESULT_OK; the
     * two keys name extras on the error intent.
     */
    public static final int RESULT_GENERIC_GOOGLE_SIGN_IN_FAILURE = 1;
    public static final int RESULT_SSO_USER = 2;
    public static final int RESULT_USER_SIGN_IN_REQUIRED = 3;
    public static final int RESULT_USER_CANCELLED_SIGN_IN = 4;
    public static final int RESULT_2FA_IN_PROGRESS = 5;
    public static final String KEY_ERROR_MESSAGE = "key_error";
    public static final String KEY_EMAIL = "key_email";

    private GoogleApiClient apiClient;

    private GoogleSigninActivity activity;
    private UserService userService;
    private LoginState loginState;
    private LoginResponseHandler loginResponseHandler;

    /**
     * Google account email, saved when the Greenhouse login starts so an SSO error can return it.
     */
    private String email;

    public LoginController(GoogleSigninActivity activity, UserService userService,
                           LoginState loginState, LoginResponseHandler loginResponseHandler) {
        this.activity = activity;
        this.userService = userService;
        this.loginState = loginState;
        this.loginResponseHandler = loginResponseHandler;

        // The options ask Google for an ID token issued for the web client id, plus the email;
        // enableAutoManage ties the client's connection to the activity's lifecycle and routes
        // connection failures to the shared listener.
        GoogleSignInOptions.Builder optionsBuilder = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        String webClientId = activity.getString(R.string.default_web_client_id);
        GreenhouseGoogleClient.GoogleConnectionFailedListener listener =
                GreenhouseGoogleClient.GoogleConnectionFailedListener.INSTANCE;

        optionsBuilder.requestIdToken(webClientId).requestEmail();
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(activity);

        apiClient = clientBuilder
                .enableAutoManage(activity, listener)
                .addApi(Auth.GOOGLE_SIGN_IN_API, optionsBuilder.build())
                .build();
    }

    /**
     * The loading dialog is shown before the Google sign-in screen opens, and the result comes
     * back through onActivityResult.
     */
    private void authenticateWithGoogle() {
        activity.showLoadingDialog();
        GoogleSignInApi googleSignInApi = userService.getGoogleSignInApi();
        Intent signInIntent = googleSignInApi.getSignInIntent(apiClient);
        activity.startActivityForResult(signInIntent, GOOGLE_SIGNIN_REQUEST_CODE);
    }

    private boolean didUserBackOutOfActivity(int resultCode) {
        return resultCode == Activity.RESULT_CANCELED;
    }
    
    private boolean didUserCancelGoogleSignIn(GoogleSignInResult result) {
        return result != null && result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED;
    }

    private boolean didGoogleAuthenticationSucceed(GoogleSignInResult result) {
        return result.getStatus().isSuccess() && result.getSignInAccount() != null;
    }

    private boolean isUserNotLoggedIntoGoogle(GoogleSignInResult result) {
        return result.getStatus().getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED;
    }

    /**
     * Once onDestroy has cleared activity this does nothing; otherwise the result is set before
     * finish() so the caller receives it.
     */
    private void finishActivity(int result, Intent intent) {
        if (activity == null) {
            return;
        }
        activity.setResult(result, intent);
        activity.dismissLoadingDialog();
        activity.finish();
    }

    private GreenhouseApplication getApplication() {
        if (activity == null) {
            return null;
        }
        return (GreenhouseApplication) activity.getApplication();
    }

    /**
     * Backing out with a cancelled status finishes as user-cancelled, any other non-null result as
     * a generic failure, and a null result triggers no call here.
     */
    private void handleUserCancellation(GoogleSignInResult result) {
        if (didUserCancelGoogleSignIn(result)) {
            signInCancelled();
        } else if (result != null) {
            signInFailure(RESULT_GENERIC_GOOGLE_SIGN_IN_FAILURE);
        }
    }

    private void loginWithGoogleToGreenhouse(GoogleSignInAccount account) {
        if (activity == null) {
            return;
        }
        activity.showLoadingDialog();
        email = account.getEmail();
        loginState
                .setGoogleAccount(account)
                .login(userService, LoginState.LoginType.GOOGLE_LOGIN);
    }

    /**
     * Google access is revoked on any error while the activity is alive. Only an ApiError carries
     * its message back; a USE_SSO code also adds the email and returns RESULT_SSO_USER, and
     * anything else is a generic failure.
     */
    private void onLoginError(Throwable e) {
        GreenhouseApplication app = getApplication();
        if(app == null) {
            return;
        }

        app.getGoogleClient().revokeAccess();
        if (!(e instanceof ApiError)) {
            signInFailure(RESULT_GENERIC_GOOGLE_SIGN_IN_FAILURE);
            return;
        }

        ApiError apiError = (ApiError) e;
        Intent errorIntent = new Intent();
        errorIntent.putExtra(KEY_ERROR_MESSAGE, apiError.getMessage());

        if (apiError.getApplicationErrorCode() == ApiError.ApplicationErrorCode.USE_SSO) {
            errorIntent.putExtra(KEY_EMAIL, email);
            signInFailure(RESULT_SSO_USER, errorIntent);
        } else {
            signInFailure(RESULT_GENERIC_GOOGLE_SIGN_IN_FAILURE, errorIntent);
        }
    }

    private void onLoginSuccess(LoginState.Result result) {
        if (activity == null) {
            return;
        }

        activity.dismissLoadingDialog();
        // A single-factor login finishes this activity inside the handler, and a result set after
        // finish() never reaches the caller, so it is set first.
        activity.setResult(result.isTwoFactorRequired() ? RESULT_2FA_IN_PROGRESS : Activity.RESULT_OK);
        loginResponseHandler.launchActivityFor(result);

        // finishActivity sets the two-factor result again, with no extras, before finishing.
        if(result.isTwoFactorRequired()) {
            finishActivity(RESULT_2FA_IN_PROGRESS, null);
            return;
        }

        signInSuccess();
    }

    private void signInFailure(int result) {
        finishActivity(result, null);
    }

    private void signInFailure(int result, Intent intent) {
        finishActivity(result, intent);
    }

    private void signInCancelled() {
        finishActivity(RESULT_USER_CANCELLED_SIGN_IN, null);
    }

    private void signInSuccess() {
        finishActivity(Activity.RESULT_OK, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        GoogleSignInApi googleSignInApi = userService.getGoogleSignInApi();
        GoogleSignInResult result;

        switch (requestCode) {
            case GOOGLE_SIGNIN_REQUEST_CODE:
                result = googleSignInApi.getSignInResultFromIntent(data);
                break;
            default:
                return;
        }

        // A cancelled result code is handled before the status is examined, so only non-cancelled
        // results can start the Greenhouse login.
        if (didUserBackOutOfActivity(resultCode)) {
            handleUserCancellation(result);
        } else if (didGoogleAuthenticationSucceed(result)) {
            loginWithGoogleToGreenhouse(result.getSignInAccount());
        } else if (isUserNotLoggedIntoGoogle(result)) {
            signInFailure(RESULT_USER_SIGN_IN_REQUIRED);
        } else {
            signInFailure(RESULT_GENERIC_GOOGLE_SIGN_IN_FAILURE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers follow the activity's lifecycle; LiveData hands a new observer its latest
        // value, so after recreation an already posted result is delivered again.
        Observer<LoginState.Result> loginSuccess = result -> onLoginSuccess(result);
        Observer<Throwable> loginError = error -> onLoginError(error);
        loginState.getSignInSuccessResult().observe(activity, loginSuccess);
        loginState.getSignInErrorResult().observe(activity, loginError);

        // Launched on the first onCreate only: a recreated activity still gets the pending sign-in
        // result, and a login in progress reports through the observers above.
        if (savedInstanceState == null) {
            authenticateWithGoogle();
        } else {
            // A recreated activity only restores the dialog and waits for the observers or the
            // pending activity result.
            activity.showLoadingDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the null checks in later callbacks keep them from touching a destroyed
        // activity.
        activity = null;
    }
}
