/*
 * Static entry points that wrap a Uri in a new UrlHelper on each call and return its check, plus a
 * String overload that parses the text before checking it.
 */
package io.greenhouse.recruiting.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtil
{
    public static boolean isGreenhouseWebUrl(String string)
    {
        if (string == null)
        {
            return false;
        }

        // Empty or whitespace-only text returns false without parsing. Leading and trailing spaces
        // are removed before Uri.parse, so padded input is checked on its trimmed form.
        return !TextUtils.isEmpty(string.trim()) && isGreenhouseWebUrl(Uri.parse(string.trim()));
    }

    public static boolean isGreenhouseWebUrl(Uri uri)
    {
        UrlHelper urlHelper = new UrlHelper(uri);

        return urlHelper.isGreenhouseWebUrl();
    }

    public static boolean isDeeplinkIntent(Uri uri)
    {
        UrlHelper urlHelper = new UrlHelper(uri);

        return urlHelper.isDeeplinkIntent();
    }

    public static boolean isNativeGreenhouseUri(Uri uri)
    {
        UrlHelper urlHelper = new UrlHelper(uri);

        return urlHelper.isNativeGreenhouseUri();
    }
}
