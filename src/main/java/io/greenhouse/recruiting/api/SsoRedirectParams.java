/*
 * A string map that starts out holding redirect_url, set to the app's SSO redirect URI.
 */
package io.greenhouse.recruiting.api;

import java.util.HashMap;

public final class SsoRedirectParams extends HashMap<String, String> {
    public SsoRedirectParams() {
        put("redirect_url", UserApi.SSO_REDIRECT_URI);
    }
}
