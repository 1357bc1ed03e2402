/*
 * Assigns the email preview fragment's nine view fields from an inflated layout and clears them
 * again. The constructor finds each view by resource ID, casts it to the field's type and stores
 * it on the fragment. That lets the fragment's loading, error and success states toggle these
 * views. unbind forgets the fragment and nulls the same nine fields. It is built once per inflated
 * root and unbound at most once.
 */
package io.greenhouse.recruiting.ui.appreview.applications.reject;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;

/**
 * ButterKnife binding class for {@link EmailPreviewFullScreenDialogFragment}.
 */
public class EmailPreviewFullScreenDialogFragment_ViewBinding implements Unbinder
{
    /**
     * Null once unbind has run; unbind uses this to reject a second call.
     */
    private EmailPreviewFullScreenDialogFragment target;

    /**
     * An ID missing from source makes findRequiredView throw IllegalStateException naming the
     * field, and a view of another class makes castView throw likewise. A layout mismatch
     * therefore fails here, not when the fragment first touches the view.
     */
    public EmailPreviewFullScreenDialogFragment_ViewBinding(EmailPreviewFullScreenDialogFragment target,
            View source)
    {
        this.target = target;

        // The three state views come first; the fragment flips their visibility between loading,
        // content and error.
        target.progressBar = Utils.castView(Utils.findRequiredView(source, R.id.progressbar, "field 'progressBar'"),
                R.id.progressbar, "field 'progressBar'", ProgressBar.class);
        target.fullScreenErrorView = Utils.castView(Utils.findRequiredView(source, R.id.full_screen_error_view, "field 'fullScreenErrorView'"),
                R.id.full_screen_error_view, "field 'fullScreenErrorView'", FullScreenErrorView.class);
        target.mainLayout = Utils.castView(Utils.findRequiredView(source, R.id.container_main_content, "field 'mainLayout'"),
                R.id.container_main_content, "field 'mainLayout'", ViewGroup.class);
        target.emailFromTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_email_from, "field 'emailFromTextView'"),
                R.id.text_email_from, "field 'emailFromTextView'", TextView.class);
        target.emailToTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_email_to, "field 'emailToTextView'"),
                R.id.text_email_to, "field 'emailToTextView'", TextView.class);
        target.emailSubjectTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_email_subject, "field 'emailSubjectTextView'"),
                R.id.text_email_subject, "field 'emailSubjectTextView'", TextView.class);
        target.dateRow = Utils.castView(Utils.findRequiredView(source, R.id.row_date, "field 'dateRow'"),
                R.id.row_date, "field 'dateRow'", TableRow.class);
        target.emailDateTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_email_date, "field 'emailDateTextView'"),
                R.id.text_email_date, "field 'emailDateTextView'", TextView.class);
        // The WebView is bound last. The fragment configures it and loads the email body only
        // after a successful fetch.
        target.emailBodyWebView = Utils.castView(Utils.findRequiredView(source, R.id.webview_preview, "field 'emailBodyWebView'"),
                R.id.webview_preview, "field 'emailBodyWebView'", WebView.class);
    }

    @Override
    public void unbind()
    {
        EmailPreviewFullScreenDialogFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so a second unbind throws rather than running again.
        this.target = null;

        // After this, any use of these views from the fragment throws NullPointerException, so
        // unbind must come after the last use of the views.
        target.progressBar = null;
        target.fullScreenErrorView = null;
        target.mainLayout = null;
        target.emailFromTextView = null;
        target.emailToTextView = null;
        target.emailSubjectTextView = null;
        target.dateRow = null;
        target.emailDateTextView = null;
        target.emailBodyWebView = null;
    }
}
