package io.greenhouse.recruiting.models;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import io.greenhouse.recruiting.models.deserializer.NavigationJsonDeserializer;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import java.io.IOException;

/**
 * A POJO for element data-options passed from the webpage.
 */
@JsonDeserialize(using = NavigationJsonDeserializer.class)
public class Navigation implements Parcelable{

    /**
     * Tag used for every GHLog call in this class.
     */
    private static final String LOG_TAG = Navigation.class.getName();

    // Name of the key for the option to load a particular path in the webview
    public static final String OPTION_WEBVIEW_URL = "href";

    // Name of the key for the title shown for the webview
    public static final String OPTION_WEBVIEW_TITLE = "title";

    // Name of the key indicating the native activity that should be launched
    public static final String OPTION_NATIVE_URI = "url";

    // Options that indicate which Greenhouse hosts should be loaded to allow for single sign-on
    public static final String OPTION_SSO_BASE_WEB_URL = "base_web_url";
    public static final String OPTION_SSO_BASE_API_URL = "base_api_url";

    @JsonProperty(OPTION_WEBVIEW_URL)
    private String webViewUrl;

    @JsonProperty(OPTION_NATIVE_URI)
    private String nativeUri;

    @JsonProperty(OPTION_WEBVIEW_TITLE)
    private String webViewTitle;

    @JsonProperty(OPTION_SSO_BASE_WEB_URL)
    private String ssoBaseWebUrl;

    @JsonProperty(OPTION_SSO_BASE_API_URL)
    private String ssoBaseApiUrl;

    /**
     * Creates a new Navigation object from a JSON string.
     * <p/>
     * Only the native uri, webview url and webview title are taken over from the parsed options.
     * @param navigateUri JSON containing attributes of Navigation
     */
    public Navigation(String navigateUri){
        try {
            // readValue goes through NavigationJsonDeserializer, set on the class, not through the
            // field annotations alone.
            Navigation navOptions = JsonUtil.JSON_MAPPER.readValue(navigateUri, Navigation.class);
            // Only these three are copied. The SSO base URLs in the JSON are dropped, and any
            // field the JSON lacks stays null.
            this.setNativeUri(navOptions.getNativeUri());
            this.setWebViewUrl(navOptions.getWebViewUrl());
            this.setWebViewTitle(navOptions.getWebViewTitle());
        } catch (IOException e) {
            // On a parse failure the error is only logged. The object keeps every field null, so
            // isNative and isWeb both return false.
            GHLog.e(LOG_TAG, "Something went wrong when trying to deserialize the options passed from the webpage", e);
        }
    }


    /* ==================== Creator ==================== */
    public static final Creator<Navigation> CREATOR = new Creator<Navigation>() {
        @Override
        public Navigation createFromParcel(final Parcel source) {
            // Must mirror writeToParcel, which stores every field in one Bundle.
            Bundle b = source.readBundle(Navigation.class.getClassLoader());
            return new Navigation(b);
        }

        @Override
        public Navigation[] newArray(final int size) {
            return new Navigation[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /* ==================== Static Methods ==================== */


    /**
     * Creates a default navigation object to use with the app path. Includes the environment's base webview host
     * and the path to the root of the mobile tab. Will still use that path even if the base webview host does not
     * have the appropriate content loaded at that path.
     * @return Default navigation object loaded with base webview and path host info.
     */
    public static Navigation defaultPathNavigation(Environment environment) {
        // Checked first because getBaseWebviewUrl().toString() below would throw on null.
        if (environment.getBaseWebviewUrl() == null) {
            GHLog.e(LOG_TAG, "Trying to create default path Navigation object with no base url! Returning a placeholder object.");
            // Return a placeholder object rather than null
            return new Navigation(null, null, null, null, null);
        } else {
            // path() replaces the whole path of the base URL rather than appending to it. Scheme,
            // host and any query are kept.
            String defaultPath = Uri.parse(environment.getBaseWebviewUrl().toString())
                .buildUpon().path("mobile/hub").toString();
            // SSO base URLs are left null in the default object.
            return new Navigation(defaultPath, null, null);
        }
    }

    /* ==================== Parcelable ==================== */

    @Override
    public void writeToParcel(final Parcel dest,
                              final int flags) {
        // Fields travel in a Bundle keyed by the option names, so the Bundle constructor must use
        // the same keys. Order does not matter, and null values are stored as null.
        final Bundle b = new Bundle();
        b.putString(OPTION_NATIVE_URI, nativeUri);
        b.putString(OPTION_WEBVIEW_URL, webViewUrl);
        b.putString(OPTION_WEBVIEW_TITLE, webViewTitle);
        b.putString(OPTION_SSO_BASE_WEB_URL, ssoBaseWebUrl);
        b.putString(OPTION_SSO_BASE_API_URL, ssoBaseApiUrl);
        dest.writeBundle(b);
    }

    public Navigation(Bundle b) {
        // A key missing from the Bundle gives null for that field.
        setNativeUri(b.getString(OPTION_NATIVE_URI));
        setWebViewUrl(b.getString(OPTION_WEBVIEW_URL));
        setWebViewTitle(b.getString(OPTION_WEBVIEW_TITLE));
        setSSOBaseWebUrl(b.getString(OPTION_SSO_BASE_WEB_URL));
        setSSOBaseApiUrl(b.getString(OPTION_SSO_BASE_API_URL));
    }

    /* ==================== Constructors ==================== */

    public Navigation(String webViewLink, String nativeUri, String title) {
        this(webViewLink, nativeUri, title, null, null);
    }

    public Navigation(String webViewUrl, String nativeUri, String title, String ssoBaseWebUrl, String ssoBaseApiUrl) {
        this.webViewUrl = webViewUrl;
        this.nativeUri = nativeUri;
        this.webViewTitle = title;
        this.ssoBaseWebUrl = ssoBaseWebUrl;
        this.ssoBaseApiUrl = ssoBaseApiUrl;
    }

    /**
     * Parameterless constructor for json deserialization.
     */
    public Navigation() {}

    /* ==================== Getters and Setters ==================== */

    @JsonGetter
    public String getWebViewUrl() {
        return webViewUrl;
    }

    @JsonSetter
    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    @JsonGetter
    public String getNativeUri() {
        return nativeUri;
    }

    @JsonSetter
    public void setNativeUri(String nativeUri) {
        this.nativeUri = nativeUri;
    }

    @JsonGetter
    public String getWebViewTitle() {
        return webViewTitle;
    }

    @JsonSetter
    public void setWebViewTitle(String webViewTitle) {
        this.webViewTitle = webViewTitle;
    }

    @JsonGetter
    public String getSSOBaseWebUrl() {
        return ssoBaseWebUrl;
    }

    @JsonSetter
    public void setSSOBaseWebUrl(String ssoBaseWebUrl) {
        this.ssoBaseWebUrl = ssoBaseWebUrl;
    }

    @JsonGetter
    public String getSSOBaseApiUrl() {
        return ssoBaseApiUrl;
    }

    @JsonSetter
    public void setSSOBaseApiUrl(String ssoBaseApiUrl) {
        this.ssoBaseApiUrl = ssoBaseApiUrl;
    }

    @JsonIgnore
    public boolean isNative() {
        // An empty string counts as no native URI. isNative and isWeb are checked independently,
        // so both or neither can be true.
        return !TextUtils.isEmpty(nativeUri);
    }

    @JsonIgnore
    public boolean isWeb() {
        return !TextUtils.isEmpty(webViewUrl);
    }

}
