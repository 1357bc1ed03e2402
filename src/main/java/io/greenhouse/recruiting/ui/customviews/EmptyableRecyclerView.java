/*
 * A RecyclerView that switches between itself, an optional empty-state view and an optional
 * progress view. An adapter data observer is moved to each new adapter. It calls checkIfEmpty on
 * inserts, removals and full changes, so the empty view follows the data. Subclasses can redefine
 * emptiness by overriding isEmptyDataSet. The show*State and toggle* methods post their visibility
 * changes to a main-looper handler, so those changes apply in call order after work already queued
 * there.
 */
package io.greenhouse.recruiting.ui.customviews;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyableRecyclerView extends RecyclerView {

    private View emptyView;
    private View progressView;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Range-changed and moved events keep the base no-op, since they leave the item count
     * unchanged.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public final void onChanged() {
            checkIfEmpty();
        }
        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }
        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyableRecyclerView(Context context) {
        super(context);
    }

    public EmptyableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Does nothing until both an empty view and an adapter are set. Empty shows only the empty
     * view. Non-empty hides it and the progress view and shows the list.
     */
    public void checkIfEmpty() {
        if (emptyView != null && getAdapter() != null) {
            final boolean emptyViewVisible = isEmptyDataSet();

            toggleEmptyView(emptyViewVisible);
            toggleProgressView(false);
            // The list itself is shown or hidden at once. The empty and progress views change only
            // when their posted runnables run on the main looper.
            setVisibility(emptyViewVisible ? GONE : VISIBLE);
        }
    }

    /**
     * A missing adapter counts as empty.
     */
    public boolean isEmptyDataSet() {
        return getAdapter() == null || getAdapter().getItemCount() == 0;
    }

    @Override
    public void setAdapter(Adapter adapterToSet) {
        // The observer is moved from the old adapter to the new one, so updates from a replaced
        // adapter no longer toggle the views. Passing null just detaches it.
        final RecyclerView.Adapter oldAdapter = getAdapter();

        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapterToSet);
        if (adapterToSet != null) {
            adapterToSet.registerAdapterDataObserver(observer);
        }
        // Emptiness is evaluated right away for the new adapter. This has no effect until an empty
        // view has been set.
        checkIfEmpty();
    }

    /**
     * Setting the empty view does not re-evaluate emptiness. If the adapter is already set, call
     * checkIfEmpty afterwards to sync the views.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void showEmptyState() {
        toggleEmptyView(true);
        toggleProgressView(false);
        toggleView(false);
    }

    public void showLoadedState() {
        toggleEmptyView(false);
        toggleProgressView(false);
        toggleView(true);
    }

    public void showLoadingState() {
        toggleEmptyView(false);
        toggleProgressView(true);
        toggleView(false);
    }

    /**
     * Without a progress view this call is a no-op.
     */
    public void toggleProgressView(final boolean visible) {
        if (progressView == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    public void toggleEmptyView(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    /**
     * Posting keeps this in order with the other toggles. The change lands after any visibility
     * changes already queued on the main looper.
     */
    public void toggleView(final boolean visible) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int visibility = visible ? VISIBLE : GONE;

                setVisibility(visibility);
            }
        });
    }
}
