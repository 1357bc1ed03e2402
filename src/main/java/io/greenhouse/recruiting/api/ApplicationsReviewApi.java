/*
 * Sends the REST requests behind application review: listing jobs, their stages and the
 * applications waiting in a stage, acting on one application (advance, skip, reject), rendering an
 * email template and saving feedback. Every method fills a path template by replacing its ":name"
 * placeholders, builds a JsonRequestBuilder from the environment and auth token held by the
 * GreenhouseApplication singleton, queues it through BaseApi.dispatch and returns the builder's
 * promise. The three actions share actOnApplication, which picks the path and HTTP verb from an
 * ApplicationAction. Argument checks throw IllegalArgumentException synchronously, before anything
 * is queued, while serialization failures surface as rejected promises.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.Deferred;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.appreview.RejectionRequest;
import io.greenhouse.recruiting.models.jobs.Feedback;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;
import io.greenhouse.recruiting.models.jobs.ReviewableApplications;
import io.greenhouse.recruiting.models.organization.EmailTemplate;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplicationsReviewApi extends BaseApi {

    public static final String LOG_TAG = ApplicationsReviewApi.class.getCanonicalName();

    private static final String BASE_PATH = "application_review";
    public static final String JOBS_PATH = BASE_PATH + "/jobs";
    /**
     * The placeholders are plain text swapped with String.replace, so this expands to
     * "application_review/jobs/:jobId/stages" until a caller substitutes the id.
     */
    public static final String STAGES_PATH = JOBS_PATH + "/:jobId/stages";
    /**
     * For jobId 12 and stageId 34 the filled path is
     * "application_review/jobs/12/stages/34/applications".
     */
    public static final String APPS_FOR_STAGE_PATH = STAGES_PATH + "/:stageId/applications";
    public static final String APPLICATION_ADVANCE_PATH = BASE_PATH + "/:applicationId/advance";
    public static final String APPLICATION_REJECT_PATH = BASE_PATH + "/:applicationId/reject";
    public static final String APPLICATION_SKIP_PATH = BASE_PATH + "/:applicationId/skip";
    /**
     * Unlike the other paths this one begins with a slash and does not sit under BASE_PATH.
     */
    public static final String TEMPLATE_RENDER_PATH = "/template/:templateId/render";
    public static final String APPLICATION_FEEDBACK_PATH = BASE_PATH + "/:applicationId/feedback";

    public ApplicationsReviewApi() {}


    /**
     * Only perPage is checked; page is sent as given.
     */
    public NetworkRequestDeferred getJobs(final int page, final int perPage) {
        if (perPage <= 0) {
            throw new IllegalArgumentException("page size cannot be <= 0");
        }

        GreenhouseApplication application = GreenhouseApplication.getInstance();

        // Sets a 15000 ms timeout with Volley's default retry count and backoff multiplier.
        final DefaultRetryPolicy retryPolicy =
                new DefaultRetryPolicy(
                        15 * 1000, // give it 15 seconds to retry
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //1
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // 1f
                );

        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), Job[].class)
                .addAcceptJsonHeader()
                .path(JOBS_PATH)
                .retryPolicy(retryPolicy)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("per_page", String.valueOf(perPage))
                .authToken(application.getUserService().getAuthToken());

        dispatch(builder);
        final NetworkRequestDeferred promise = builder.getPromise();
        // The root key passed here is "jobs", matching the Job[] type the builder was created
        // with.
        promise.autoUnwrapRootJsonElement("jobs");

        return promise;

    }


    /**
     * The id must be positive; otherwise the method throws before any request is built.
     */
    public NetworkRequestDeferred getStages(final long jobId) {
        if (jobId <= 0) {
            throw new IllegalArgumentException("job id cannot be <= 0");
        }

        final String path = STAGES_PATH.replace(":jobId", String.valueOf(jobId));
        final GreenhouseApplication application = GreenhouseApplication.getInstance();

        final JsonRequestBuilder builder = new JsonRequestBuilder(
                application.getEnvironment(),
                InterviewStage[].class)
                .addAcceptJsonHeader()
                .path(path)
                .authToken(application.getUserService().getAuthToken());

        dispatch(builder);
        final NetworkRequestDeferred promise = builder.getPromise();
        promise.autoUnwrapRootJsonElement("stages");

        return promise;

    }

    /**
     * Only perPage is checked; jobId and stageId are substituted into the path as given, and the
     * reply is read as one ReviewableApplications object, with no root key set on the promise.
     */
    public NetworkRequestDeferred getApplicationsForStage(final int page, final int perPage, final long jobId, final long stageId) {
        if (perPage <= 0) {
            throw new IllegalArgumentException("page size cannot be <= 0");
        }

        GreenhouseApplication application = GreenhouseApplication.getInstance();

        String path = APPS_FOR_STAGE_PATH.replace(":jobId", String.valueOf(jobId))
                .replace(":stageId", String.valueOf(stageId));


        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), ReviewableApplications.class)
                .addAcceptJsonHeader()
                .path(path)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("per_page", String.valueOf(perPage))
                .authToken(application.getUserService().getAuthToken());

        dispatch(builder);
        return builder.getPromise();

    }

    public Promise advanceApplicationToNextStage(final long applicationId) {

        return actOnApplication(applicationId, ApplicationAction.ADVANCE, null);
    }

    /**
     * The rejection request is only used on the reject branch of actOnApplication, where it
     * becomes the POST body.
     */
    public Promise rejectApplication(final long applicationId, final RejectionRequest rejectionRequest) {

        return actOnApplication(applicationId, ApplicationAction.REJECT, rejectionRequest);
    }


    public Promise skipApplication(final long applicationId) {

        return actOnApplication(applicationId, ApplicationAction.SKIP, null);
    }


    /**
     * Negative ids throw, but zero passes the check and is sent.
     */
    public NetworkRequestDeferred getRenderedTemplate(final long templateId, final long applicationId, final long userId) {

        if (templateId < 0 || applicationId < 0 || userId < 0) {
            throw new IllegalArgumentException("The input ids has to be greater than 0!");
        }

        final String path = TEMPLATE_RENDER_PATH.replace(":templateId", String.valueOf(templateId));

        // The template id travels both in the path and in the body, and userId is sent under the
        // key "person_id".
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("template_id", templateId);
            requestBody.put("application_id", applicationId);
            requestBody.put("person_id", userId);
        } catch (JSONException e) {
            GHLog.e(LOG_TAG, "An error occurred when trying to craft the request body for template rendering: " + e.getMessage());
        }

        final GreenhouseApplication application = GreenhouseApplication.getInstance();

        final JsonRequestBuilder builder = new JsonRequestBuilder(
                application.getEnvironment(),
                EmailTemplate.class)
                .addAcceptJsonHeader()
                .path(path)
                .requestMethod(Request.Method.POST)
                .authToken(application.getUserService().getAuthToken())
                .setRequestBody(requestBody);

        dispatch(builder);

        return builder.getPromise();
    }


    /**
     * Both arguments are checked up front, so a bad id or a null feedback throws instead of
     * producing a rejected promise.
     */
    public Promise saveApplicationFeedback(final long applicationId, final Feedback feedback) {
        if (applicationId <= 0) {
            throw new IllegalArgumentException("Application ID must be a positive number!");
        }

        if (feedback == null) {
            throw new IllegalArgumentException("Feedback must be provided!");
        }

        final GreenhouseApplication application = GreenhouseApplication.getInstance();

        String path = APPLICATION_FEEDBACK_PATH.replace(":applicationId", String.valueOf(applicationId));

        JsonRequestBuilder builder = new JsonRequestBuilder(
                application.getEnvironment(),
                EmptyContent.class)
                .addAcceptJsonHeader()
                .path(path)
                .requestMethod(Request.Method.POST)
                .authToken(application.getUserService().getAuthToken());

        // The promise is taken before serialization so a serialization failure can reject it;
        // dispatch below still runs in that case, with no body set.
        final Deferred promise = builder.getPromise();

        try {
            // Feedback is written to a JSON string by the shared Jackson mapper and parsed back
            // into an org.json JSONObject, the type setRequestBody takes.
            JSONObject feedbackJson = new JSONObject(JsonUtil.JSON_MAPPER.writeValueAsString(feedback));
            builder.setRequestBody(feedbackJson);
        } catch (JSONException | JsonProcessingException e) {
            promise.reject(e);
        }

        dispatch(builder);

        return promise;
    }


    /**
     * Shared by advance, skip and reject: the id must be positive, the action picks the path, and
     * only REJECT carries a body.
     */
    private Promise actOnApplication(final long applicationId, final ApplicationAction action,
                                     final RejectionRequest rejectionRequest) {
        if (applicationId <= 0) {
            throw new IllegalArgumentException("Application ID must be a positive number!");
        }

        final GreenhouseApplication application = GreenhouseApplication.getInstance();
        String path = null;

        // Each of the three ApplicationAction values has a case, so path is set to a filled
        // template for any non-null action; for example ADVANCE with id 5 gives
        // "application_review/5/advance".
        switch (action) {
            case ADVANCE:
                path = APPLICATION_ADVANCE_PATH.replace(":applicationId", String.valueOf(applicationId));
                break;
            case SKIP:
                path = APPLICATION_SKIP_PATH.replace(":applicationId", String.valueOf(applicationId));
                break;
            case REJECT:
                path = APPLICATION_REJECT_PATH.replace(":applicationId", String.valueOf(applicationId));
                break;
        }

        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), EmptyContent.class)
                .addAcceptJsonHeader()
                .path(path)
                .authToken(application.getUserService().getAuthToken());

        // Advance and skip are sent as PUT with no body; reject is sent as POST.
        if (action == ApplicationAction.ADVANCE || action == ApplicationAction.SKIP) {
            builder.requestMethod(Request.Method.PUT);
        } else {
            builder.requestMethod(Request.Method.POST);

            try {
                // A null rejectionRequest is written by Jackson as "null", which the JSONObject
                // constructor refuses, so it lands in the catch below.
                JSONObject body = new JSONObject(JsonUtil.JSON_MAPPER.writeValueAsString(rejectionRequest));
                builder.setRequestBody(body);
            } catch (JSONException | JsonProcessingException e) {
                // unlikely
                GHLog.e(LOG_TAG, "Ran into an error while serializing the rejection request. Exiting and ignoring rejection request");
                // On failure a new deferred is created and rejected at once, and the method
                // returns before dispatch, so nothing is sent to the server.
                Deferred promise = new NetworkRequestDeferred(EmptyContent.class);
                promise.reject(e);
                return promise;
            }

        }

        dispatch(builder);
        return builder.getPromise();
    }


    public enum ApplicationAction {
        ADVANCE, SKIP, REJECT
    }
}
