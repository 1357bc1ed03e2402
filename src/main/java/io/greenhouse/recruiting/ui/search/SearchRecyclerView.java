/*
 * Lets an EmptyableRecyclerView show a loading, empty or loaded state from query events. The
 * listener is subscribed to QueryListeners when the view is attached and unsubscribed when it is
 * detached, so only attached views react to query results.
 */
package io.greenhouse.recruiting.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import io.greenhouse.recruiting.search.QueryListeners;
import io.greenhouse.recruiting.ui.customviews.EmptyableRecyclerView;

/**
 * An {@link EmptyableRecyclerView} that updates its state from query results
 * through {@link QueryListeners}.
 */
public class SearchRecyclerView extends EmptyableRecyclerView {
    private QueryListeners.QueryResultListener queryResultListener = new QueryListeners.QueryResultListener() {
        @Override
        public void onQueryResultsReady(int resultSize) {
            // A size of zero or any negative count shows the empty state; the super calls reach
            // EmptyableRecyclerView's versions directly and skip any override in subclasses.
            if (resultSize <= 0) {
                SearchRecyclerView.super.showEmptyState();
            } else {
                SearchRecyclerView.super.showLoadedState();
                // Scroll back to the top when your results are loaded.
                scrollToPosition(0);
            }
        }

        @Override
        public void onQueryResultsLoading() {
            SearchRecyclerView.super.showLoadingState();
        }
    };

    public SearchRecyclerView(Context context) {
        super(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribes on every attach, which pairs with the unsubscribe in onDetachedFromWindow.
        QueryListeners.subscribe(queryResultListener);
    }

    @Override
    public void onDetachedFromWindow() {
        QueryListeners.unsubscribe(queryResultListener);

        super.onDetachedFromWindow();
    }

    public SearchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
