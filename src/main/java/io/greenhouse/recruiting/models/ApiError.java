/*
 * Models an error reported by the API as a checked exception. Jackson builds it from an object
 * under the root name error, reading its code and message. The HTTP status is not part of the JSON
 * and must be set afterwards with setHttpStatusCode. Until then it is 0, so every status check
 * returns false. The code string is mapped to ApplicationErrorCode, falling back to UNKNOWN.
 */
package io.greenhouse.recruiting.models;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.net.HttpURLConnection;

/**
 * Wrapper for errors returned from the API.
 */
@JsonRootName("error")
public class ApiError extends Exception {

    /**
     * Excluded from JSON; the caller fills it in from the HTTP response.
     */
    @JsonIgnore
    private int httpStatusCode;

    @JsonProperty("code")
    private ApplicationErrorCode applicationErrorCode;

    @JsonCreator
    public ApiError(@JsonProperty("code") String errorCode, @JsonProperty("message") String errorMessage) {
        super(errorMessage);
        applicationErrorCode = ApplicationErrorCode.fromString(errorCode);
    }

    /**
     * For errors built in code rather than parsed; the code is always UNKNOWN.
     */
    public ApiError(String errorMessage) {
        super(errorMessage);
        applicationErrorCode = ApplicationErrorCode.UNKNOWN;
    }

    @JsonIgnore
    public ApplicationErrorCode getApplicationErrorCode() {
        return applicationErrorCode;
    }

    @JsonIgnore
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    @JsonIgnore
    public boolean isRequestForbidden() {
        return httpStatusCode == HttpURLConnection.HTTP_FORBIDDEN;
    }

    @JsonIgnore
    public boolean isRequestUnauthorized() {
        return httpStatusCode == HttpURLConnection.HTTP_UNAUTHORIZED;
    }

    @JsonIgnore
    public boolean isResourceNotFound() {
        return httpStatusCode == HttpURLConnection.HTTP_NOT_FOUND;
    }

    @JsonIgnore
    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public enum ApplicationErrorCode {
        @JsonProperty("use_sso") USE_SSO("use_sso"),
        @JsonProperty("saml_error") SAML_ERROR("saml_error"),
        @JsonProperty("unknown") UNKNOWN("unknown");

        private final String code;

        private ApplicationErrorCode(String code) {
            this.code = code;
        }

        /**
         * Matches by upper-casing the text to a constant name: "saml_error" gives SAML_ERROR. Null
         * or an unmatched value such as "other" gives UNKNOWN instead of throwing.
         */
        public static ApplicationErrorCode fromString(String text) {
            if (text == null) {
                return UNKNOWN;
            }

            try {
                return ApplicationErrorCode.valueOf(text.toUpperCase());
            } catch (IllegalArgumentException e) {
                return UNKNOWN;
            }
        }

        @Override
        public String toString() {
            return code;
        }
    }
}
