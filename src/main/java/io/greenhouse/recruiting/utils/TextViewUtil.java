/*
 * Converts HTML strings into styled Spanned text and shows that text in TextViews with tappable
 * links.
 */
package io.greenhouse.recruiting.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class TextViewUtil
{
    public static Spanned getHtmlText(String string)
    {
        // On API 24 (N) and above the flags overload is used, and FROM_HTML_MODE_LEGACY matches
        // the single-argument call used on older versions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(string, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(string);
    }

    public static void setHtmlText(TextView view, String string)
    {
        Spanned result = getHtmlText(string);
        view.setText(result);
        // Without LinkMovementMethod, URL spans are drawn but do not respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
