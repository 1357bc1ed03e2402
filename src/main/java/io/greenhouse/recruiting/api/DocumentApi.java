/*
 * Downloads one document as binary data by id, asking for "application/pdf" with a 10000 ms
 * timeout and Volley's default retry count and backoff multiplier. It does not extend BaseApi, so
 * it reads the base URL and auth token from the GreenhouseApplication singleton itself, queues the
 * request on the shared dispatcher and returns the builder's promise.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.DefaultRetryPolicy;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.BinaryRequestBuilder;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.volley.BinaryVolleyRequest;

public class DocumentApi {

    public static Promise fetchDocument(final long documentId) {
        final GreenhouseApplication application = GreenhouseApplication.getInstance();

        final DefaultRetryPolicy retryPolicy =
                new DefaultRetryPolicy(
                        10 * 1000, // give it 10 seconds to retry
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES, //1
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // 1f
                );

        // The base URL comes from the environment and the path is built by concatenation, so id 42
        // gives "documents/42"; the id is not checked.
        BinaryRequestBuilder builder = new BinaryRequestBuilder()
                .baseUrl(application.getEnvironment().getBaseApiUrl().toString())
                .path("documents/" + documentId)
                .addAuthenticationHeaders(application.getUserService().getAuthToken())
                .addAcceptHeader("application/pdf")
                .retryPolicy(retryPolicy);

        final BinaryVolleyRequest volleyRequest = builder.build();

        GreenhouseApplication.getInstance().getRequestDispatcher().execute(volleyRequest);
        return builder.getPromise();
    }
}
