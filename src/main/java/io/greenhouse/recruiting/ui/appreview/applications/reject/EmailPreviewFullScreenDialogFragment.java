/*
 * Displays a rendered email template in a full-screen dialog after fetching it through a loader.
 * onAttach copies IDs and header strings from the arguments. onResume calls fetchPreview, and
 * onCreateLoader builds an EmailPreviewLoader that reports failures back here. Three views mark
 * the state: the progress bar while loading, the main content on success, and the error view on
 * failure, where only connection errors offer a retry. On success the header fields are filled and
 * the body goes into a WebView whose link taps open other apps instead of navigating in place.
 */
package io.greenhouse.recruiting.ui.appreview.applications.reject;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.debug.DevelopmentHelpers;
import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.models.organization.EmailTemplate;
import io.greenhouse.recruiting.ui.customviews.dialogs.FullScreenDialogFragment;
import io.greenhouse.recruiting.ui.customviews.errors.FullScreenErrorView;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;
import io.greenhouse.recruiting.ui.web.WebViewHelper;
import io.greenhouse.recruiting.utils.AnalyticsUtil;
import io.greenhouse.recruiting.utils.ViewUtil;

import java.nio.charset.StandardCharsets;

/**
 * Shows a full-screen Full Screen Dialog which contains the preview of an email template.
 */
public class EmailPreviewFullScreenDialogFragment
        extends FullScreenDialogFragment
        implements LoaderManager.LoaderCallbacks<EmailTemplate>,
                   NetworkTaskLoader.OnErrorListener
{

    private static final String LOG_TAG = EmailPreviewFullScreenDialogFragment.class.getName();

    /**
     * Identifies this fragment's single loader. fetchPreview always passes this ID, so repeated
     * calls reattach to the same loader rather than creating new ones.
     */
    private static final int LOADER_ID = 1;

    /**
     * Argument keys read in onAttach: the three ID keys hold longs and the three email header keys
     * hold strings.
     */
    public static final String KEY_APPLICATION_ID = "key_application_id";
    public static final String KEY_CANDIDATE_ID = "key_candidate_id";
    public static final String KEY_TEMPLATE_ID = "key_template_id";
    public static final String KEY_EMAIL_DATE = "key_email_date";
    public static final String KEY_EMAIL_FROM = "key_email_from";
    public static final String KEY_EMAIL_TO = "key_email_to";

    @BindView(R.id.webview_preview) protected WebView emailBodyWebView;
    @BindView(R.id.text_email_from) protected TextView emailFromTextView;
    @BindView(R.id.text_email_to) protected TextView emailToTextView;
    @BindView(R.id.text_email_subject) protected TextView emailSubjectTextView;
    @BindView(R.id.text_email_date) protected TextView emailDateTextView;
    @BindView(R.id.row_date) protected TableRow dateRow;

    @BindView(R.id.full_screen_error_view) protected FullScreenErrorView fullScreenErrorView;
    @BindView(R.id.container_main_content) protected ViewGroup mainLayout;
    @BindView(R.id.progressbar) protected ProgressBar progressBar;

    /**
     * Filled from the arguments in onAttach; the -1 defaults are replaced there before any loader
     * is created.
     */
    private String date;
    private String to;
    private String from;
    private long templateId = -1;
    private long applicationId = -1;
    private long candidateId = -1;

    /**
     * Called from onResume and from the connection-error retry. When a loader is already
     * registered under LOADER_ID, initLoader reuses it and its callbacks instead of calling
     * onCreateLoader again.
     */
    private void fetchPreview()
    {
        // Present the progress bar
        showLoadingIndicator();

        // Kick off the loader to begin fetching the rendered email
        getLoaderManager().initLoader(LOADER_ID, null, this);
    }

    /**
     * Launches an {@link Intent} to handle an email link.
     *
     * @param context the {@link Context} to use for checking to see if there's an activity available.
     *                If {@code null}, nothing happens.
     * @param uri the {@link String} uri to use in the {@link Intent}
     */
    private void handleLinkClick(Context context,
                                 String uri)
    {
        // Nothing is launched for a missing context, such as after detach, or for an empty URL.
        if (context == null || TextUtils.isEmpty(uri)) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Starting only when some activity resolves the intent avoids ActivityNotFoundException
        // for schemes that no installed app handles.
        if (ViewUtil.isActivityAvailableToHandleIntent(intent, context.getPackageManager())) {
            startActivity(intent);
        }
    }

    /**
     * Success state: the content is visible, and the progress bar and error view are hidden.
     */
    private void hideLoadingIndicator()
    {
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);
        fullScreenErrorView.setVisibility(View.GONE);
    }

    /**
     * Unlike the other two state methods, this leaves the error view's visibility alone. Each
     * error callback calls it after passing the error to the error view.
     */
    private void hideNonErrorViews()
    {
        progressBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.GONE);
    }

    private void initializeViews(String from,
                                 String to,
                                 String subject,
                                 String date)
    {
        emailFromTextView.setText(from);
        emailToTextView.setText(to);
        emailSubjectTextView.setText(subject);

        // This is the only place the date row's visibility is set, and only to visible. A null
        // date leaves the row as the layout declares it.
        if(date != null) {
            dateRow.setVisibility(View.VISIBLE);
            emailDateTextView.setText(date);
        }

        // The WebView is configured on every successful delivery, after the header text is set.
        initializeWebView();

    }

    private void initializeWebView()
    {
        WebSettings settings = emailBodyWebView.getSettings();
        settings.setSupportZoom(true);
        // Zoom is switched on before the shared helper applies its settings. If the helper also
        // sets zoom, its later call decides the result.
        WebViewHelper.hardenWebView(settings);

        emailBodyWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view,
                                       String url)
            {
                // requestLayout is called on the main container, not just the WebView, so the
                // surrounding header rows are laid out again with the loaded page.
                super.onPageFinished(view, url);
                // re-layout once the page has loaded
                mainLayout.requestLayout();
            }

            // String-URL overload, used below API 24. Returning true stops the WebView from
            // navigating, so every link tap goes to handleLinkClick instead.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    String url)
            {
                handleLinkClick(getContext(), url);
                return true;
            }

            // Request-based overload from API 24. It routes links the same way, so they behave
            // alike on all API levels.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                handleLinkClick(getContext(), request.getUrl().toString());
                return true;
            }
        });
    }

    /**
     * Loading state: only the progress bar is visible.
     */
    private void showLoadingIndicator()
    {
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        fullScreenErrorView.setVisibility(View.GONE);
    }

    @Override
    public int getCloseAnimationResId()
    {
        return R.anim.popup_exit;
    }

    /**
     * Supplies no creation extras, so any ViewModel factory used with this fragment receives an
     * empty extras object.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public int getMenu()
    {
        return 0;
    }

    @Override
    public String getTitle()
    {
        return getString(R.string.modal_appreview_preview_email);
    }

    @Override
    public View getRootView(LayoutInflater inflater,
                            ViewGroup container,
                            Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.modal_appreview_email_preview, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // Grab the arguments and initialize the private fields to the desired state
        Bundle args = getArguments();
        // getArguments must be non-null here. Bundle.getLong yields 0 and getString yields null
        // for a missing key.
        templateId = args.getLong(KEY_TEMPLATE_ID);
        candidateId = args.getLong(KEY_CANDIDATE_ID);
        applicationId = args.getLong(KEY_APPLICATION_ID);
        from = args.getString(KEY_EMAIL_FROM);
        to = args.getString(KEY_EMAIL_TO);
        date = args.getString(KEY_EMAIL_DATE);

        // Assert that argument validation was performed by the calling class
        DevelopmentHelpers.assertTrue(templateId >= 0 &&
                                      candidateId >= 0 &&
                                      applicationId >= 0, "The templateId, candidateId and applicationId must all be specified as positive integers!");
        // Only from and to are asserted. date may be null, and initializeViews then leaves the
        // date row untouched.
        DevelopmentHelpers.assertTrue(!TextUtils.isEmpty(from) && !TextUtils.isEmpty(to),
                                      "The from and to fields must be specified and be non-empty!");
    }

    @Override
    public void onConnectionError(Loader loader, VolleyError error)
    {
        // Tapping anywhere on the error view retries: it returns to the loading state and runs
        // fetchPreview again.
        fullScreenErrorView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                fetchPreview();
            }
        });
        // Connection errors are the only failures offered a retry; the server and generic error
        // handlers disable the button.
        fullScreenErrorView.enableRetryButton();
        fullScreenErrorView.onConnectionError(loader, error);
        hideNonErrorViews();
    }

    @Override
    public Loader<EmailTemplate> onCreateLoader(int id, Bundle args)
    {
        // Runs only when initLoader finds no existing loader for LOADER_ID, so the IDs read in
        // onAttach are captured once per loader.
        Context context = getContext();
        DevelopmentHelpers.assertTrue(context != null,
                                      "The context for the preview fragment shouldn't be null here");
        EmailPreviewLoader emailPreviewLoader =
                new EmailPreviewLoader(context, templateId, applicationId, candidateId);
        // Registers this fragment for the loader's connection, server and generic error callbacks.
        emailPreviewLoader.setErrorListener(this);
        return emailPreviewLoader;
    }

    @Override
    public void onGenericError(Loader loader, Throwable throwable)
    {
        fullScreenErrorView.disableRetryButton();
        fullScreenErrorView.onGenericError(loader, throwable);
        hideNonErrorViews();
    }

    /**
     * Empty because the fragment keeps no field pointing at loader data that would need releasing.
     */
    @Override
    public void onLoaderReset(Loader loader)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Tracking and fetching both happen on every resume. The fetch reattaches to the existing
        // loader rather than adding another.
        AnalyticsUtil.getInstance().trackScreen(getActivity(),
                                                Tracking.Screen.APPREVIEW_REJECTION_EMAIL_PREVIEW);
        fetchPreview();
    }

    @Override
    public void onServerError(Loader loader, ApiError error)
    {
        fullScreenErrorView.disableRetryButton();
        fullScreenErrorView.onServerError(loader, error);
        hideNonErrorViews();
    }

    /**
     * Success! Update the Views
     */
    @Override
    public void onLoadFinished(Loader loader,
                               EmailTemplate emailTemplate)
    {
        // The content state is shown before it is filled. The body prefers HTML, then text, then
        // empty: an HTML body of "<p>Hi</p>" with a text body of "Hi" renders the HTML.
        hideLoadingIndicator();

        // Webview will always load at least empty content, so we don't have to check for nulls
        String content = TextUtils.isEmpty(emailTemplate.getHtmlBody()) ?
                TextUtils.isEmpty(emailTemplate.getTextBody()) ? "" :
                        emailTemplate.getTextBody() :
                emailTemplate.getHtmlBody();

        // The from, to and date headers use the argument values captured in onAttach; only the
        // subject comes from the fetched template. Headers refresh on every delivery. The body
        // below loads only while the WebView has no URL yet, so a repeated delivery after resume
        // does not reload the page.
        initializeViews(from, to, emailTemplate.getSubject(), date);

        // If this is the first load of the webview
        if(emailBodyWebView.getUrl() == null) {
            // Text bodies are also loaded as HTML. With no HTML body and a text body of "Thanks",
            // the page shows "Thanks". With both empty, it loads "". Base64 keeps "#" and "%" as text.
            emailBodyWebView.loadData(Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING),
                    "text/html; charset=utf-8", "base64");
        }
    }

}
