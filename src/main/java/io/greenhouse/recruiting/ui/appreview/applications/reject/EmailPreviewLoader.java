package io.greenhouse.recruiting.ui.appreview.applications.reject;

import android.content.Context;

import io.greenhouse.recruiting.api.ApplicationsReviewApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.organization.EmailTemplate;
import io.greenhouse.recruiting.ui.loaders.NetworkTaskLoader;

/**
 * Fetches the {@link io.greenhouse.recruiting.models.organization.EmailTemplate} for preview.
 */
public class EmailPreviewLoader
        extends NetworkTaskLoader<EmailTemplate>
{

    private final ApplicationsReviewApi api;
    private final long templateId;
    private final long applicationId;
    private final long candidateId;

    /**
     * Creates a new {@link EmailPreviewLoader}
     *
     * @param context the {@link Context}
     * @param templateId the unique identifier for the email template.
     * @param applicationId the application id.
     * @param candidateId the candidate id.
     */
    public EmailPreviewLoader(Context context,
                                     long templateId,
                                     long applicationId,
                                     long candidateId)
    {
        super(context);
        api = new ApplicationsReviewApi();
        this.templateId = templateId;
        this.applicationId = applicationId;
        this.candidateId = candidateId;
    }

    @Override
    public NetworkRequestDeferred executeNetworkCall()
    {
        return api.getRenderedTemplate(templateId, applicationId, candidateId);
    }
}
