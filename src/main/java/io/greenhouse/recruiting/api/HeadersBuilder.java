/*
 * Collects HTTP header names and values in a HashMap through chained setters that each return
 * this. A later call with the same header name overwrites the earlier value. build returns the
 * backing map itself, so changes made through the builder afterwards also show in the map a caller
 * already holds. buildJSONObject copies only the Authorization and device-agent entries into a
 * JSONObject.
 */
package io.greenhouse.recruiting.api;

import io.greenhouse.recruiting.models.Environment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadersBuilder {

    public static final String KEY_AUTHORIZATION = "Authorization";
    /**
     * The device-agent header's name is not fixed here; it comes from Environment when the class
     * is initialized.
     */
    public static final String KEY_DEVICE_AGENT = Environment.getAppAgentHeader();
    public static final String KEY_ACCEPT_HEADER = "Accept";
    public static final String KEY_GREENHOUSE_API_VERSION = "X-Greenhouse-Version";
    public static final String KEY_CONTENT_TYPE_HEADER = "Content-Type";

    private final String LOG_TAG = getClass().getCanonicalName();
    HashMap<String,String> map = new HashMap<>();

    public HeadersBuilder addJsonAcceptHeader() {
        return addAcceptHeader("application/json");
    }

    /**
     * Only Authorization and the device-agent header are copied; Accept, Content-Type and the
     * version header are left out. If neither key is set the result is an empty JSONObject.
     */
    public JSONObject buildJSONObject() {
        JSONObject headers = null;
        try {
            headers = new JSONObject();
            if (map.containsKey(KEY_AUTHORIZATION)) { headers.put(KEY_AUTHORIZATION, map.get(KEY_AUTHORIZATION)); }
            if (map.containsKey(KEY_DEVICE_AGENT)) { headers.put(KEY_DEVICE_AGENT, map.get(KEY_DEVICE_AGENT)); }
        } catch (JSONException e) {
            // Rare. pass.
        }
        return headers;
    }

    public HeadersBuilder addAcceptHeader(String acceptHeader) {
        map.put(KEY_ACCEPT_HEADER, acceptHeader);
        return this;
    }

    public HeadersBuilder addContentTypeHeader(String contentTypeHeader) {
        map.put(KEY_CONTENT_TYPE_HEADER, contentTypeHeader);
        return this;
    }

    public Map<String,String> build() {
        return map;
    }

    public HeadersBuilder setAuthorizationHeader(String authToken) {
        // The token gets a "Token " prefix, so "abc" becomes "Token abc"; a null token becomes the
        // text "Token null".
        map.put(KEY_AUTHORIZATION, "Token " + authToken);
        return this;
    }

    public HeadersBuilder setDeviceAgentHeader(String deviceAgentString) {
        map.put(KEY_DEVICE_AGENT, deviceAgentString);
        return this;
    }


    public HeadersBuilder setRequestedApiVersion(String version) {
        map.put(KEY_GREENHOUSE_API_VERSION, version);
        return this;
    }
}
