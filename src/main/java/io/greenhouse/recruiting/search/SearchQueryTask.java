/*
 * Runs one candidate search on the Timer's background thread. It first tells subscribers loading
 * has begun and cancels the previous search and avatar requests, then sends the query; on success
 * it replaces the shared results and refreshes the adapter and subscribers.
 */
package io.greenhouse.recruiting.search;

import io.greenhouse.recruiting.GreenhouseApplication;
import io.greenhouse.recruiting.api.RequestDispatcher;
import io.greenhouse.recruiting.api.SearchApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.async.SimpleSubscriber;
import io.greenhouse.recruiting.models.search.CandidateList;

import java.util.TimerTask;

final public class SearchQueryTask extends TimerTask {
    public final QueryListeners.QueryTextListener listener;
    public final String query;

    public SearchQueryTask(QueryListeners.QueryTextListener listener, String query) {
        this.listener = listener;
        this.query = query;
    }

    @Override
    public void run() {
        QueryListeners.notifyQueryLoading();
        QueryListeners.cancelAllPendingRequests();
        SearchApi searchApi = listener.searchApi;
        RequestDispatcher requestDispatcher = GreenhouseApplication.getInstance().getRequestDispatcher();


        // Stored so that the next task, or an emptied query, can cancel this request.
        QueryListeners.currentSearchQuery = (NetworkRequestDeferred) searchApi.search(query, requestDispatcher).then(new SimpleSubscriber<CandidateList>() {
            @Override
            public void onSuccess(CandidateList searchResultListIn) {
                // A null result leaves the old list in place but still updates the highlight to
                // this query and reports zero results.
                if (searchResultListIn != null) {
                    QueryListeners.searchResults.clear();
                    QueryListeners.searchResults.fromList(searchResultListIn);
                }

                QueryListeners.viewAdapter.setSearchQuery(query);
                QueryListeners.viewAdapter.notifyDataSetChanged();
                QueryListeners.notifyQueryLoaded(searchResultListIn != null ? searchResultListIn.size() : 0);
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure the previous results stay in the list; subscribers only learn that
                // zero results arrived.
                QueryListeners.notifyQueryLoaded(0);
            }
        });
    }
}
