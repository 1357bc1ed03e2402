package io.greenhouse.recruiting.async;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.api.UrlRequest;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A deferred that will be used to hold a resolved network request.
 *
 * ExplicitDeferred that has a reference to a Volley request and can be used to cancel that request.  It
 * can also return the NetworkResponse that came back from the request.
 *
 */
public class NetworkRequestDeferred extends ExplicitDeferred implements Response.Listener<JSONObject>, Response.ErrorListener {

    private final String LOG_TAG = getClass().getCanonicalName();
    private static final String TAG = NetworkRequestDeferred.class.getSimpleName();
    private Request request;
    private Class responseTypeClass;
    private String rootElementName;

    /**
     * responseTypeClass selects the handling. EmptyContent resolves to null, JSONObject passes the
     * raw JSON through, and any other class goes through Jackson.
     */
    public NetworkRequestDeferred(Class responseTypeClass) {
        super();
        this.responseTypeClass = responseTypeClass;
    }

    /**
     * Cancels the request associated with this deferred.
     */
    public void cancel() {
        if (request != null) {
            GHLog.i(LOG_TAG, "Cancelling Request: " + request.getUrl());
            request.cancel();
        }
        // After the Volley request is stopped, super.cancel(true) marks this CANCELLED unless it has
        // finished, and done() sends CANCELLED to the subscribers' onExit.
        super.cancel(true);
    }

    private boolean canResponseBeDeserialized(ObjectMapper mapper) {
        JavaType type = mapper.constructType(responseTypeClass);
        return mapper.canDeserialize(type);
    }

    /**
     * Deserializes a JSON object into a response class.
     *
     * @throws IOException
     */
    private Object deserializeResponse(JSONObject jsonObject, ObjectReader objectReader) throws IOException {
        // The org.json object is re-serialized to text so Jackson can parse it.
        Object response = objectReader.readValue(jsonObject.toString());
        // Array response types reach subscribers as an ArrayList, not an array. For example, an
        // App[] of 3 elements resolves to a 3-item list.
        if (responseTypeClass.isArray()) {
            ArrayList list = new ArrayList();
            for (int i = 0; i < ((Object[]) response).length; i++) {
                list.add(((Object[]) response)[i]);
            }
            response = list;
        }

        return response;
    }

    /**
     * Returns entire body/status code/etc. from server response.
     *
     * @return NetworkResponse received from Server.  May return null if the original request has not had a response delivered yet.
     */
    public NetworkResponse getRawNetworkResponse() {
        // Only UrlRequest keeps the raw response. For any other request type this returns null.
        if (request != null && request.hasHadResponseDelivered() && request instanceof UrlRequest) {
            return ((UrlRequest) request).getRawNetworkResponse();
        }
        return null;
    }

    /**
     * The appropriate object mapper for the type of response expected.
     */
    private ObjectMapper getJsonObjectMapper() {
        // The wrapped mapper is chosen whenever a root element name is set.
        return shouldAutoUnwrapJsonResponse() ? JsonUtil.WRAPPED_JSON_MAPPER : JsonUtil.JSON_MAPPER;
    }

    /**
     * ObjectReader configured with the provided settings.  The reader that is returned will have the same
     * settings as the JSON Mapper.  If a root element name has been set, it will also correctly configure
     * the reader to know the rootElementName.  For instance, if this is the JSON response that we want to deserialize:
     *  {
     *      "apps": [{ "id": 1, ... }]
     *  }
     * And we wanted to deserialize an App class, then we would call:
     *  deferred.autoUnwrapRootJsonElement("apps")
     *
     * @return ObjectReader configured with the provided settings to deserialize the JSON received from the server.
     */
    private ObjectReader getJsonObjectReader() {
        ObjectMapper mapper = getJsonObjectMapper();
        ObjectReader objectReader = mapper.readerFor(responseTypeClass);
        if (shouldAutoUnwrapJsonResponse()) {
            // The reader then reads the value found under that key, e.g. "apps".
            objectReader = objectReader.withRootName(rootElementName);
        }

        return objectReader;
    }

    /**
     * Getter for the request used in this deferred object.
     */
    public Request getRequest() {
        return request;
    }

    /**
     * Whether or not the response contains content.
     */
    private boolean isEmptyResponseBodyExpected() {
        return responseTypeClass == EmptyContent.class;
    }

    /**
     * If the response should be deserialized into a class or just passed through as JSON.
     *
     * If the response should be deserialized into a class or if the response should just be
     * passed through as JSON.  The only case where we do not want to deserialize into a class is
     * when the response will be JSON, and thus no class is necessary.
     */
    private boolean isDeserializable() {
        return responseTypeClass != JSONObject.class;
    }

    /**
     * Passes along a volley error as a rejected deferred
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            if (volleyError.networkResponse != null) {
                // Default used when the body is empty. A non-empty body replaces it entirely with
                // the parsed ApiError.
                ApiError apiError = new ApiError(GreenhouseApplication.getInstance().getString(R.string.error_server_unknown));
                if (volleyError.networkResponse.data.length > 0) {
                    String jsonErrorResponse = new String(volleyError.networkResponse.data);
                    // Error bodies are always parsed with the wrapped mapper, regardless of
                    // rootElementName.
                    apiError = JsonUtil.WRAPPED_JSON_MAPPER.readValue(jsonErrorResponse, ApiError.class);
                }
                apiError.setHttpStatusCode(volleyError.networkResponse.statusCode);
                reject(apiError);
            } else {
                reject(volleyError);
            }
        } catch (NullPointerException | IOException e) {
            GHLog.e(TAG, String.format("Error parsing ApiError JSON: %s", e.getMessage()));
            reject(volleyError);
        }

    }

    /**
     * Passes along the successful response as a resolved deferred.
     */
    @Override
    public void onResponse(JSONObject response) {
        // Order matters. EmptyContent wins over any body, and JSONObject bypasses Jackson
        // entirely.
        if (isEmptyResponseBodyExpected()) {
            resolve(null);
        } else if (!isDeserializable()) { // a JSONObject response type means the caller wants the raw JSON
            resolve(response);
        } else if (canResponseBeDeserialized(getJsonObjectMapper())) {
            try {
                ObjectReader reader = getJsonObjectReader();
                Object result = deserializeResponse(response, reader);
                resolve(result);
            } catch (IOException e) {
                GHLog.e(LOG_TAG, "Not able to deserialize object using Jackson", e);
                reject(e);
            }
        } else {
            String errMessage = String.format("No deserializer exists for class: %s", responseTypeClass.getSimpleName());
            GHLog.e(LOG_TAG, errMessage);
            reject(new CannotDeserializeResponseException(errMessage));
        }
    }

    /**
     * Whether or not this will auto-unwrap the JSON response.
     *
     * Whether or not this deferred will automatically unwrap the JSON response from a root element.  This
     * will be true if `autoUnwrapRootJsonElement` has been called with a root element name.
     *
     * @return true if the names of the root element exists
     */
    private boolean shouldAutoUnwrapJsonResponse() {
        // Null or empty leaves unwrapping off.
        return !TextUtils.isEmpty(rootElementName);
    }

    /**
     * Sets the current task state of this deferred to running.
     *
     * Sets the current task state of this deferred to running if it is not already done.
     */
    public void setAsRunning() {
        // A finished deferred is never moved back to RUNNING, so isDone stays true once it is
        // resolved, rejected or cancelled.
        if (!isDone()) {
            this.currentTaskState = TaskState.RUNNING;
        }
    }

    /**
     * Sets the root element name.  For instance, if this is the JSON response that we want to deserialize:
     *  {
     *      "apps": [{ "id": 1, ... }]
     *  }
     * And we wanted to deserialize an App class, then we would call:
     *  deferred.autoUnwrapRootJsonElement("apps")
     *
     * Setting a non-empty rootElementName turns on unwrapping of the JSON response.
     */
    public void autoUnwrapRootJsonElement(String rootElementName) {
        // Must be set before the response arrives, because the reader is built inside onResponse.
        this.rootElementName = rootElementName;
    }

    /**
     * Setter for the request used in this deferred object.
     */
    public void setRequest(Request request) {
        this.request = request;
    }
}
