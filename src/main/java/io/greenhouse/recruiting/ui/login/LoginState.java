/*
 * Keeps the login form input (email, password, Google account) in a ViewModel and turns server
 * replies into LiveData that the screens observe. login() picks the basic or Google request by
 * LoginType and subscribes to it. Success goes through setLoginResult, which posts either a
 * two-factor Result or a parsed Session; failure goes through setError, which posts a user-facing
 * message and then the cause. checkIfSSOUser posts an SSOCheckResult in one of three shapes. The
 * email, password or Google account must be set before login is called, since login reads only
 * these fields.
 */
package io.greenhouse.recruiting.ui.login;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

public class LoginState extends ViewModel {

    private static final String LOG_TAG = LoginState.class.getName();

    /**
     * Read only by GOOGLE_LOGIN; LoginController sets it just before calling login.
     */
    private GoogleSignInAccount googleAccount;
    private String email;
    private String password;
    /**
     * setError fills this and the message LiveData together; success values go to the success
     * LiveData instead.
     */
    private final MutableLiveData<Throwable> signInErrorResult = new MutableLiveData<>();
    private final MutableLiveData<Result> signInSuccessResult = new MutableLiveData<>();
    private final MutableLiveData<String> signInErrorMessageResult = new MutableLiveData<>();
    private final MutableLiveData<SSOCheckResult> ssoLoginInfo = new MutableLiveData<>();
    private GreenhouseApplication app;

    public LoginState() {
        this.app = GreenhouseApplication.getInstance();
    }

    /**
     * Checks run in priority order: a network or timeout error comes first, then the device being
     * offline (which ignores e), then an unauthorized ApiError, then any ApiError carrying text,
     * and otherwise the unknown-error string after logging. For example, an unauthorized ApiError
     * with empty text yields the invalid-credentials string, while the same error seen while
     * offline yields the offline message.
     */
    private String getErrorMessage(Throwable e) {
        if (isNetworkError(e)) {
            GHLog.d(LOG_TAG, "There seems to be a network issue: " + e.getMessage());
            return app.getString(R.string.message_auth_network_error);
        }
        if (isOffline()) {
            return app.getString(R.string.connection_offline_message);
        }
        if (isRequestUnauthorized(e)) {
            ApiError apiError = (ApiError) e;
            String fallbackMessage = app.getString(R.string.message_auth_invalid_credentials);
            return TextUtils.isEmpty(apiError.getMessage()) ? fallbackMessage : apiError.getMessage();
        }
        if (isServerErrorWithMessage(e)) {
            return e.getMessage();
        }
        GHLog.e(LOG_TAG, "Unknown error occurred when trying to login", e);
        return app.getString(R.string.message_auth_unknown_error);
    }

    private boolean isNetworkError(Throwable e) {
        return e instanceof NetworkError || e instanceof TimeoutError;
    }

    private boolean isOffline() {
        return !app.getNetworkConnectivityManager().isConnected();
    }

    private boolean isRequestUnauthorized(Throwable e) {
        return e instanceof ApiError && ((ApiError)e).isRequestUnauthorized();
    }

    private boolean isServerErrorWithMessage(Throwable e) {
        return e instanceof ApiError && !TextUtils.isEmpty(e.getMessage());
    }

    /**
     * HTTP 202 Accepted marks a pending second factor; a missing raw response counts as an
     * ordinary login.
     */
    private boolean needToComplete2FA(NetworkRequestDeferred serverRequest) {
        NetworkResponse netResponse = serverRequest.getRawNetworkResponse();
        return netResponse != null && netResponse.statusCode == HttpURLConnection.HTTP_ACCEPTED;
    }

    /**
     * The message is posted before the throwable, so an observer of the throwable can already read
     * the new message value.
     */
    private void setError(Throwable e) {
        signInErrorMessageResult.setValue(getErrorMessage(e));
        signInErrorResult.setValue(e);
    }

    private void setLoginResult(NetworkRequestDeferred serverRequest, JSONObject response) {
        if (needToComplete2FA(serverRequest)) {
            // optString gives an empty string when url is absent, which is still non-null, so
            // isTwoFactorRequired stays true.
            signInSuccessResult.setValue(new Result(response.optString("url")));
            return;
        }

        try {
            String json = response.toString();
            // The whole JSON body is mapped onto Session; a mapping failure becomes a plain
            // Throwable, which getErrorMessage turns into the unknown-error text unless the device
            // is offline.
            Session session = JsonUtil.JSON_MAPPER.readValue(json, Session.class);
            signInSuccessResult.setValue(new Result(session, null, null));
        } catch (IOException e) {
            setError(new Throwable("Session object is malformed."));
        }
    }
    public void checkIfSSOUser(UserService service) {
        service.checkIfSSOUser(getEmail())
                .then(new SimpleSubscriber<Navigation>() {
                    @Override
                    public void onSuccess(Navigation result) {
                        ssoLoginInfo.setValue(new SSOCheckResult(result, null));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The failure wraps the API error as its cause; a resource-not-found reply
                        // is treated as not an SSO user and posted as the both-null result that
                        // isNotSSOUser reports.
                        Throwable cause = e.getCause();
                        if (cause instanceof ApiError && ((ApiError) cause).isResourceNotFound()) {
                            ssoLoginInfo.setValue(new SSOCheckResult(null, null));
                        } else {
                            ssoLoginInfo.setValue(new SSOCheckResult(null, getErrorMessage(e.getCause())));
                        }
                    }
                });
    }

    /**
     * The request is kept in requestDeferred so the success callback can read its raw status code.
     * Only the email is trimmed; the password is sent as stored.
     */
    public void login(UserService service, LoginType type) {
        NetworkRequestDeferred requestDeferred;
        if(type == LoginType.GOOGLE_LOGIN) {
            requestDeferred = service.login(googleAccount);
        } else {
            requestDeferred = service.login(getEmail().trim(), password);
        }

        requestDeferred.then(new SimpleSubscriber<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                setLoginResult(requestDeferred, result);
            }

            @Override
            public void onFailure(Exception exception) {
                // The cause is unwrapped before reporting; a null cause matches none of the error
                // types and gives the unknown-error text unless offline.
                setError(exception.getCause());
            }
        });
    }

    /**
     * Never returns null, so trim() in login and the SSO check always get a string.
     */
    public String getEmail() {
        return email == null ? "" : email;
    }

    public String getPassword() {
        return password;
    }

    public MutableLiveData<String> getSignInErrorMessageResult() {
        return signInErrorMessageResult;
    }

    public MutableLiveData<Throwable> getSignInErrorResult() {
        return signInErrorResult;
    }

    public MutableLiveData<Result> getSignInSuccessResult() {
        return signInSuccessResult;
    }

    public MutableLiveData<SSOCheckResult> getSsoLoginInfo() {
        return ssoLoginInfo;
    }

    /**
     * Returns this so calls can chain, as setGoogleAccount(...).login(...) does in
     * LoginController.
     */
    public LoginState setEmail(String email) {
        this.email = email;
        return this;
    }

    public LoginState setGoogleAccount(GoogleSignInAccount googleAccount) {
        this.googleAccount = googleAccount;
        return this;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public enum LoginType {
        BASIC_LOGIN,
        GOOGLE_LOGIN;
    }

    /**
     * isTwoFactorRequired depends only on twoFactorPageUrl being non-null; the single-argument
     * constructor builds that case and leaves session null.
     */
    public static class Result {
        private Session session;
        private Exception error;
        private String twoFactorPageUrl;

        public Result(Session session, Exception error, String twoFactorPageUrl) {
            this.session = session;
            this.error = error;
            this.twoFactorPageUrl = twoFactorPageUrl;
        }

        public Result(String twoFactorPageUrl) {
            this(null, null, twoFactorPageUrl);
        }

        public Exception getError() {
            return error;
        }

        public Session getSession() {
            return session;
        }

        public String getTwoFactorPageUrl() {
            return twoFactorPageUrl;
        }

        public boolean isTwoFactorRequired() {
            return twoFactorPageUrl != null;
        }
    }

    public static class SSOCheckResult {
        private Navigation navigation;
        private String errorMessage;

        public SSOCheckResult(Navigation navigation, String errorMessage) {
            this.navigation = navigation;
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public Navigation getNavigation() {
            return navigation;
        }

        /**
         * Both fields null is the not-an-SSO-user case; a navigation means SSO sign-in, and a
         * message means the check failed.
         */
        public boolean isNotSSOUser() {
            return errorMessage == null && navigation == null;
        }
    }

}
