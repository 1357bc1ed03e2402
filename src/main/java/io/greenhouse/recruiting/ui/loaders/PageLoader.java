/*
 * Adds a page number and a page size to the network task loader; both are fixed at construction
 * and can be read by subclasses when building their request.
 */
package io.greenhouse.recruiting.ui.loaders;

import android.content.Context;

import androidx.annotation.NonNull;

public abstract class PageLoader<D> extends NetworkTaskLoader<D> {
    private final int pageSize;
    private final int page;

    public PageLoader(@NonNull Context context, int pageToLoad, int pageSize) {
        super(context);
        this.page = pageToLoad;
        this.pageSize = pageSize;
    }

    public int getPageRequested() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }
}
