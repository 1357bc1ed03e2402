/*
 * Holds an OrganizationConfig in a fragment that is retained across configuration changes, so the
 * config survives activity recreation for its callers.
 */
package io.greenhouse.recruiting.ui.appreview.applications;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import io.greenhouse.recruiting.models.organization.OrganizationConfig;

public class AppReviewDataFragment extends Fragment {

    private OrganizationConfig orgConfig;

    public AppReviewDataFragment() {
        setRetainInstance(true);
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    public OrganizationConfig getOrganizationConfig() {
        return orgConfig;
    }

    public void setOrganizationConfig(OrganizationConfig orgConfig) {
        this.orgConfig = orgConfig;
    }
}
