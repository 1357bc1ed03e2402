package io.greenhouse.recruiting.api.request;

import android.net.Uri;

import com.android.volley.RetryPolicy;

import io.greenhouse.recruiting.BuildConfig;
import io.greenhouse.recruiting.api.HeadersBuilder;
import io.greenhouse.recruiting.async.FileRequestDeferred;
import io.greenhouse.recruiting.async.Promise;
import io.greenhouse.recruiting.models.Environment;
import io.greenhouse.recruiting.volley.BinaryVolleyRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fluent builder for binary downloads. Every request it builds reports through the same
 * FileRequestDeferred, which is created once in the constructor.
 */
public class BinaryRequestBuilder implements RequestBuilder {
  private String baseUrl;
  private Map<String, String> headers;
  private int method;
  private String path;
  private RetryPolicy retryPolicy;
  private FileRequestDeferred promise;
  private HashMap<String, String> queryParams;

  private String absoluteUrl = null;

  public BinaryRequestBuilder() {
    headers = new HashMap<>();
    queryParams = new HashMap<>();
    promise = new FileRequestDeferred();
  }

  private String getRequestUrl() {
    // An absolute URL set through setRequestUrl wins, and baseUrl and path are then ignored.
    if (absoluteUrl != null) {
      return absoluteUrl;
    } else {
      // Without an absolute URL, baseUrl must be set. appendEncodedPath adds the path as is,
      // without encoding it, so pass it already encoded.
      return Uri.parse(baseUrl).buildUpon().appendEncodedPath(path).build().toString();
    }
  }

  /**
   * Adds appropriate authentication headers. This builder does NOT
   * do any validation, there is no exception thrown if you try to call
   * addAuthenticationHeaders for a request that does not need authentication.
   *
   * You must call this if you want to access protected Greenhouse Recruiting APIs.
   * Calling this with a valid auth token will add the Authorization header,
   * as well as the device agent header and the requested API version header.
   *
   * @param authToken the validated authentication token for the user.
   * @return
   */
  public BinaryRequestBuilder addAuthenticationHeaders(String authToken) {
    HeadersBuilder requiredHeaders = new HeadersBuilder()
        .setAuthorizationHeader(authToken)
        .setDeviceAgentHeader(Environment.getAppAgent())
        .setRequestedApiVersion(BuildConfig.GREENHOUSE_API_VERSION);
    // putAll replaces headers with the same name, so the most recent call wins.
    headers.putAll(requiredHeaders.build());
    return this;
  }

  @Override
  public BinaryRequestBuilder addHeaders(Map<String, String> headerMap) {
    headers.putAll(headerMap);
    return this;
  }

  @Override
  public BinaryRequestBuilder addQueryParameter(String key, String value) {
    queryParams.put(key, value);
    return this;
  }

  @Override
  public BinaryVolleyRequest build() {
    // Query parameters go to BinaryVolleyRequest as a map rather than into the URL. The promise
    // serves as both the success and the error listener.
    BinaryVolleyRequest request = new BinaryVolleyRequest(method, getRequestUrl(), promise, promise, queryParams, headers);
    // Without a retryPolicy() call the request keeps Volley's default policy.
    if (retryPolicy != null) {
      request.setRetryPolicy(retryPolicy);
    }
    // Building twice hands the same promise to both requests.
    promise.setRequest(request);
    return request;
  }

  /**
   * Set the API endpoint to execute the request against.
   *
   * It's safe to just pass a relative path.
   * @param path
   * @return
   */
  @Override
  public BinaryRequestBuilder path(String path) {
    this.path = path;
    return this;
  }

  @Override
  public BinaryRequestBuilder requestMethod(int method) {
    this.method = method;
    return this;
  }

  @Override
  public BinaryRequestBuilder retryPolicy(RetryPolicy retryPolicy) {
    this.retryPolicy = retryPolicy;
    return this;
  }

  public BinaryRequestBuilder addAcceptHeader(String headerValue) {
    HeadersBuilder acceptHeaders = new HeadersBuilder()
        .addAcceptHeader(headerValue);
    headers.putAll(acceptHeaders.build());
    return this;
  }

  /**
   * The base url. Path is concatenated with the base url to create the request url.
   * @param baseUrl
   * @return
   */
  public BinaryRequestBuilder baseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
    return this;
  }

  @Override
  public Promise getPromise() {
    return promise;
  }

  /**
   * Set the request path to be an absolute url. This overrides any path set using the path method.
   * This is useful if the request is to a different domain.
   * @param url
   * @return
   */
  public BinaryRequestBuilder setRequestUrl(String url) {
    absoluteUrl = url;
    return this;
  }
}
