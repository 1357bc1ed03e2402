/*
 * Subscriber base ignoring failure and exit events; subclasses implement only onSuccess.
 */
package io.greenhouse.recruiting.async;

public abstract class OnSuccessSubscriber<T> implements Subscriber<T> {
    @Override
    public abstract void onSuccess(T result);

    @Override
    public void onFailure(Exception ex) { }

    @Override
    public void onExit(ExitStatus e) { }
}
