/*
 * Turns an incoming sign-in deeplink into a session. processLoginDeeplink checks that the Uri is a
 * deeplink whose path matches the login path, decodes its session query parameter and passes the
 * Session to process, which starts the next screen and finishes the host activity. Each tryDecode
 * method reads a URL-safe Base64 parameter, makes a string of the bytes and parses it as JSON,
 * throwing ParamNotFoundException when the parameter is null or empty.
 */
package io.greenhouse.recruiting.ui.login;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.auth.Session;
import io.greenhouse.recruiting.ui.BaseActivity;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;
import io.greenhouse.recruiting.utils.UrlUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DeeplinkLoginController extends BaseActivity.Controller {
    private static String LOG_TAG = DeeplinkLoginController.class.getCanonicalName();
    private Activity activity;
    /**
     * Compared with the Uri path by exact string equality; setDeeplinkPath replaces it, so it has
     * to be set before processLoginDeeplink runs.
     */
    private String loginPath = "/signin/fastlogin";
    public DeeplinkLoginController(Activity activity) {
        super();
        this.activity = activity;
    }

    public void process(Session session) {
        // Starts the screen chosen for this session, then closes the activity that received the
        // link.
        new LoginResponseHandler(activity).launchActivityFor(session);

        activity.finish();
    }

    public boolean processLoginDeeplink(Uri data) {
        if (!UrlUtil.isDeeplinkIntent(data)) {
            return false;
        }

        // Any other deeplink path falls through to return false without reading parameters.
        if (data.getPath().equals(loginPath)) {
            String session = data.getQueryParameter("session");
            try {
                process(tryDecodeSession(session));
                return true;
            } catch (ParamNotFoundException e) {
                GHLog.e(LOG_TAG, "Fastlogin path provided but invalid session parameter was provided!");
            } catch (IOException | IllegalArgumentException e) {
                GHLog.e(LOG_TAG, "The JSON session object was in an invalid format: " + e.getMessage());
            }
        }
        return false;
    }


    /**
     * The deeplink URL contain a base64 encoded {@link Session} object. This
     * method attempts to extract the {@link Session} out of the deeplink.
     *
     * @return the generated {@link Session} object
     * @throws ParamNotFoundException Thrown if the deeplink did not contain the
     *             Session data
     * @throws IOException Thrown if the data inside the session parameter could
     *             not be mapped properly on to a {@link Session} object
     */
    public Session tryDecodeSession(String sessionParam) throws ParamNotFoundException, IOException {
        if (TextUtils.isEmpty(sessionParam)) {
            throw new ParamNotFoundException("The session parameter is missing");
        }

        // The parameter is the URL-safe Base64 of a JSON object: it is decoded to bytes, turned
        // into text with the platform default charset, and that text is mapped onto Session.
        String sessionStr = new String(Base64.decode(sessionParam, Base64.URL_SAFE));
        return JsonUtil.JSON_MAPPER.readValue(sessionStr, Session.class);
    }

    public String tryDecode2FAUrl(String url2FAParam) throws ParamNotFoundException, JSONException {
        if (TextUtils.isEmpty(url2FAParam)) {
            throw new ParamNotFoundException("The 2FA url response is missing");
        }

        String urlJsonString = new String(Base64.decode(url2FAParam, Base64.URL_SAFE));
        JSONObject urlJson = new JSONObject(urlJsonString);
        // Returns null instead of throwing when the decoded object has no url key; text that is
        // not a JSON object raises JSONException.
        return urlJson.optString("url", null);
    }

    public ApiError tryDecodeError(String errorParam) throws ParamNotFoundException, IOException {
        if (TextUtils.isEmpty(errorParam)) {
            throw new ParamNotFoundException("The error parameter is missing");
        }

        String errorString = new String(Base64.decode(errorParam, Base64.URL_SAFE));

        return JsonUtil.WRAPPED_JSON_MAPPER.readValue(errorString, ApiError.class);
    }

    public void setDeeplinkPath(String path) {
        loginPath = path;
    }

    public class ParamNotFoundException extends Exception {
        public ParamNotFoundException(String message) {
            super(message);
        }
    }
}
