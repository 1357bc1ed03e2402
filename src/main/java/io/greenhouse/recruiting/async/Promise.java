/*
 * Chaining contract for subscribers; Deferred implements it and returns itself from both.
 */
package io.greenhouse.recruiting.async;

public interface Promise {
    Promise fail(OnFailureSubscriber errorHandler);
    Promise then(Subscriber job);
}
