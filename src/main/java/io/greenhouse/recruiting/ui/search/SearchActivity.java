package io.greenhouse.recruiting.ui.search;

import android.app.SearchManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.BaseActivity;

/**
 * An activity that has a nice persistent search box in the top.
 */
public abstract class SearchActivity extends BaseActivity
        implements DebouncedSearchListener.SearchCallback {

    /**
     * The raw text last typed or submitted, before trimming. It stays null until the first query
     * arrives.
     */
    private String lastQuery;

    /**
     * Creates a search box in the toolbar if searching is enabled. The activity can
     * override {@link #isSearchEnabled()} to return false to disable search.
     *
     * @return True if a search menu should be created.
     * @see #isSearchEnabled()
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isSearchEnabled()) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(getSearchMenuView(), menu);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The inflated menu must contain R.id.action_search with a SearchView as its action view.
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();

        // Assumes current activity is the searchable activity
        if (searchManager.getSearchableInfo(getComponentName()) != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Start iconified, expanding when needed.
        searchView.setIconifiedByDefault(true);

        // DebouncedSearchListener handles throttling search request and directing callbacks to this
        // activity.
        new DebouncedSearchListener(searchView, this, 300L);

        // Returning true shows the menu.
        return true;
    }

    /**
     * Override this method in order to specify a layout resource to inflate for the search menu
     * item.
     */
    public abstract int getSearchMenuView();

    /**
     * Whether search is enabled for this activity.
     */
    public boolean isSearchEnabled() {
        return true;
    }

    /**
     * This is called if the user presses the search button in the toolbar. Override this to get
     * notifications about the search click event.
     */
    @Override
    public void onSearchOpen() {
    }

    @Override
    public void onSearchClose() {
        // When the search box is closed, we fire an empty query so that the screen loses its
        // "filtered" state, unless the last query was already blank.
        if ((lastQuery == null) || !TextUtils.isEmpty(lastQuery.trim())) {
            // A lastQuery of "  " skips this call, while null or "abc" clears the filter with "".
            onSearchRequested("", true);
        }
    }

    @Override
    public void onSearchQueryChange(String query) {
        // When the search query changes, we request a search.
        this.lastQuery = query;
        // The search runs on the trimmed text, but lastQuery keeps it as typed.
        onSearchRequested(query.trim(), true);
    }

    @Override
    public void onSearchQuerySubmit(String query) {
        // Perform search operation.
        this.lastQuery = query;
        onSearchRequested(lastQuery.trim(), true);
    }

    @Override
    public boolean onSearchRequested() {
        super.onSearchRequested();
        // A null query marks a system search request, unlike the "" sent when the box closes.
        onSearchRequested(null, true);
        // The request counts as handled only when search is enabled.
        return isSearchEnabled();
    }

    /**
     * This is where subclasses should implement the search action. It is called when the query
     * changes or is submitted, with an empty query when the search box is closed, and with a null
     * query when the system search is requested.
     *
     * @param query       The query of what is being searched or blank if there should be no
     *                    filtering.
     * @param isSubmitted Whether the query was submitted.
     */
    public abstract void onSearchRequested(String query, boolean isSubmitted);

    @Override
    public boolean showSearchSuggestions() {
        // Suggestions are off by default, and this value is returned to the SearchView's query
        // listener.
        return false;
    }
}
