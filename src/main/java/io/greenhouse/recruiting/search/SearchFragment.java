package io.greenhouse.recruiting.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.greenhouse.recruiting.R;
import io.greenhouse.recruiting.analytics.Tracking;
import io.greenhouse.recruiting.ui.search.SearchRecyclerView;
import io.greenhouse.recruiting.utils.AnalyticsUtil;

/**
 * The candidate search screen of WebViewActivity. It shares R.id.main_content with the web view
 * fragment and is shown while the search action view is expanded. Its layout holds a
 * CandidateSearchResultsFragment, whose SearchRecyclerView shows the results of the static
 * QueryListeners search, with the no-results view and a progress view beside it.
 */
public class SearchFragment extends Fragment {

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SearchFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The results fragment comes from a <fragment> tag, so its list already exists here.
        SearchRecyclerView resultsView = view.findViewById(R.id.search_results_recycler_view);
        resultsView.setEmptyView(view.findViewById(R.id.search_no_results));
        resultsView.setProgressView(view.findViewById(R.id.search_progress));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment is resumed with the activity even while hidden behind the web view.
        if (!isHidden()) {
            trackScreen();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            trackScreen();
        }
    }

    private void trackScreen() {
        AnalyticsUtil.getInstance().trackScreen(getActivity(), Tracking.Screen.SEARCH);
    }
}
