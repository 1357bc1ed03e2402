/*
 * Base for the API classes: dispatch takes the builder's promise, builds the request and hands it
 * to the application-wide dispatcher from the GreenhouseApplication singleton, returning that
 * promise so subclasses can chain on it.
 */
package io.greenhouse.recruiting.api;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;

public class BaseApi {
    private static final String LOG_TAG = BaseApi.class.getCanonicalName();

    public NetworkRequestDeferred dispatch(JsonRequestBuilder builder) {
        // The promise is read from the builder before build and execute, so the caller gets the
        // builder's promise whatever execute does.
        final NetworkRequestDeferred promise = builder.getPromise();
        getRequestDispatcher().execute(builder.build());
        return promise;
    }

    public RequestDispatcher getRequestDispatcher() {
        return GreenhouseApplication.getInstance().getRequestDispatcher();
    }
}
