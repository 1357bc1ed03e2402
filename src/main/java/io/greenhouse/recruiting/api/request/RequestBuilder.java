package io.greenhouse.recruiting.api.request;

import com.android.volley.Request;
import com.android.volley.RetryPolicy;

import io.greenhouse.recruiting.async.Promise;

import java.util.Map;

/**
 * Fluent interface shared by the request builders. Setters return the builder for chaining, and
 * getPromise exposes the outcome of the built request.
 */
public interface RequestBuilder {
  /**
   * Adds the given headers to the request.
   *
   * @param headerMap the headers for the request.
   * @return
   */
  RequestBuilder addHeaders(Map<String, String> headerMap);

  RequestBuilder addQueryParameter(String key, String value);

  /**
   * Set the API endpoint to execute the request against.
   * @param path
   * @return
   */
  RequestBuilder path(String path);

  /**
   * Expects a Volley Request.Method constant.
   */
  RequestBuilder requestMethod(int method);

  Request build();

  RequestBuilder retryPolicy(RetryPolicy policy);

  Promise getPromise();
}
