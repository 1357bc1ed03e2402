/*
 * Subscriber base that ignores success and exit, so subclasses only implement onFailure.
 */
package io.greenhouse.recruiting.async;

public abstract class OnFailureSubscriber<T> implements Subscriber<T> {
    @Override
    public void onSuccess(T result) { }

    @Override
    public abstract void onFailure(Exception ex);

    @Override
    public void onExit(ExitStatus e) { }
}
