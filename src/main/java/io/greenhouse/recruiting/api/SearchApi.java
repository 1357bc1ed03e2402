/*
 * Runs a candidate search by sending the search terms and a result count to /search with the
 * current auth token, parsing the reply as CandidateList.
 */
package io.greenhouse.recruiting.api;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.search.CandidateList;

public final class SearchApi extends BaseApi {

    private static final String SEARCH_PATH = "/search";
    /**
     * Sent as num_results on every search; callers cannot change it.
     */
    private static final int DEFAULT_NUM_RESULTS = 50;

    public SearchApi() { }

    public Promise search(final String searchTerms, final RequestDispatcher requestDispatcher) {
        // Environment and auth token come from the application singleton at call time.
        final GreenhouseApplication application = GreenhouseApplication.getInstance();
        final Environment environment = application.getEnvironment();
        final UserService userService = application.getUserService();

        // No request method is set here, so the builder's default applies.
        final JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, CandidateList.class)
                .path(SEARCH_PATH)
                .authToken(userService.getAuthToken())
                .addQueryParameter("search_terms", searchTerms)
                .addQueryParameter("num_results", String.valueOf(DEFAULT_NUM_RESULTS));
        dispatch(jsonRequestBuilder);

        return jsonRequestBuilder.getPromise();
    }
}
