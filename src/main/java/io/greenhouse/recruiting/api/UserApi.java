/*
 * Builds and dispatches the authentication calls: password sign-in, SSO check, Google sign-in,
 * sign-out and fetching the current user. Each method creates a JsonRequestBuilder for the stored
 * environment, sets path and method, and for POSTs fills the body through setRequestBody before
 * calling dispatch. The three sign-in style calls are marked as AUTH requests and send no auth
 * token, while sign-out and userSelf pass the token they are given. Password and SSO payloads use
 * the wrapping mapper; the Google payload does not.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.ExplicitDeferred;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.GoogleOAuthRequest;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.models.auth.UserCredentials;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseApi {
    private static final String LOG_TAG = UserApi.class.getCanonicalName();

    public static final String SSO_USER_CHECK_PATH = "/organization/sso";
    public static final String BASIC_AUTH_PATH = "/sessions";
    public static final String FASTLOGIN_PATH = "/signin/fastlogin";
    private static final String GOOGLE_AUTH_PATH = "/google_oauth_sessions";
    public static final String USER_INFO_PATH = "/users/self";
    public static final String SSO_REDIRECT_PATH = "sso/signin";
    public static final String SSO_REDIRECT_URI = "greenhouse://" + SSO_REDIRECT_PATH;

    private final Environment environment;

    public UserApi(Environment environment) {
        this.environment = environment;
    }

    /**
     * The wrapped flag chooses between the two shared Jackson mappers. The JSON string is reparsed
     * into a JSONObject so that extra fields can be added at its top level. On a serialization or
     * JSON error, no body is set and the builder's promise is rejected.
     */
    public static void setRequestBody(JsonRequestBuilder jsonRequestBuilder, Object payload, Map<String, String> extraFields, boolean wrapped) {
        try {

            String requestBodyString = wrapped ? JsonUtil.WRAPPED_JSON_MAPPER.writeValueAsString(payload) : JsonUtil.JSON_MAPPER.writeValueAsString(payload);
            JSONObject requestBody = new JSONObject(requestBodyString);

            if (extraFields != null) {
                for (Map.Entry<String, String> entry : extraFields.entrySet()) {
                    // put replaces a key the payload already has, so extra fields win over
                    // serialized fields with the same name.
                    requestBody.put(entry.getKey(), entry.getValue());
                }
            }

            jsonRequestBuilder.setRequestBody(requestBody);
        } catch (JsonProcessingException | JSONException e) {
            GHLog.e(LOG_TAG, "An error occurred serializing the request body", e);
            jsonRequestBuilder.getPromise().reject(e);
        }
    }

    public NetworkRequestDeferred basicSignIn(String email, String password) {
        final UserCredentials userCredentials = new UserCredentials(email, password);

        final JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, JSONObject.class)
                .requestType(JsonRequestBuilder.RequestType.AUTH)
                .path(BASIC_AUTH_PATH)
                .requestMethod(Request.Method.POST);
        // The reply is kept as a raw JSONObject rather than mapped to a model.
        setRequestBody(jsonRequestBuilder, userCredentials, null, true);

        return dispatch(jsonRequestBuilder);
    }

    public Promise checkIfSSOUser(String email) {
        // Only the email is sent as credentials; the password is null.
        final UserCredentials userCredentials = new UserCredentials(email, null);

        final JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, Navigation.class)
                .requestType(JsonRequestBuilder.RequestType.AUTH)
                .path(SSO_USER_CHECK_PATH)
                .requestMethod(Request.Method.POST);
        // Adds redirect_url, set to SSO_REDIRECT_URI, beside the serialized credentials; the reply
        // is parsed as Navigation.
        setRequestBody(jsonRequestBuilder, userCredentials, new SsoRedirectParams(), true);

        return dispatch(jsonRequestBuilder);
    }

    public NetworkRequestDeferred googleSignIn(GoogleSignInAccount googleSignInAccount) {
        // Only the account's ID token is sent to the server.
        final GoogleOAuthRequest request = new GoogleOAuthRequest(googleSignInAccount.getIdToken());

        final JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, JSONObject.class)
                .requestType(JsonRequestBuilder.RequestType.AUTH)
                .path(GOOGLE_AUTH_PATH)
                .requestMethod(Request.Method.POST);
        // Serialized with the plain mapper, so this payload is not wrapped the way the other two
        // sign-in bodies are.
        setRequestBody(jsonRequestBuilder, request, null, false);

        return dispatch(jsonRequestBuilder);
    }

    public Promise signout(String authToken) {
        if(authToken == null) { return ExplicitDeferred.ResolvedPromise(); } // No session to end; resolve right away.
        // A DELETE on the same /sessions path that basicSignIn posts to, carrying the token being
        // signed out.
        final JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, Session.class);
        jsonRequestBuilder.path(BASIC_AUTH_PATH)
                .authToken(authToken)
                .requestMethod(Request.Method.DELETE);
        return dispatch(jsonRequestBuilder);
    }

    public Promise userSelf(String authToken) {
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                2500, // 2.5 second timeout
                5, // Retry up to 5x
                1f); // No multiplier; keep it constant
        // This is the only call here with a custom retry policy. It sets no request method,
        // leaving the builder's default.
        JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, Session.class).path(USER_INFO_PATH)
                .authToken(authToken)
                .retryPolicy(retryPolicy);
        return dispatch(jsonRequestBuilder);
    }
}
