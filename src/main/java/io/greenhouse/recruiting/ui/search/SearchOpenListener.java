/*
 * Forwards a click on the SearchView's search button to the callback's onSearchOpen, with no other
 * work.
 */
package io.greenhouse.recruiting.ui.search;

import android.view.View;

public final class SearchOpenListener implements View.OnClickListener {
    public final DebouncedSearchListener.SearchCallback callback;
    public SearchOpenListener(DebouncedSearchListener.SearchCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        callback.onSearchOpen();
    }
}
