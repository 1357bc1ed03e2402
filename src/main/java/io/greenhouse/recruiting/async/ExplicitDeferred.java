package io.greenhouse.recruiting.async;

import java.util.concurrent.Callable;

/**
 * Deferred whose run method does nothing.
 *
 * Certain Android circumstances might call for using a deferred, but not passing it into an Executor
 * to run.  Typically, this will be for asynchronously instantiating an object, or calling an
 * asynchronous method within a subscriber to a different deferred.  In this case, we do not want to
 * run an asynchronous method at any point.  Instead, we'll use this deferred to simply hold a value that
 * will be later resolved or rejected.
 *
 */
public class ExplicitDeferred<T> extends Deferred<T> implements Cloneable {

    /**
     * Shared callable that returns null. Completion is expected through resolve or reject.
     */
    private static final Callable callable = new Callable() {
        @Override
        public Object call() { return null; }
    };

    public ExplicitDeferred() {
        super(callable);
    }

    /**
     * An already successful deferred with a null value, so any subscriber added later is notified
     * immediately.
     */
    public static ExplicitDeferred ResolvedPromise() {
        ExplicitDeferred p = new ExplicitDeferred();
        p.resolve(null);
        return p;
    }
}
