/*
 * Declares the three error categories a request failure can be sorted into.
 */
package io.greenhouse.recruiting.api.request;

public class ErrorResponseHandler {
  public enum ErrorType {
    CONNECTION,
    SERVER,
    UNKNOWN
  }
}
