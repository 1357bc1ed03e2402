package io.greenhouse.recruiting.ui.loaders;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.Loader;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.models.ApiError;

/**
 * A basic custom {@link Loader} that provides control over responses coming
 * from network requests.
 *
 * The main difference between this class and {@link Loader} is that this API contains support for asynchronous
 * data fetching through a network request.
 *
 * When using this class, you should never have to call {@link #deliverResult(Object)}. Instead you should implement
 * {@link #executeNetworkCall()} which should return a {@link NetworkRequestDeferred} that will contain the data/error
 * we wish to deliver to the {@link Loader}
 *
 * Once delivered, the result is kept and can be retrieved again from the Loader.
 *
 * @param <D> the type of data returned from the loader
 */
public abstract class NetworkTaskLoader<D> extends Loader<D> {
    private NetworkRequestDeferred requestPromise;

    private D result;
    private Throwable error;

    private OnErrorListener errorListener;

    public interface OnErrorListener {
        void onConnectionError(Loader loader, VolleyError error);

        void onServerError(Loader loader, ApiError error);

        void onGenericError(Loader loader, Throwable error);
    }

    public NetworkTaskLoader(@NonNull Context context) {
        super(context);
    }

    /**
     * Subclasses must implement this to start the network request whose result is
     * given to {@link NetworkTaskLoader#deliverResult(Object)} once the data has finished loading.
     * {@link #deliverResult(Object)} will only pass the result on if the loader is started.
     *
     * @return NetworkRequestDeferred the promise that will be performed when the data is finished loading
     */
    public abstract NetworkRequestDeferred executeNetworkCall();

    /**
     * @return whether there's a request promise that is running
     */
    public boolean isRequestingResource() {
        return requestPromise != null && requestPromise.isRunning();
    }

    public boolean wasRequestCancelled() {
        return requestPromise != null && requestPromise.isCancelled();
    }

    /**
     * Sends the result of the load to the registered listener if the Loader is started and the result
     * has not been reset, after checking for cancellation.
     * Once the result is delivered, it is then hung on to to be sent if the Loader gets restarted (rotation, etc.)
     *
     * @param result A D, or null, if none could be created
     */
    @Override
    public void deliverResult(@Nullable D result) {
        // A Loader must not deliver a result if it is reset or canceled
        if (isReset() || wasRequestCancelled()) {
            return;
        }

        this.result = result;

        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    /**
     * Attempts to cancel the running request.
     *
     * @return true if there was a request to cancel
     */
    @Override
    public boolean onCancelLoad() {
        if (requestPromise != null) {
            requestPromise.cancel();
            return true;
        }

        return false;
    }

    /**
     * Force this Loader to load again. The Loader is reset via {@link #onReset()}, but the
     * current error listener is kept so callers don't need to re-register a listener.
     */
    @Override
    public void onForceLoad() {
        final OnErrorListener savedErrorListener = errorListener;
        onReset();
        errorListener = savedErrorListener;

        onStartLoading();
    }

    /**
     * Callback when the Loader is reset for garbage collection
     */
    @Override
    public void onReset() {
        onStopLoading();

        result = null;
        error = null;
        errorListener = null;
    }

    /**
     * Starts the network request. On success the data is delivered, on failure the error is kept
     * and passed on to the error listener.
     */
    @Override
    public void onStartLoading() {
        error = null;

        requestPromise = executeNetworkCall();
        requestPromise.setAsRunning();
        requestPromise.then(new SimpleSubscriber<D>() {
            @Override
            public void onSuccess(D data) {
                deliverResult(data);
            }

            @Override
            public void onFailure(Exception e) {
                Throwable cause = e.getCause();
                if (cause == null) {
                    //On the off chance there is no cause
                    cause = new ApiError(GreenhouseApplication.getInstance().getString(R.string.error_unknown));
                }
                error = cause;

                parseAndInvokeErrorCallback(cause, NetworkTaskLoader.this, errorListener);
            }
        });
    }

    /**
     * Stops the loading process
     */
    @Override
    public void onStopLoading() {
        if (requestPromise != null) {
            cancelLoad();
        }

        requestPromise = null;
    }

    public Request getRequest() {
        return requestPromise != null ? requestPromise.getRequest() : null;
    }

    /**
     * Registers the listener, replacing any existing one. Will invoke the listener right away if there was an
     * error that occurred previously.
     *
     * @param errorListener the error listener or null, if we wish to clear the current listener
     */
    public void setErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;

        if (error != null) {
            parseAndInvokeErrorCallback(error, NetworkTaskLoader.this, errorListener);
        }
    }

    public D getResult() {
        return result;
    }

    public static void parseAndInvokeErrorCallback(Throwable t, Loader loader, OnErrorListener listener) {
        if (listener == null) {
            return;
        }

        if (t instanceof VolleyError) {
            VolleyError volleyError = (VolleyError) t;

            if (volleyError instanceof NetworkError || volleyError instanceof TimeoutError) {
                listener.onConnectionError(loader, volleyError);
                return;
            }
        } else if (t instanceof ApiError) {
            listener.onServerError(loader, (ApiError) t);
            return;
        }

        listener.onGenericError(loader, t);
    }
}
