/*
 * Builds a Volley JSON request aimed at either the auth host or the API host of an Environment.
 * Chained setters collect headers, query parameters, method, body, retry policy and request type,
 * in any order, before build(). build() adds the device agent and API version headers, resolves
 * the URL and creates a UrlRequest. It hands that request the same NetworkRequestDeferred twice
 * and then gives the deferred a reference back to the request. The deferred is created once per
 * builder, so getPromise() returns the object that build() wires in.
 */
package io.greenhouse.recruiting.api.request;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonRequest;

import io.greenhouse.recruiting.BuildConfig;
import io.greenhouse.recruiting.api.HeadersBuilder;
import io.greenhouse.recruiting.api.UrlRequest;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.Environment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequestBuilder implements RequestBuilder {
  /**
   * Ten seconds, paired in the constructor with Volley's default retry count and backoff
   * multiplier unless retryPolicy() replaces the policy.
   */
  public static final int DEFAULT_REQUEST_TIMEOUT_MS = 10000;

  private final Environment environment;
  private NetworkRequestDeferred promise;

  private Map<String, String> headers;
  private Map<String, String> parameters;
  private String requestPath;
  private int requestMethod = Request.Method.GET;
  private JSONObject requestBody;
  private RetryPolicy retryPolicy;
  /**
   * Selects the API base URL unless requestType(AUTH) is called.
   */
  private RequestType requestType = RequestType.GHR_API;

  public enum RequestType {
    AUTH,
    GHR_API,
  }

  public JsonRequestBuilder(final Environment environment, Class responseType) {
    // This is a static setting, so it changes redirect handling for every HttpURLConnection in the
    // process, not only for requests from this builder.
    HttpURLConnection.setFollowRedirects(true);
    this.environment = environment;
    this.promise = new NetworkRequestDeferred(responseType);
    this.headers = new HashMap<>();
    this.parameters = new HashMap<>();
    this.retryPolicy = new DefaultRetryPolicy(DEFAULT_REQUEST_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
  }

  /**
   * Iterates a HashMap, so query parameter order is unspecified; a key added twice keeps only its
   * last value.
   */
  private void addParameters(Uri.Builder builder) {
    for (Map.Entry<String, String> entry : parameters.entrySet()) {
      builder.appendQueryParameter(entry.getKey(), entry.getValue());
    }
  }

  /**
   * Run inside build(), so these values overwrite any same-named headers supplied earlier through
   * addHeaders().
   */
  private JsonRequestBuilder addRequiredHeaders() {
    HeadersBuilder requiredHeaders = new HeadersBuilder()
        .setDeviceAgentHeader(Environment.getAppAgent())
        .setRequestedApiVersion(BuildConfig.GREENHOUSE_API_VERSION);
    headers.putAll(requiredHeaders.build());
    return this;
  }

  /**
   * Returns null when the environment has no URL for the chosen type.
   */
  private String baseUrl() {
    URL baseUrl;
    switch (requestType) {
      case AUTH:
        baseUrl = environment.getBaseAuthUrl();
        break;
      case GHR_API:
      default:
        baseUrl = environment.getBaseApiUrl();
        break;
    }
    return baseUrl != null ? baseUrl.toString() : null;
  }

  private String buildUrl() {
    String baseUrl = baseUrl();
    // Falls back to the auth base URL when the chosen base is null. Uri.Builder.path() replaces
    // the base URL's own path rather than appending to it, so the path given to path() must be the
    // full path.
    Uri.Builder builder = Uri.parse(baseUrl != null ? baseUrl : environment.getBaseAuthUrl().toString())
        .buildUpon()
        .path(requestPath);
    addParameters(builder);
    return builder.build().toString();
  }

  /**
   * Adds the Authorization header. This builder does NOT
   * do any validation, there is no exception thrown if you try to call
   * authToken for a request that does not need authentication.
   *
   * You must call this if you want to access protected Greenhouse Recruiting APIs.
   *
   * @param authToken the validated authentication token for the user.
   * @return
   */
  public JsonRequestBuilder authToken(String authToken) {
    HeadersBuilder requiredHeaders = new HeadersBuilder().setAuthorizationHeader(authToken);
    // Overwrites any Authorization header set earlier.
    headers.putAll(requiredHeaders.build());
    return this;
  }

  @Override
  public JsonRequestBuilder addHeaders(Map<String, String> headerMap) {
    headers.putAll(headerMap);
    return this;
  }

  @Override
  public JsonRequestBuilder addQueryParameter(String key, String value) {
    parameters.put(key, value);
    return this;
  }

  /**
   * Creates a request object.
   * @return return a Request object that can be passed to a Volley RequestQueue.
   */
  @Override
  public JsonRequest build() {
    addRequiredHeaders();
    // Query parameters are encoded into the URL here.
    final UrlRequest requestObject = new UrlRequest<>(requestMethod, buildUrl(), headers, requestBody, promise, promise);
    requestObject.setRetryPolicy(retryPolicy);
    // Set after construction so the deferred can refer to the request it listens to.
    promise.setRequest(requestObject);
    return requestObject;
  }

  @Override
  public NetworkRequestDeferred getPromise() {
    return promise;
  }

  /**
   * Set the API endpoint to execute the request against.
   * @param path
   * @return
   */
  @Override
  public JsonRequestBuilder path(String path) {
    requestPath = path;
    return this;
  }

  @Override
  public JsonRequestBuilder requestMethod(int method) {
    requestMethod = method;
    return this;
  }

  @Override
  public JsonRequestBuilder retryPolicy(RetryPolicy policy) {
    this.retryPolicy = policy;
    return this;
  }

  public JsonRequestBuilder addAcceptJsonHeader() {
    HeadersBuilder jsonheaders = new HeadersBuilder()
        .addJsonAcceptHeader();
    headers.putAll(jsonheaders.build());
    return this;
  }

  public JsonRequestBuilder requestType(RequestType type) {
    this.requestType = type;
    return this;
  }

  /**
   * When never called, the body passed to UrlRequest stays null.
   */
  public JsonRequestBuilder setRequestBody(JSONObject body) {
    this.requestBody = body;
    return this;
  }
}
