/*
 * Callback contract for connection loss and recovery, with a State enum naming the two conditions.
 */
package io.greenhouse.recruiting.network;

public interface InternetConnectionListener {
  enum State {
    LOST,
    ESTABLISHED
  }

  void onInternetConnectionLost();
  void onInternetConnectionEstablished();
}
