/*
 * Subscriber base requiring both onSuccess and onFailure, while onExit, also called on
 * cancellation, does nothing.
 */
package io.greenhouse.recruiting.async;

public abstract class SimpleSubscriber<T> implements Subscriber<T> {
    @Override
    @SuppressWarnings("unchecked")
    public abstract void onSuccess(T result);

    @Override
    public abstract void onFailure(Exception ex);

    @Override
    public void onExit(ExitStatus e) { }
}
