/*
 * An EmptyableRecyclerView for paged lists that requires a PaginatedAdapter and a vertical
 * LinearLayoutManager. Callers set the page callback and threshold, then call enablePagination.
 * That attaches an InfiniteRecyclerViewScrollListener, which asks the callback for the next page
 * as the user nears the end. The host reports each load through onStartLoad, onFinishLoad or
 * onErrorLoad. These drive the adapter's progress indicator and the currentlyLoading flag that
 * isEmptyDataSet consults. onAllPagesFetched and reset tear pagination down.
 */
package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.ui.adapters.PaginatedAdapter;

public class PaginatedRecyclerView extends EmptyableRecyclerView {

    private InfiniteRecyclerViewScrollListener.PaginationListener paginationListener;
    private InfiniteRecyclerViewScrollListener scrollListener;
    private DividerItemDecoration dividerItemDecoration;

    // Number of items ahead of the last visible one at which the next page is requested
    private int paginationThreshold = 20;
    /**
     * Field initializers run after the superclass constructor, so this manager already exists when
     * the constructor below installs it.
     */
    private LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    /**
     * Starts true so the list is not reported empty before the first page finishes loading.
     */
    private boolean currentlyLoading = true;

    public PaginatedRecyclerView(Context context) {
        this(context, null);
    }

    public PaginatedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaginatedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        verticalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Goes through the overridden setLayoutManager, which accepts this manager because it is
        // vertical.
        this.setLayoutManager(verticalLayoutManager);
    }

    @Override
    public PaginatedAdapter getAdapter() {
        return (PaginatedAdapter) super.getAdapter();
    }

    @Override
    public boolean isEmptyDataSet() {
        // we use this check instead of the ItemCount check, because we should only say the dataset
        // is empty when there's nothing to display and no page is still loading

        // past the first page the list is not empty
        if (getCurrentPageToRequest() > 1) {
            return false;
        }

        // don't report an empty list while a page is loading
        if (currentlyLoading) {
            return false;
        }

        // With no scroll listener, getCurrentPageToRequest returns -1. For example, after
        // onAllPagesFetched with nothing loading, the decision falls through to the adapter: zero
        // data items means empty.
        final PaginatedAdapter adapter = getAdapter();
        if (adapter == null) {
            return true;
        }

        return adapter.getDataItemCount() == 0;
    }

    /**
     * Must be called before enablePagination, because the scroll listener receives the callback
     * when it is created and later changes do not reach it.
     */
    public PaginatedRecyclerView setPageLoadCallback(InfiniteRecyclerViewScrollListener.PaginationListener paginationCallback) {
        this.paginationListener = paginationCallback;
        return this;
    }

    /**
     * Like the callback, the threshold is copied into the scroll listener only when
     * enablePagination creates it.
     */
    public PaginatedRecyclerView setPaginationThreshold(int paginationThreshold) {
        this.paginationThreshold = paginationThreshold;
        return this;
    }

    public PaginatedRecyclerView enableDividerDecoration() {
        // The guard stops repeat calls from adding a second divider decoration.
        if (dividerItemDecoration == null) {
            dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            Drawable dividerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.divider);
            dividerItemDecoration.setDrawable(dividerDrawable);
            addItemDecoration(dividerItemDecoration);
        }
        return this;
    }

    public int getCurrentPageToRequest() {
        // Returns -1 when pagination was never enabled or has been torn down.
        return scrollListener == null ? -1 : scrollListener.getCurrentPage();
    }

    public void enablePagination(int startPage) {
        // A second call is ignored while a listener is attached. To change the start page, call
        // onAllPagesFetched or reset first.
        if (scrollListener == null) {
            addOnScrollListener(
                    scrollListener = new InfiniteRecyclerViewScrollListener(verticalLayoutManager, startPage, paginationThreshold, paginationListener));
        }
    }

    public void onAllPagesFetched() {
        // Once the listener is removed, no more page requests are made, and the adapter is told to
        // disable pagination too.
        removeOnScrollListener(scrollListener);
        scrollListener = null;
        if (getAdapter() != null) {
            getAdapter().disablePagination();
        }
    }

    public void onErrorLoad() {
        // Clearing the scroll listener's loading flag lets a later scroll request another page.
        // Without it, the listener would wait for an item-count increase that a failed load never
        // brings.
        scrollListener.setLoading(false);
        onFinishLoad();
    }

    public void onFinishLoad() {
        // The indicator lives in the adapter, so an adapter must be set before any load callback.
        toggleLoadingIndicator(false);
        currentlyLoading = false;
        
        // currentlyLoading is cleared first, so isEmptyDataSet can now report an empty list.
        checkIfEmpty();

        post(new Runnable() {
            @Override
            public void run() {
                // redraw item decorations
                invalidateItemDecorations();
            }
        });
    }

    public void onStartLoad() {
        toggleLoadingIndicator(true);
        currentlyLoading = true;

        post(new Runnable() {
            @Override
            public void run() {
                // redraw item decorations
                invalidateItemDecorations();
            }
        });
    }

    public void reset() {
        // reset tears pagination down, so enablePagination must be called again to resume paging.
        onAllPagesFetched();
        // Pooled view holders are dropped so that none from the old adapter are reused with the
        // next one.
        getRecycledViewPool().clear();
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
            // Setting a null adapter also unregisters the empty-state observer from the old
            // adapter.
            setAdapter(null);
        }
        // The list is marked as loading again, so it is not shown as empty before the next first
        // page finishes.
        currentlyLoading = true;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Edit mode, as used by the layout editor's preview, is exempt from the adapter type
        // check.
        if (adapter != null && !(adapter instanceof PaginatedAdapter) && !isInEditMode()) {
            throw new IllegalArgumentException("Can only accept an adapter of type <PaginatedAdapter>");
        }

        super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        // This check also runs from the constructor, with the vertical manager created in the
        // field.
        if (!(layout instanceof LinearLayoutManager) || ((LinearLayoutManager) layout).getOrientation() != LinearLayoutManager.VERTICAL) {
            throw new IllegalArgumentException(
                    "Only a LinearLayoutManager with orientation VERTICAL is acceptable for Pagination");
        }

        super.setLayoutManager(layout);
    }

    private void toggleLoadingIndicator(boolean visible) {
        getAdapter().setProgressBarEnabled(visible);
    }
}
