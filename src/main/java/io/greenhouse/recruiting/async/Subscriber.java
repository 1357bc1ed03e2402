package io.greenhouse.recruiting.async;

/**
 * Subscribes to deferred/promise objects and waits for them to resolve.  Will be notified of either
 * an onSuccess or onFailure action depending on how the deferred resolves.
 *
 */
public interface Subscriber<T> {

    /**
     * Runs on both successes, failures, and cancelled.
     */
    void onExit(ExitStatus status);

    /**
     * Runs on failure.
     *
     * @param ex Typically a Throwable.
     */
    void onFailure(Exception ex);

    /**
     * Runs on success.
     *
     * @param result Typically some sort of object passed by the completed callable.
     */
    void onSuccess(T result);



    /**
     * How a deferred finished; passed to onExit.
     */
    public enum ExitStatus { SUCCESS, CANCELLED, FAILURE }
}
