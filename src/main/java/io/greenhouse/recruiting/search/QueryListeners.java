/*
 * Holds the process-wide search state that a SearchView drives: one result list, one adapter over
 * it, the in-flight search request, and subscribers told when results start loading and when they
 * are ready. Text changes are debounced through a Timer into a SearchQueryTask, which refills the
 * list and notifies the adapter and subscribers. An empty query clears everything at once.
 * initialize must run before any listener callback, since those use viewAdapter without a null
 * check.
 */
package io.greenhouse.recruiting.search;

import android.content.Context;

import androidx.appcompat.widget.SearchView;

import io.greenhouse.recruiting.api.SearchApi;
import io.greenhouse.recruiting.async.NetworkRequestDeferred;
import io.greenhouse.recruiting.models.search.CandidateList;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CopyOnWriteArrayList;

public final class QueryListeners {
  public static final QueryTextListener queryTextListener = new QueryTextListener();
  public static final SearchCloseListener searchCloseListener = new SearchCloseListener();

  static final CandidateList searchResults = new CandidateList();
  protected static CandidateViewAdapter viewAdapter;
  private static final String TAG = "QueryListeners";
  static NetworkRequestDeferred currentSearchQuery;
  /**
   * Copy-on-write, so subscribers can be added or removed while a notification loop, possibly on
   * the timer thread, is iterating.
   */
  private static List<QueryResultListener> queryResultListenerList = new CopyOnWriteArrayList<>();

  static void cancelAllPendingRequests() {
    if (viewAdapter != null) {
      viewAdapter.cancelAllPendingImageRequests();
    }
    if (null != currentSearchQuery) {
      currentSearchQuery.cancel();
    }
  }

  /**
   * Only the first call creates the adapter. It outlives the Activity that calls this, so it keeps
   * only the application context, and a tapped row starts the profile from its own screen.
   */
  public static void initialize(Context context) {
    if (viewAdapter == null) {
      viewAdapter = new CandidateViewAdapter(
              searchResults,
              SearchResultInteractionListener.newInstance(context.getApplicationContext()));
    }

  }

  public static final class SearchCloseListener implements SearchView.OnCloseListener {
    @Override
    public boolean onClose() {
      searchResults.clear();
      viewAdapter.notifyDataSetChanged();
      return true;
    }
  }

  public static final class QueryTextListener implements SearchView.OnQueryTextListener {
    public final SearchApi searchApi = new SearchApi();
    public Timer timer = new Timer();

    // Schedules a search after the given delay in ms, or clears the results for an empty query
    public final boolean scheduleSearch(int delay, String query) {
      if (query.length() >= 1) {
        // Cancelling the Timer drops any search still waiting, and a cancelled Timer cannot
        // schedule again, so a new one is made. Typing "a" then "ab" within 500 ms runs only the
        // "ab" search.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new SearchQueryTask(this, query), delay);
        return true;
      } else {
        // Empty query: stop any waiting search, clear the results and the highlight, cancel
        // in-flight requests, and report zero results.
        timer.cancel();
        timer = new Timer();
        searchResults.clear();
        viewAdapter.setSearchQuery(null);
        QueryListeners.cancelAllPendingRequests();
        viewAdapter.notifyDataSetChanged();
        notifyQueryLoaded(0);

        return false;
      }
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
      // Typing waits for a 500 ms pause; submitting searches at once.
      return scheduleSearch(500, newQuery);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
      return scheduleSearch(0, query);
    }

  }
  public interface QueryResultListener {
    void onQueryResultsLoading();
    void onQueryResultsReady(int numberOfResults);
  }

  static void notifyQueryLoaded(int numberOfResults){
    for (QueryResultListener l : queryResultListenerList) {
      l.onQueryResultsReady(numberOfResults);
    }
  }
  static void notifyQueryLoading(){
    for (QueryResultListener l: queryResultListenerList){
      l.onQueryResultsLoading();
    }
  }
  public static CandidateViewAdapter getSearchResultsAdapter(){
    return viewAdapter;
  }

  public static void subscribe(QueryResultListener l){
    queryResultListenerList.add(l);
  }
  public static void unsubscribe(QueryResultListener l){
    queryResultListenerList.remove(l);
  }
}
