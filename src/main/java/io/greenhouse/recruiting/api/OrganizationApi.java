/*
 * Fetches the organization's configuration with an authenticated GET to /organization/config,
 * asking for JSON and parsing the reply as OrganizationConfig.
 */
package io.greenhouse.recruiting.api;

import com.android.volley.Request;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.request.JsonRequestBuilder;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.auth.UserService;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.models.organization.OrganizationConfig;

public final class OrganizationApi extends BaseApi {

    public static final String CONFIG_PATH = "/organization/config";

    public OrganizationApi() { }

    public Promise getOrganizationConfig() {
        // Environment and user service are looked up on the application singleton on every call,
        // so the request uses whatever environment and auth token are current at that moment.
        final GreenhouseApplication application = GreenhouseApplication.getInstance();
        final Environment environment = application.getEnvironment();
        final UserService userService = application.getUserService();

        final JsonRequestBuilder jsonRequestBuilder = new JsonRequestBuilder(environment, OrganizationConfig.class)
                .requestMethod(Request.Method.GET)
                .path(CONFIG_PATH)
                .addAcceptJsonHeader()
                .authToken(userService.getAuthToken());
        dispatch(jsonRequestBuilder);

        // The builder's promise is returned, not the value of dispatch.
        return jsonRequestBuilder.getPromise();
    }

}
