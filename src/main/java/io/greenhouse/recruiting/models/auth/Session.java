/*
 * Holds a signed-in session: auth token, app state, authenticated user, base web and API URLs, and
 * a navigation target. Jackson maps it to JSON keys, and Session$$Parcelable carries it across
 * Android parcels.
 */
package io.greenhouse.recruiting.models.auth;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import io.greenhouse.recruiting.models.AppState;
import io.greenhouse.recruiting.models.Navigation;
import io.greenhouse.recruiting.models.User;

public class Session {

    @JsonProperty("app")
    private AppState appState;

    @JsonProperty("user")
    private User authenticatedUser;

    @JsonProperty("base_api_url")
    private String baseApiUrl;

    @JsonProperty("base_web_url")
    private String baseWebUrl;

    @JsonProperty("navigate")
    private Navigation navigation;

    @JsonProperty("auth_token")
    private String authToken;

    /**
     * Jackson builds the instance through this constructor from the "auth_token" value. Every
     * other field arrives later through its setter and stays null if its key is missing from the
     * JSON.
     */
    @JsonCreator
    public Session(@JsonProperty("auth_token") String authToken) { this.authToken = authToken; }

    @JsonGetter
    public AppState getAppState() { return appState; }

    @JsonGetter
    public String getAuthToken() { return authToken; }

    @JsonGetter
    public User getAuthenticatedUser() { return authenticatedUser; }

    @JsonGetter
    public String getBaseApiUrl() { return baseApiUrl; }

    @JsonGetter
    public String getBaseWebUrl() { return baseWebUrl; }

    @JsonGetter
    public Navigation getNavigation() { return navigation; }

    @JsonSetter
    public void setAppState(AppState appState) { this.appState = appState; }

    /**
     * This setter can replace the token given to the constructor after the session is built.
     */
    @JsonSetter
    public void setAuthToken(String authToken) { this.authToken = authToken; }

    @JsonSetter
    public void setAuthenticatedUser(User authenticatedUser) { this.authenticatedUser = authenticatedUser; }

    @JsonSetter
    public void setBaseApiUrl(String baseApiUrl) { this.baseApiUrl = baseApiUrl; }

    @JsonSetter
    public void setBaseWebUrl(String baseWebUrl) { this.baseWebUrl = baseWebUrl; }

    @JsonSetter
    public void setNavigation(Navigation navigation) { this.navigation = navigation; }
}
