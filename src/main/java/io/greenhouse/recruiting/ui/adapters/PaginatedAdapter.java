package io.greenhouse.recruiting.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import io.greenhouse.recruiting.R;

import java.util.List;

/**
 * Adds one footer row after the data rows while pagination is on. The footer shows a spinner only
 * while progressBarEnabled is set.
 */
public abstract class PaginatedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied. Counts and bounds read this list live, so changes to it need
     * the matching notify calls.
     */
    private List<T> items;

    public static final int VIEW_DATA = 1;
    public static final int VIEW_PROGRESS = 2;

    private boolean progressBarEnabled = false;
    private boolean paginationEnabled = true;
    private boolean initialProgressBarFullHeight = true; // Enabled by default

    private ViewGroup.LayoutParams initialProgressViewLayoutParams;

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            // The inflated layout must contain progressbar_pagination, or the next line throws.
            progressBar = v.findViewById(R.id.progressbar_pagination);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }
    }

    public PaginatedAdapter(List<T> items) {
        this.items = items;
    }

    /**
     * Remove progress bar footer.
     */
    public void disablePagination() {
        setProgressBarEnabled(false);
        paginationEnabled = false;

        // The removal can only matter if a footer was ever bound. It is posted because RecyclerView
        // rejects change notifications made during layout.
        ProgressViewHolder holder = getLastProgressViewHolder();
        if (holder != null) {
            holder.progressBar.post(new Runnable() {
                @Override
                public void run() {
                    // Remove the footer row once the current layout pass is done
                    notifyItemRemoved(getDataItemCount());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if (paginationEnabled) {
            // 1 extra item for the footer
            return getDataItemCount() + 1;
        } else {
            return getDataItemCount();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ProgressViewHolder) {
            ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;

            // If progress bar is requested to be disabled, simply turn its visibility to gone
            progressViewHolder.progressBar.setVisibility(progressBarEnabled ? View.VISIBLE : View.GONE);

            // And if this is the initial progress bar, set its height to full
            if (position == 0 && getDataItemCount() == 0 && initialProgressBarFullHeight) {
                makeProgressViewFullHeight(progressViewHolder);
            } else {
                restoreProgressViewLayoutParams(progressViewHolder);
            }

            // Keeps the holder at the highest adapter position. A detached holder reports -1, so
            // it is always replaced.
            if (lastProgressViewHolder == null || lastProgressViewHolder.getAdapterPosition() <= progressViewHolder.getAdapterPosition()) {
                lastProgressViewHolder = progressViewHolder;
            }
        } else if (position < items.size()) {
            // Position needs to be within our list
            onBindDataViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROGRESS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            // The footer is made non-interactive, so taps on it do nothing.
            v.setEnabled(false);
            v.setClickable(false);
            return new ProgressViewHolder(v);
        } else {
            return getDataItemView(parent);
        }
    }


    private ProgressViewHolder lastProgressViewHolder;
    public ProgressViewHolder getLastProgressViewHolder() {
        return lastProgressViewHolder;
    }

    /**
     * Saves the current width and height before forcing MATCH_PARENT, so restore can return the
     * footer to its normal size.
     */
    private void makeProgressViewFullHeight(ProgressViewHolder holder) {
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        initialProgressViewLayoutParams = new ViewGroup.LayoutParams(params.width, params.height);
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        holder.itemView.setLayoutParams(params);
    }

    private void restoreProgressViewLayoutParams(ProgressViewHolder holder) {
        // Nothing is saved until a full-height footer has been bound, so the inflated size stays
        // as it is.
        if (initialProgressViewLayoutParams != null) {
            holder.itemView.setLayoutParams(initialProgressViewLayoutParams);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // While pagination is on, every position from items.size() on is a footer.
        if (paginationEnabled && position >= items.size()) {
            // Bottom view
            return VIEW_PROGRESS;
        } else {
            // The regular data view.
            return VIEW_DATA;
        }
    }

    /**
     * Call this after inserting a page in the adapter.
     * @param position The position at which the insertion occurred
     * @param itemCount The number of items inserted
     */
    public void notifyPageInserted(int position, int itemCount) {
        // The footer's row (at position) now holds the page's first item; the rest follow it.
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, itemCount);
    }


    /**
     * You need to override the following methods when sub-classing
     */
    public abstract RecyclerView.ViewHolder getDataItemView(ViewGroup parent);
    public abstract void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position);


    /**
     * @return Number of items in the underlying data list
     */
    public int getDataItemCount() {
        return items.size();
    }

    public void setProgressBarEnabled(boolean enabled) {
        progressBarEnabled = enabled;
    }
}
