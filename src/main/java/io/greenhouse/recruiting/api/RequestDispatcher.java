/*
 * Sends Volley requests through one RequestQueue and signs the user out when a Greenhouse web
 * endpoint answers 401 while the user is signed in. The queue is either injected or created lazily
 * from the application context. On the first execute call, a single request-finished listener is
 * attached to the queue. That listener inspects each finished UrlRequest through the raw response
 * that UrlRequest records.
 */
package io.greenhouse.recruiting.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.utils.GHLog;
import io.greenhouse.recruiting.utils.UrlUtil;

import java.net.HttpURLConnection;

public class RequestDispatcher {

    private final String LOG_TAG = getClass().getCanonicalName();

    private Context context;
    private RequestQueue requestQueue;
    /**
     * Set on the first execute so the finished listener is attached to the queue only once per
     * dispatcher.
     */
    private boolean requestFinishedListenerAdded;

    public RequestDispatcher(Context context) {
        this.context = context;
        this.requestQueue = getRequestQueue();
    }

    /**
     * All four checks must pass, so any one of these leaves the session alone: a URL that is not a
     * Greenhouse web URL, no recorded response (such as a timeout), a status other than 401, or a
     * user who is already signed out.
     */
    private boolean shouldRevokeSession(UrlRequest request) {
        return UrlUtil.isGreenhouseWebUrl(request.getUrl()) &&
                request.getRawNetworkResponse() != null &&
                request.getRawNetworkResponse().statusCode == HttpURLConnection.HTTP_UNAUTHORIZED &&
                getApplication().getUserService().isUserAuthenticated();
    }

    public <T> void execute(Request<T> request) {
        RequestQueue requestQueue = getRequestQueue();
        // One listener, added with the first request, sees every request that finishes in the
        // queue, so anything that is not a UrlRequest is ignored.
        if (!requestFinishedListenerAdded) {
            requestFinishedListenerAdded = true;
            requestQueue.addRequestFinishedListener((Request<T> finishedRequest) -> {
                if (!(finishedRequest instanceof UrlRequest)) {
                    return;
                }

                if (shouldRevokeSession((UrlRequest) finishedRequest)) {
                    GHLog.e(LOG_TAG, "401 was returned from a GHR endpoint while authenticated. Revoking session...");
                    revokeSession();
                }
            });
        }

        // Only the URL is logged; request bodies may carry credentials.
        GHLog.i(LOG_TAG, String.format("Dispatching request: \n%s", request.getUrl()));
        requestQueue.add(request);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Only reached after the context constructor, and built from the application context
            // rather than the one passed in.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * The given queue is used as is. The context is the application's, for signing out.
     */
    public RequestDispatcher(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
        this.context = GreenhouseApplication.getInstance();
    }

    /**
     * Requires the application context to be a GreenhouseApplication; any other context type fails
     * here with a ClassCastException.
     */
    private GreenhouseApplication getApplication() { return ((GreenhouseApplication) context.getApplicationContext()); }

    private void revokeSession() {
        getApplication().getUserService().signout();
    }
}
