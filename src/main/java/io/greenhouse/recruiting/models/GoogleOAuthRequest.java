/*
 * Request body for signing in with a Google ID token. It carries the token and a constant device
 * type of android, both exposed through Jackson getters.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

public final class GoogleOAuthRequest {

    @JsonProperty("device_type")
    private static final String DEVICE_TYPE = "android";

    @JsonProperty("id_token")
    private String idToken;

    /**
     * The token is the only value the caller supplies; the device type never changes.
     */
    @JsonCreator
    public GoogleOAuthRequest(@JsonProperty("id_token") String idToken) {
        this.idToken = idToken;
    }

    @JsonGetter
    public String getDeviceType() {
        return DEVICE_TYPE;
    }

    @JsonGetter
    public String getIdToken() {
        return idToken;
    }

    @JsonSetter
    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }
}
