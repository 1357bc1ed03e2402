/*
 * Fetches an approval's details and approves or rejects it, with an optional note sent as the
 * body. Paths are grown from DETAILS_PATH by appendPathParam, which runs nicePath before adding
 * each segment so slashes don't double up; for approval 5 the paths are "/approvals/5",
 * "/approvals/5/approve" and "/approvals/5/reject". Approve and reject are PUT requests that share
 * setNoteAsRequestBody; details is a GET read as an Approval. Each method queues its request
 * through BaseApi.dispatch and returns the builder's promise.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.Request;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.models.EmptyContent;
import io.greenhouse.recruiting.models.Note;
import io.greenhouse.recruiting.models.approvals.Approval;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.JsonUtil;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApprovalsApi extends BaseApi {

    public static final String LOG_TAG = ApprovalsApi.class.getCanonicalName();

    // base_path/:id/:activity etc

    public static final String APPROVALS_BASE_PATH = "/approvals/";

    /**
     * "/approvals/" plus "/" gives "/approvals//"; nicePath drops one trailing slash and finds no
     * double slash left, so this holds "/approvals/".
     */
    public static final String DETAILS_PATH = nicePath(APPROVALS_BASE_PATH + "/");

    public ApprovalsApi() {

    }

    /**
     * Order matters: one trailing slash is stripped first, then every "//" becomes "/". For
     * "/approvals/" the result is "/approvals", so appending "/5" cannot produce a doubled slash.
     */
    private static String nicePath(String path) {
        return path.replaceAll("/$", "").replaceAll("//", "/");
    }

    public Promise approvalDetails(final long approvalId, final RequestDispatcher requestDispatcher) {

        GreenhouseApplication application = GreenhouseApplication.getInstance();

        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), Approval.class)
                .addAcceptJsonHeader()
                .path(appendPathParam(DETAILS_PATH, Long.toString(approvalId)))
                .authToken(application.getUserService().getAuthToken());

        dispatch(builder);

        return builder.getPromise();
    }

    public Promise approve(final long approvalId, final RequestDispatcher requestDispatcher,
                           final Note note) {

        GreenhouseApplication application = GreenhouseApplication.getInstance();

        // Two appends give "/approvals/{id}/approve"; the second nicePath call leaves
        // "/approvals/{id}" unchanged since it has no trailing or doubled slash.
        final String path = appendPathParam(appendPathParam(DETAILS_PATH, Long.toString(approvalId)), "approve");

        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), EmptyContent.class)
                .addAcceptJsonHeader()
                .path(path)
                .authToken(application.getUserService().getAuthToken())
                .requestMethod(Request.Method.PUT);

        setNoteAsRequestBody(note, builder);

        dispatch(builder);

        return builder.getPromise();
    }

    public Promise reject(final long approvalsId, final RequestDispatcher requestDispatcher,
                          final Note note) {

        GreenhouseApplication application = GreenhouseApplication.getInstance();

        // Same shape as approve, ending in "reject", e.g. "/approvals/9/reject" for id 9.
        final String path = appendPathParam(appendPathParam(DETAILS_PATH, Long.toString(approvalsId)), "reject");

        JsonRequestBuilder builder = new JsonRequestBuilder(application.getEnvironment(), EmptyContent.class)
                .addAcceptJsonHeader()
                .path(path)
                .authToken(application.getUserService().getAuthToken())
                .requestMethod(Request.Method.PUT);

        setNoteAsRequestBody(note, builder);

        dispatch(builder);

        return builder.getPromise();
    }

    private static String appendPathParam(String path, String param) {
        return nicePath(path).concat("/" + param);
    }

    /**
     * The note is wrapped as {"note": ...}. A null note leaves the request with no body, and a
     * serialization failure is only logged, so the PUT is still sent without a body.
     */
    private static void setNoteAsRequestBody(final Note note, final JsonRequestBuilder builder) {
        if (note != null) {
            try {
                Map<String, Note> value = Collections.singletonMap("note", note);
                JSONObject body = new JSONObject(JsonUtil.JSON_MAPPER.writeValueAsString(value));
                builder.setRequestBody(body);
            } catch (JsonProcessingException | JSONException e) {
                GHLog.e(LOG_TAG, "An error occurred when trying to serialize Note: " + e.getMessage());
            }
        }
    }
}
