/*
 * Sends the requests behind browsing all jobs: listing jobs with an optional search term, a job's
 * stages, and the applications in a stage with an optional search term. Each method checks its
 * arguments, fills a path template with String.replace, builds a JsonRequestBuilder from the
 * environment and auth token held by the GreenhouseApplication singleton, queues it with
 * BaseApi.dispatch and returns the builder's promise. The promise is given the response's root key
 * ("jobs", "stages" or "applications"), matching the array type the builder was created with.
 * Paths here start with "/jobs" rather than the application review paths.
 */
package io.greenhouse.recruiting.api;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.jobs.Application;
import io.greenhouse.recruiting.models.jobs.InterviewStage;
import io.greenhouse.recruiting.models.jobs.Job;

public final class JobsApi extends BaseApi {
    public static final String ALL_JOBS_PATH = "/jobs";
    public static final String ALL_STAGES_PATH = ALL_JOBS_PATH + "/:jobId/stages";
    public static final String ALL_APPLICATIONS_PATH = ALL_STAGES_PATH + "/:stageId/applications";

    public NetworkRequestDeferred getJobs(final int page, final int perPage, final String searchTerm) {
        if (perPage <= 0) {
            throw new IllegalArgumentException("page size cannot be <= 0");
        }


        final GreenhouseApplication applicationContext = GreenhouseApplication.getInstance();

        // 20000 ms, compared with the 15000 ms used for the application review job list.
        final int initialTimeout = 20 * 1000; // 20 seconds

        final DefaultRetryPolicy retryPolicy =
                new DefaultRetryPolicy(
                        initialTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //1
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // 1f
                );

        final JsonRequestBuilder builder = new JsonRequestBuilder(applicationContext.getEnvironment(), Job[].class)
                .addAcceptJsonHeader()
                .path(ALL_JOBS_PATH)
                .retryPolicy(retryPolicy)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("per_page", String.valueOf(perPage))
                .authToken(applicationContext.getUserService().getAuthToken());

        // TextUtils.isEmpty is true for both null and "", so either leaves the search parameter
        // off entirely.
        if (!TextUtils.isEmpty(searchTerm)) {
            builder.addQueryParameter("search", searchTerm);
        }

        dispatch(builder);

        final NetworkRequestDeferred promise = builder.getPromise();
        promise.autoUnwrapRootJsonElement("jobs");

        return promise;
    }

    /**
     * The id must be positive; otherwise the method throws before any request is built.
     */
    public NetworkRequestDeferred getStages(final long jobId) {
        if (jobId <= 0) {
            throw new IllegalArgumentException("Job id must be a positive number!");
        }

        GreenhouseApplication application = GreenhouseApplication.getInstance();
        String path = ALL_STAGES_PATH.replace(":jobId", String.valueOf(jobId));

        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), InterviewStage[].class)
                .addAcceptJsonHeader()
                .path(path)
                .authToken(application.getUserService().getAuthToken());

        dispatch(builder);

        final NetworkRequestDeferred promise = builder.getPromise();
        promise.autoUnwrapRootJsonElement("stages");

        return promise;
    }


    public NetworkRequestDeferred getApplicationsForStage(final long jobId,
                                                          final long stageId,
                                                          final int page,
                                                          final int perPage,
                                                          final String searchTerm) {

        // Both ids must be positive, but page and perPage are not checked here, unlike getJobs.
        if (jobId <= 0 || stageId <= 0) {
            throw new IllegalArgumentException("Both job id and stage id must be a positive number!");
        }

        GreenhouseApplication application = GreenhouseApplication.getInstance();

        // For jobId 7 and stageId 3 the filled path is "/jobs/7/stages/3/applications".
        String path = ALL_APPLICATIONS_PATH.replace(":jobId", String.valueOf(jobId))
                .replace(":stageId", String.valueOf(stageId));

        // Results are read as an Application array.
        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), Application[].class)
                .addAcceptJsonHeader()
                .path(path)
                .addQueryParameter("page", String.valueOf(page))
                .addQueryParameter("per_page", String.valueOf(perPage))
                .authToken(application.getUserService().getAuthToken());

        // A null or empty search term leaves the query with only page and per_page.
        if (!TextUtils.isEmpty(searchTerm)) {
            builder.addQueryParameter("search", searchTerm);
        }

        dispatch(builder);

        final NetworkRequestDeferred promise = builder.getPromise();
        promise.autoUnwrapRootJsonElement("applications");

        return promise;

    }
}
