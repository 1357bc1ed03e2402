package io.greenhouse.recruiting.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import io.greenhouse.recruiting.AppDeeplinkModuleLoader;
import io.greenhouse.recruiting.BuildConfig;
import io.greenhouse.recruiting.ui.DeepLinkDelegate;

public class UrlHelper
{
    /**
     * Matches the bare domain or any number of dot-separated labels in front of it. The $ and the
     * whole-string match of String.matches reject hosts with labels after the domain.
     */
    private static final String GREENHOUSE_WEB_URL_HOST_REGEX = "([A-Za-z0-9._~-]+\\.)*greenhouse\\.io$";

    private Uri uri;

    public UrlHelper(Uri uri)
    {
        this.uri = uri;
    }

    public boolean isInvalid()
    {
        // A URI that carries user info, such as user:pass@host, counts as invalid even if it is
        // otherwise well formed.
        return uri == null ||
                uri.getScheme() == null ||
                uri.getHost() == null ||
                !TextUtils.isEmpty(uri.getUserInfo());
    }

    // The Uri is checked against the DeepLinkDelegate in its String form
    public boolean isDeeplinkIntent()
    {
        // A new delegate is built on every call.
        BaseDeepLinkDelegate delegate = new DeepLinkDelegate(new AppDeeplinkModuleLoader());

        if (uri != null)
        {
            return delegate.supportsUri(uri.toString());
        }

        return false;
    }

    public boolean isGreenhouseWebUrl()
    {
        // If the uri is invalid then this url is invalid
        if (isInvalid())
        {
            return false;
        }

        String scheme = uri.getScheme();
        String host = uri.getHost();

        // We are looking for any greenhouse.io url that doesn't have a username/password.
        return scheme.equals(BuildConfig.DEFAULT_WEB_SCHEME) && host.matches(GREENHOUSE_WEB_URL_HOST_REGEX);
    }

    public boolean isNativeGreenhouseUri()
    {
        // Only the scheme is checked; the host and path may be anything, including null.
        return uri != null &&
                uri.getScheme() != null &&
                (uri.getScheme().equals(BuildConfig.DEFAULT_APP_SCHEME) || uri.getScheme().equals(BuildConfig.APPLICATION_ID));
    }
}
