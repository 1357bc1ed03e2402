/*
 * Connects a SearchView to a SearchCallback. Submits and open or close events pass straight
 * through, while text changes are debounced: each change cancels the pending runnable and posts a
 * new one delay milliseconds later on the main looper. Only the last change in a quiet period
 * reaches onSearchQueryChange. For example, with a delay of 300 and edits at 0, 100 and 250 ms,
 * only the text from 250 ms is delivered, at 550 ms.
 */
package io.greenhouse.recruiting.ui.search;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.appcompat.widget.SearchView;

/**
 * Simplified helper class that implements an onQueryTextListener with debounce functionality.
 */
public class DebouncedSearchListener {
    private SearchView searchView;
    private SearchCallback callback;

    private long delay;
    private Handler uiThreadHandler;
    private Runnable currentScheduledRunnable;

    public interface SearchCallback {
        void onSearchClose();

        void onSearchOpen();

        void onSearchQueryChange(String query);

        void onSearchQuerySubmit(String query);

        boolean showSearchSuggestions();
    }

    public DebouncedSearchListener(SearchView searchView, final SearchCallback callback, long delay) {
        this.searchView = searchView;
        this.callback = callback;
        this.delay = delay;
        this.uiThreadHandler = new Handler(Looper.getMainLooper());

        if (callback == null || searchView == null) {
            throw new IllegalArgumentException("Both SearchView and SearchCallback are required!");
        }

        // Zero is accepted and gives a post on the next main-loop turn; only negative delays are
        // rejected.
        if (delay < 0) {
            throw new IllegalArgumentException("The delay must be a positive number in milliseconds!");
        }

        this.searchView.setOnSearchClickListener(new SearchOpenListener(callback));

        this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Query submitted.
            @Override
            public boolean onQueryTextSubmit(String query) {
                callback.onSearchQuerySubmit(query);
                // Returning true reports the submit as handled by the listener, so SearchView
                // skips its default submit action.
                return true;
            }

            // Query text changed.
            @Override
            public boolean onQueryTextChange(String query) {
                debounceOnQueryTextChange(query);
                return callback.showSearchSuggestions();
            }
        });

        // Notify the callback when the search view is closed.
        this.searchView.setOnCloseListener(new SearchCloseListener(callback));
    }

    private void debounceOnQueryTextChange(String query) {
        Runnable oldScheduledRunnable = currentScheduledRunnable;
        if (oldScheduledRunnable != null) {
            uiThreadHandler.removeCallbacks(oldScheduledRunnable);
        }

        // uptimeMillis matches the clock postAtTime uses, so the runnable runs delay milliseconds
        // after this change.
        long executionTimestamp = SystemClock.uptimeMillis();
        currentScheduledRunnable = getScheduledOnQueryTextChange(query);

        uiThreadHandler.postAtTime(currentScheduledRunnable, executionTimestamp + delay);
    }

    private Runnable getScheduledOnQueryTextChange(final String query) {
        return new Runnable() {
            @Override
            public void run() {
                // Delivers the query captured when the change happened, not the current text of
                // the view.
                callback.onSearchQueryChange(query);
            }
        };
    }


}
