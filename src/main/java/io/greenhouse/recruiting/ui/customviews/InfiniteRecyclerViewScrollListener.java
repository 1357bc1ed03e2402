package io.greenhouse.recruiting.ui.customviews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when the last visible position plus visibleThreshold passes the item
 * count seen at the last check.
 */
public class InfiniteRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    public interface PaginationListener {
        void loadNextPage(int page);
    }

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private final int visibleThreshold;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int itemCount = 0;
    // Sets the starting page index
    private int startPage = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;

    private PaginationListener paginationListener;
    private LinearLayoutManager layoutManager;

    public InfiniteRecyclerViewScrollListener(LinearLayoutManager layoutManager, int startPage, int threshold, PaginationListener listener) {
        this.layoutManager = layoutManager;
        this.visibleThreshold = threshold;
        this.paginationListener = listener;
        this.startPage = startPage;
        resetState();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // ignore while the user is dragging
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            return;
        }

        // Requires the RecyclerView to have an adapter.
        int totalItemCount = recyclerView.getAdapter().getItemCount();

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        // Check to see if more items have been added since our last measured state
        // while 'loading'; if so, the last load has finished.
        if (loading && (totalItemCount > itemCount)) {
            loading = false;
        }
        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we request the next page from the listener.
        else if (!loading && (lastVisibleItemPosition + visibleThreshold) > itemCount) {
            loading = true;
            paginationListener.loadNextPage(++currentPage);
        }

        itemCount = totalItemCount;
    }

    /**
     * The first page passed to loadNextPage is startPage + 1. Loading stays true until the item
     * count is seen to grow past zero.
     */
    public void resetState() {
        itemCount = 0;
        currentPage = startPage;
        loading = true;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
