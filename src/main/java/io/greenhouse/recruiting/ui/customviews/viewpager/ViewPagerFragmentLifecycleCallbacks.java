package io.greenhouse.recruiting.ui.customviews.viewpager;

/**
 * Callbacks for lifecycle events of fragments shown in a view pager.
 */

public interface ViewPagerFragmentLifecycleCallbacks {
    /**
     * Hooks for pausing and resuming a fragment shown as a pager page.
     */
    public void onPagerFragmentPause();
    public void onPagerFragmentResume();

    /**
     * Hook for signaling the owner that the page count has changed.
     */
    public void onPageCountChanged();
}
