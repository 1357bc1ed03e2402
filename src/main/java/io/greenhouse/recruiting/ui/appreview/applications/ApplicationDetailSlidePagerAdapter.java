/*
 * Supplies a pager with one detail fragment per application in the ReviewableApplications passed
 * in. Each page's fragment is handed only its position under "key_index", not the application
 * itself.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import io.greenhouse.recruiting.models.jobs.ReviewableApplications;

public class ApplicationDetailSlidePagerAdapter extends FragmentStatePagerAdapter {
    private ReviewableApplications reviewableApplications;

    public ApplicationDetailSlidePagerAdapter(FragmentManager fragmentManager, ReviewableApplications reviewableApplications) {
        super(fragmentManager);
        this.reviewableApplications = reviewableApplications;
    }

    @Override
    public Fragment getItem(final int position) {
        // Putting the index in the arguments bundle lets it survive when FragmentStatePagerAdapter
        // recreates a page from saved state.
        Bundle arguments = new Bundle();
        arguments.putInt("key_index", position);

        Fragment fragment = new ApplicationDetailFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public int getCount() {
        // Read from the shared object on each call, so the count follows any applications added to
        // that list.
        return reviewableApplications.getApplications().size();
    }
}
