/*
 * Forwards the SearchView close event to the callback.
 */
package io.greenhouse.recruiting.ui.search;

import androidx.appcompat.widget.SearchView;

public final class SearchCloseListener implements SearchView.OnCloseListener {
    public final DebouncedSearchListener.SearchCallback callback;
    public SearchCloseListener(DebouncedSearchListener.SearchCallback callback) {
        this.callback = callback;
    }

    // Search view closed.
    @Override
    public final boolean onClose() {
        callback.onSearchClose();
        // False keeps SearchView's default close behaviour of clearing the text and collapsing the
        // view.
        return false;
    }
}
