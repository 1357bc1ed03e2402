package io.greenhouse.recruiting.async;

import io.greenhouse.recruiting.async.Subscriber.ExitStatus;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * A FutureTask that tracks its own TaskState and pushes the outcome to Subscribers. The state
 * field is set before each superclass call because FutureTask runs done() from inside that call,
 * and done() reads the state.
 */
public class Deferred<T> extends FutureTask implements Promise {

    private final String LOG_TAG = this.getClass().getCanonicalName();
    protected TaskState currentTaskState = TaskState.NOT_STARTED;
    public enum TaskState {
        NOT_STARTED, RUNNING, SUCCESSFUL, ERRORED, CANCELLED;
    }

    /**
     * Subscribers are notified in the order they were added.
     */
    private ArrayList<Subscriber> subscribers;
    private ExecutionException failure = null;

    public Deferred(Callable<T> callable) {
        super(callable);
        initialize();
    }

    public Deferred(Runnable runnable, Object output) {
        super(runnable, output);
        initialize();
    }

    /**
     * Convenience method for handling failed events in addition to successful events
     * @param errorHandler A Subscriber which implements onFailure.  Consider using this method at the end of a chain to avoid unhandled exceptions.
     * @return This Deferred
     */
    public Promise fail(OnFailureSubscriber errorHandler) {
        return then(errorHandler);
    }

    public void initialize() {
        subscribers = new ArrayList<Subscriber>();
    }

    @Override
    public boolean isCancelled() {
        return currentTaskState == TaskState.CANCELLED;
    }

    /**
     * The promise is done once it has succeeded, failed or been cancelled.
     */
    @Override
    public boolean isDone() {
        return (currentTaskState == TaskState.ERRORED || currentTaskState == TaskState.CANCELLED || currentTaskState == TaskState.SUCCESSFUL);
    }

    public boolean isRunning() {
        return currentTaskState == TaskState.RUNNING;
    }

    public boolean isSuccessful() {
        return currentTaskState == TaskState.SUCCESSFUL;
    }

    /**
     * Add a Subscriber to all future onSuccess/onFailure events. It will be notified even if there has already been an event.
     *
     * @return This Deferred
     */
    @Override
    public Promise then(Subscriber job) {
        // todo: thread safety?  worth implementing locks, or just make sure all asyncs execute within the UIThread?
        subscribers.add(job);

        // A subscriber added after completion is notified at once with the stored outcome. It is
        // still added to the list, but done() has already fired, so it is not notified twice.
        if (isDone()) {
            if (currentTaskState == TaskState.ERRORED) {
                notifySubscriber(job, failure, ExitStatus.FAILURE);
            } else if (currentTaskState == TaskState.SUCCESSFUL) {
                notifySubscriber(job, getValue(), ExitStatus.SUCCESS);
            } else if (currentTaskState == TaskState.CANCELLED) {
                notifySubscriber(job, null, ExitStatus.CANCELLED);
            }
        }
        return this;
    }

    private void notifyFailure(Exception innerException) {
        for (Subscriber s : subscribers) {
            notifySubscriber(s, innerException, ExitStatus.FAILURE);
        }
    }

    private void notifySubscriber(Subscriber s, Object value, ExitStatus exitStatus) {
        // CANCELLED reaches only onExit. onExit always runs last, after onSuccess or onFailure.
        switch (exitStatus) {
            case SUCCESS:
                s.onSuccess(value);
                break;
            case FAILURE:
                s.onFailure((Exception) value);
                break;
        }
        s.onExit(exitStatus);
    }

    private void notifySuccess(Object value) {
        for (Subscriber s : subscribers) {
            notifySubscriber(s, value, ExitStatus.SUCCESS);
        }
    }

    private void notifySuccess() {
        notifySuccess(getValue());
    }

    private void notifyExit(ExitStatus reason) {
        for (Subscriber s : subscribers) {
            notifySubscriber(s, null, reason);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // This must be set before super.cancel, which runs done(). Otherwise done() would not see
        // CANCELLED and would report a success. A finished task keeps its outcome.
        if (isDone()) {
            return false;
        }
        currentTaskState = TaskState.CANCELLED;
        return super.cancel(mayInterruptIfRunning);
    }

    @Override
    public void done() {
        if (isCancelled()) {
            notifyExit(ExitStatus.CANCELLED);
        } else if (currentTaskState == TaskState.ERRORED) {
            notifyFailure(failure);
        } else {
            notifySuccess();
        }
    }

    /**
     * Returns null while not done, after a cancel, or when get() throws.
     */
    public Object getValue() {
        if (isDone() && !isCancelled()) {
            try {
                return get();
            } catch (InterruptedException e) {
                // should probably propagate?
            } catch (ExecutionException e) {
                // should probably propagate?
            }
        }

        return null;
    }

    public synchronized void reject(Exception e) {
        this.setException(e);
    }

    public synchronized void resolve(T result) {
        currentTaskState = TaskState.SUCCESSFUL;
        this.set(result);
    }

    @Override
    public void run() {
        // RUNNING is set before super.run, which finishes through set or setException and moves
        // the state on.
        currentTaskState = TaskState.RUNNING;
        super.run();
    }

    @Override
    public void set(Object v) {
        currentTaskState = TaskState.SUCCESSFUL;
        super.set(v);
    }

    @Override
    public void setException(Throwable t) {
        // Stored before super.setException triggers done(), which reads it. Subscribers receive
        // this ExecutionException wrapper; the original throwable is its cause.
        failure = new ExecutionException(t.getMessage(), t);
        currentTaskState = TaskState.ERRORED;
        super.setException(t);
    }

    public T value() throws InterruptedException, ExecutionException {
        // Blocks until done. The cast to T is unchecked.
        return (T) this.get();
    }
}
