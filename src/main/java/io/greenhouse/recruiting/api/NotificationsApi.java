/*
 * Registers a device push token with the server by sending a PUT to /devices, authenticated with
 * the signed-in user's token from UserService. The payload is a NotificationsRegistration
 * serialized with the shared Jackson mapper and then reparsed into a JSONObject for the builder.
 * The promise returned is the builder's own, so one object reports both the request outcome and
 * any local serialization failure.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.Deferred;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.NotificationsRegistration;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsApi extends BaseApi {

    private static final String LOG_TAG = NotificationsApi.class.getCanonicalName();

    public static final String REGISTER_NOTIFICATION_TOKEN_PATH = "/devices";

    private final Environment environment;
    private final UserService userService;

    public NotificationsApi(Environment environment, UserService userService) {
        this.environment = environment;
        this.userService = userService;
    }

    public Promise registerNotificationToken(String deviceToken) {
        NotificationsRegistration payload = NotificationsRegistration.newInstance(deviceToken);

        String authToken = userService.getAuthToken();

        JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, EmptyContent.class)
                .authToken(authToken)
                .requestMethod(Request.Method.PUT)
                .path(REGISTER_NOTIFICATION_TOKEN_PATH);

        // Taken before serializing, so that a serialization failure can reject the very promise
        // the caller gets back.
        Deferred promise = jsonRequestBuilder.getPromise();
        try {
            jsonRequestBuilder.setRequestBody(new JSONObject(JsonUtil.JSON_MAPPER.writeValueAsString(payload)));
            // Reached only if the body was built; when serialization throws, nothing is sent and
            // the promise is rejected below instead.
            dispatch(jsonRequestBuilder);
        } catch(JsonProcessingException | JSONException e) {
            GHLog.e(LOG_TAG, "An error occurred while trying to serialize NotificationsRegistration. ", e);
            promise.reject(e);
        }

        return promise;
    }
}
