package io.greenhouse.recruiting.async;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import io.greenhouse.recruiting.models.ApiError;
import io.greenhouse.recruiting.volley.BinaryVolleyRequest;

/**
 * A deferred that will be used to resolve a binary Volley request.
 *
 * ExplicitDeferred that has a reference to a Volley request and can be used to cancel that request.
 *
 */
public class FileRequestDeferred extends ExplicitDeferred<byte[]> implements Response.Listener<byte[]>, Response.ErrorListener {

    private static final String LOG_TAG = "FileRequestDeferred";

    private BinaryVolleyRequest request;

    /**
     * Cancels the request associated with this deferred.
     */
    public void cancel() {
        // After the Volley request is stopped, super.cancel(true) marks this CANCELLED unless it has
        // finished, and done() sends CANCELLED to the subscribers' onExit.
        if (request != null) {
            request.cancel();
        }
        super.cancel(true);
    }

    /**
     * Passes along a volley error as a rejected deferred
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // With an HTTP response, the body text becomes an ApiError carrying the status code.
        // Without one, the VolleyError itself is rejected.
        if (volleyError.networkResponse != null) {
            ApiError apiError = null;
            if (volleyError.networkResponse.data.length > 0) {
                apiError = new ApiError(new String(volleyError.networkResponse.data));
            } else {
                // An empty body still yields an ApiError, built from null, so the status code is
                // kept.
                apiError = new ApiError(null);
            }
            apiError.setHttpStatusCode(volleyError.networkResponse.statusCode);
            reject(apiError);
        } else {
            reject(volleyError);
        }
    }

    /**
     * Passes along the successful response as a resolved deferred.
     */
    @Override
    public void onResponse(byte[] response) {
        this.resolve(response);
    }

    /**
     * Only sets the state flag. Nothing is executed.
     */
    public void markAsRunning() {
        this.currentTaskState = TaskState.RUNNING;
    }

    public void setRequest(BinaryVolleyRequest request) {
        this.request = request;
    }
}
