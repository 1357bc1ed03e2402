package io.greenhouse.recruiting.ui.customviews;

import androidx.fragment.app.Fragment;

import io.greenhouse.recruiting.ui.login.LoginActivity;

/**
 * One slide of the login pager. A slide moves the pager on through its hosting
 * {@link LoginActivity} and is told when it becomes the settled, visible slide.
 */
public abstract class SlideFragment extends Fragment {

    /**
     * Shows the slide after this one; does nothing on the last slide.
     */
    public void goToNextSlide() {
        ((LoginActivity) getActivity()).goToNextSlide();
    }

    /**
     * Called by the pager's activity once scrolling has settled on this slide. No-op by default.
     */
    public void onPagerFragmentResume() {
    }
}
